package com.ixtedex.slide.show;

/**
 * Base of the editor screens; everything it offers is shared with the other screens.
 */
public class BasicActivity extends BasicAppCombatActivity {
}
