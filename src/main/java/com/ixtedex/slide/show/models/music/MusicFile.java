package com.ixtedex.slide.show.models.music;

/**
 * A song the slideshow can play: its file, its name and artist, and its length in milliseconds.
 */
public class MusicFile {
    public String name;
    public String artist;
    public String path;
    public String desc;
    /**
     * In milliseconds; 0 until it is set.
     */
    public long duration;
}
