package com.ixtedex.slide.show.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A square ImageView sized by the smaller of the sides it is given.
 */
public class SquareImageViewMinValue extends SquareImageView {

    public SquareImageViewMinValue(Context context) {
        super(context);
    }

    public SquareImageViewMinValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int side() {
        // The smaller side keeps the square within both bounds, e.g. 300 x 200 becomes 200 x 200.
        return Math.min(getMeasuredWidth(), getMeasuredHeight());
    }
}
