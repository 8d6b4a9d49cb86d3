/*
 * Configures a MaskTransition with the hexagon mask drawable and its footer icon, index 6 and
 * scale index 2.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class HexagonTransition extends MaskTransition {

    public HexagonTransition() {
        indexOfTransition = 6;
        iconForFooter = R.drawable.transition_icon_hexagon;
        maskResource = R.drawable.mask_hexagon;
        scaleIndex = 2;
    }
}
