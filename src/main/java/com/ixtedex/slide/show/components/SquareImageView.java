package com.ixtedex.slide.show.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square ImageView, as high as it is wide.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the size side() reads; the second forces both sides to exactly that
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int square = MeasureSpec.makeMeasureSpec(side(), MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }

    /**
     * The square's side, from the size the view was first measured at.
     */
    protected int side() {
        return getMeasuredWidth();
    }
}
