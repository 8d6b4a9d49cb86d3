/*
 * Configures a MaskTransition with the sun mask drawable and footer icon, index 14 and scale index
 * 3.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class SunTransition extends MaskTransition {

    public SunTransition() {
        indexOfTransition = 14;
        iconForFooter = R.drawable.transition_icon_sun;
        maskResource = R.drawable.mask_sun;
        scaleIndex = 3;
    }
}
