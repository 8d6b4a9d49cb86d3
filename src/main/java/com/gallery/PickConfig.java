package com.gallery;

/**
 * How the gallery picks: one photo or several.
 */
public class PickConfig {
    /**
     * ThumbPhotoAdapter tests only for MODE_MULTIP_PICK; any other value acts as single pick.
     */
    public static final int MODE_SINGLE_PICK = 1;
    public static final int MODE_MULTIP_PICK = 2;
}
