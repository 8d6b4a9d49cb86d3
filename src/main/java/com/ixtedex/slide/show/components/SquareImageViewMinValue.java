package com.ixtedex.slide.show.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square ImageView, sized by the smaller of the sides it is given.
 */
public class SquareImageViewMinValue extends AppCompatImageView {

    public SquareImageViewMinValue(Context context) {
        super(context);
    }

    public SquareImageViewMinValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int square = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }
}
