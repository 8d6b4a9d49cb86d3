package com.ixtedex.slide.show.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can draw an outline of the given width and colour around its glyphs.
 */
public class MyTextView extends AppCompatTextView {
    private float mStrokeWidth = 0;
    private int mStrokeColor;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A width of 0 or less turns the outline off.
     */
    public void setStroke(float width, int color) {
        mStrokeWidth = width;
        mStrokeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0 && getLayout() != null) {
            // The outline is the same layout drawn first with a stroking paint, under the fill.
            TextPaint paint = getPaint();
            // The paint's colour and stroke width are saved so super.onDraw draws the fill as
            // before.
            int color = paint.getColor();
            float width = paint.getStrokeWidth();
            canvas.save();
            // Moves to where the layout's text starts, past padding and scroll, so the outline
            // lines up with the glyphs.
            canvas.translate(getCompoundPaddingLeft() - getScrollX(), getExtendedPaddingTop() - getScrollY());
            paint.setStyle(Paint.Style.STROKE);
            // Round joins keep thick outlines from spiking at sharp corners.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(mStrokeColor);
            getLayout().draw(canvas);
            // Back to FILL, since super.onDraw draws with this same paint.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(width);
            paint.setColor(color);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
