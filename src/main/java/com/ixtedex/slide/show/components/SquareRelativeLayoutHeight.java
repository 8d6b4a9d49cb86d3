/*
 * Overrides only side(), so the parent's second measure pass forces both dimensions to the first
 * pass's height. For example, a 300-pixel-high layout becomes 300 × 300.
 */
package com.ixtedex.slide.show.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A square RelativeLayout, as wide as it is high.
 */
public class SquareRelativeLayoutHeight extends SquareRelativeLayout {

    public SquareRelativeLayoutHeight(Context context) {
        super(context);
    }

    public SquareRelativeLayoutHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int side() {
        return getMeasuredHeight();
    }
}
