package com.ixtedex.slide.show.components;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * A square RelativeLayout, as high as it is wide.
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the children to get the layout's size; the second measures them
        // again at the square size.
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
