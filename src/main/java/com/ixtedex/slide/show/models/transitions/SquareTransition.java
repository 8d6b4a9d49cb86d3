/*
 * Configures a MaskTransition with the square mask drawable and its footer icon, index 12 and
 * scale index 2.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class SquareTransition extends MaskTransition {

    public SquareTransition() {
        indexOfTransition = 12;
        iconForFooter = R.drawable.transition_icon_square;
        maskResource = R.drawable.mask_square;
        scaleIndex = 2;
    }
}
