package com.ixtedex.slide.show.models.music;

/**
 * A song bundled in the app's assets/songs folder, copied out before it plays.
 */
public class MusicFromAssets extends MusicFile {
    /**
     * A file name under assets/songs, not a path on the device.
     */
    public String nameInAsset;
}
