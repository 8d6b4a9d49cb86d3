/*
 * Configures a MaskTransition with the heart mask drawable and footer icon, index 5, scale index
 * 3.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class HeartTransition extends MaskTransition {

    public HeartTransition() {
        indexOfTransition = 5;
        iconForFooter = R.drawable.transition_icon_heart;
        maskResource = R.drawable.mask_heart;
        scaleIndex = 3;
    }
}
