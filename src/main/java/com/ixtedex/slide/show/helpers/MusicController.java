/*
 * Plays one selected music file through a single MediaPlayer that belongs to an eagerly created
 * singleton. setMusicFile must be called first. playSong then plays the file on loop from the
 * start, and playFromCurrentMillisecond starts it at a given offset without setting looping. Both
 * reset the player and use the file's path, or the originalPath of a CroppedMusic that has no
 * path, and return quietly if neither is set.
 */
package com.ixtedex.slide.show.helpers;

import android.media.MediaPlayer;

import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.music.MusicFile;

import java.io.IOException;

public class MusicController {
    private static MusicController ourInstance = new MusicController();

    public static MusicController getInstance() {
        return ourInstance;
    }
    private MediaPlayer mp = new MediaPlayer();
    private MusicFile mMusicFile;
    private MusicController() {
    }

    public void setMusicFile(MusicFile file){
        mMusicFile = file;
    }

    public void playFromCurrentMillisecond(long currentMillis) {
        try {
            // reset returns the player to idle so that a new data source can be set whatever state
            // it was in.
            mp.reset();
            if (mMusicFile != null && mMusicFile.path != null) {
                mp.setDataSource(mMusicFile.path);
            }else if (mMusicFile instanceof CroppedMusic && ((CroppedMusic)mMusicFile).originalPath != null){
                mp.setDataSource(((CroppedMusic) mMusicFile).originalPath);
            }else {
                return;
            }
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mp.prepare();
            mp.start();
            // The seek comes after start, and the offset is cast to int as seekTo requires.
            mp.seekTo((int) currentMillis);
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }

    }

    public void playSong() {
        if (mMusicFile != null) {
            try {
                mp.reset();
                if (mMusicFile.path != null) {
                    mp.setDataSource(mMusicFile.path);
                }else if (mMusicFile instanceof CroppedMusic && ((CroppedMusic)mMusicFile).originalPath != null){
                    mp.setDataSource(((CroppedMusic) mMusicFile).originalPath);
                }else {
                    return;
                }
                mp.setLooping(true);
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return if is paused return true, else return false
     */
    public boolean pauseMusic() {
        if (!mp.isPlaying() || mp == null) {
            return false;
        }else {
            mp.pause();
            return true;
        }
    }

}
