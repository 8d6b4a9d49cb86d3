package com.ixtedex.slide.show.models.music;

/**
 * A part of a song from the device, cut out of the file at originalPath.
 */
public class CroppedMusic extends MusicFile {
    /**
     * The file this part was cut from, kept apart from the inherited path.
     */
    public String originalPath;
}
