/*
 * Configures a MaskTransition with the triangle mask drawable and its footer icon, index 15 and
 * scale index 3.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class TriangleTransition extends MaskTransition {

    public TriangleTransition() {
        indexOfTransition = 15;
        iconForFooter = R.drawable.transition_icon_triangle;
        maskResource = R.drawable.mask_triangle;
        scaleIndex = 3;
    }
}
