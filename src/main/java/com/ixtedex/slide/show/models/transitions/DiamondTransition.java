/*
 * A mask transition like the circle one, but with the diamond mask and footer icon, listed at
 * index 1.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class DiamondTransition extends MaskTransition {

    public DiamondTransition() {
        indexOfTransition = 1;
        iconForFooter = R.drawable.transition_icon_diamonds;
        maskResource = R.drawable.mask_diamond;
        scaleIndex = 2;
    }
}
