/*
 * A mask transition that uses the circle mask and footer icon, listed first in the transitions at
 * index 0.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class CircleTransition extends MaskTransition {

    public CircleTransition() {
        indexOfTransition = 0;
        iconForFooter = R.drawable.transition_icon_circle;
        maskResource = R.drawable.mask_circle;
        scaleIndex = 2;
    }
}
