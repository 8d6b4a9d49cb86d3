/*
 * Configures a MaskTransition with the star mask drawable and footer icon, index 13 and scale
 * index 3.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class StarTransition extends MaskTransition {

    public StarTransition() {
        indexOfTransition = 13;
        iconForFooter = R.drawable.transition_icon_star;
        maskResource = R.drawable.mask_star;
        scaleIndex = 3;
    }
}
