/*
 * Lets the user pick a start and end second of a song on a range bar, then saves that slice as a
 * new WAV file under external storage and registers it in the media store. Decoding into a
 * SoundFile starts the first time the window gets focus and runs on a background thread behind a
 * cancelable progress dialog. The crop click does nothing until mSoundFile is set. Saving writes
 * the selected frames, re-opens the result, records it in MediaStore, updates the shared
 * CroppedMusic, and adds it to a global list. Every dismissal pauses the shared music player.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.RangeSeekBar;
import com.ixtedex.slide.show.helpers.AsyncHelper;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.IOnAsyncTaskListener;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.helpers.soundfile.SoundFile;
import com.ixtedex.slide.show.models.music.CroppedMusic;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

public class CropDialog extends Dialog {

    private ImageView close, crop;
    private Context mContext;
    private CroppedMusic croppedMusic;
    private RangeSeekBar rangeSeekBar;
    private String mFilename;
    private SoundFile mSoundFile;
    private TextView songName;
    /**
     * Focus can change many times while the dialog is open; this flag makes sure decoding starts
     * only on the first change.
     */
    private boolean firstInit = true;

    /**
     * Set true just before decoding and false when the progress dialog is cancelled; the decoder
     * reads it through the listener's return value.
     */
    private boolean mLoadingKeepGoing;
    private long mLoadingLastUpdateTime;
    private ProgressDialog mProgressDialog;

    /**
     * Updates the bar at most once every 100 ms of monotonic time. For example, with a max of 100
     * and fractionComplete 0.37 the bar shows 37. Returning false after a cancel asks SoundFile to
     * stop.
     */
    private SoundFile.ProgressListener listener =
            new SoundFile.ProgressListener() {
                public boolean reportProgress(double fractionComplete) {
                    long now = getCurrentTime();
                    if (now - mLoadingLastUpdateTime > 100) {
                        mProgressDialog.setProgress(
                                (int) (mProgressDialog.getMax() * fractionComplete));
                        mLoadingLastUpdateTime = now;
                    }
                    return mLoadingKeepGoing;
                }
            };

    private void findViews() {
        close = findViewById(R.id.close);
        songName = findViewById(R.id.songName);
        crop = findViewById(R.id.crop);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
    }

    public CropDialog(Context context, CroppedMusic music) {
        super(context, R.style.Dialog);
        mContext = context;
        croppedMusic = music;
        mFilename = music.originalPath.replaceFirst("file://", "").replaceAll("%20", " ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crop);
        findViews();
        // The range must be set in seconds before the bar is given the music file.
        setSeekBars();
        rangeSeekBar.setMusicFile(croppedMusic);
        songName.setText(croppedMusic.name);
        songName.setTextColor(ContextCompat.getColor(mContext, R.color.songTitleColor));
        crop.setOnClickListener(onCropClickListener);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;
            mLoadingLastUpdateTime = getCurrentTime();
            mLoadingKeepGoing = true;
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle(R.string.progress_dialog_loading);
            // Cancelling only clears mLoadingKeepGoing; the crop dialog itself stays open.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            mLoadingKeepGoing = false;
                        }
                    });
            mProgressDialog.show();

            // Decoding runs off the main thread. The progress dialog is dismissed on every exit:
            // null result, exception or success. On failure mSoundFile stays null, and the user is
            // told and the dialog closes.
            new Thread() {
                public void run() {
                    try {
                        File file = new File(mFilename);
                        mSoundFile = SoundFile.create(file.getAbsolutePath(), listener);
                        // A null result closes only the progress dialog. The crop dialog stays
                        // open with mSoundFile null, so crop clicks are ignored.
                        if (mSoundFile == null) {
                            mProgressDialog.dismiss();
                            return;
                        }

                    } catch (final Exception e) {
                        mProgressDialog.dismiss();
                        e.printStackTrace();
                        // The toast and dismiss touch the UI, so they are posted to the main
                        // thread through a view.
                        crop.post(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, R.string.song_error, Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        });
                        return;
                    }
                    mProgressDialog.dismiss();
                }
            }.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs for the close button, a decode error and the delayed close after saving alike.
        MusicController.getInstance().pauseMusic();
    }

    private void setSeekBars() {
        // Duration is in milliseconds and integer division drops the remainder, so 95,800 ms gives
        // a range of 0 to 95 seconds.
        rangeSeekBar.setRangeValues(0, croppedMusic.duration / 1000);
    }

    private long getCurrentTime() {
        // nanoTime is monotonic, so the 100 ms throttle is not thrown off by wall-clock changes.
        return System.nanoTime() / 1000000;
    }

    /**
     * Converts seconds to frames and rounds half up. For example, 10 s at 44,100 Hz with 1,152
     * samples per frame gives 382.81 + 0.5, which truncates to 383. mSoundFile must already be
     * loaded.
     */
    private int secondsToFrames(double seconds) {
        double frame = seconds * mSoundFile.getSampleRate() /  mSoundFile.getSamplesPerFrame() + 0.5;
        return (int) frame;
    }

    private void saveRingtone(final CharSequence title) {
        final int start = rangeSeekBar.getSelectedMinValue();
        final int end = rangeSeekBar.getSelectedMaxValue();

        int startFrame = secondsToFrames(start);
        final int endFrame = secondsToFrames(end);
        // start and end are whole seconds, so the duration is their difference; for example, 12 to
        // 47 gives 35.
        final int duration = (int) (end - start + 0.5);

        // The progress container is not hidden again here; it goes away when onFinish dismisses
        // the dialog.
        findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
        IOnAsyncTaskListener iOnAsyncTaskListener = new IOnAsyncTaskListener() {
            @Override
            public void inProgress() {
                String outPath = makeRingtoneFilename(title, ".wav");
                File outFile = new File(outPath);
                Boolean failed = false;
                try {
                    // The third argument is a frame count, not an end frame.
                    mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
                } catch (Exception e) {
                    // Delete the partial output file
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    // log the error.
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    Log.e("Ringdroid", "Error: Failed to create " + outPath);
                    Log.e("Ringdroid", writer.toString());
                    failed = true;
                }

                // The partial file was deleted, so a fresh name is picked and only the WAV writer
                // is tried. If that also fails, nothing is registered or added.
                if (failed) {
                    // Try again and just write the output file
                    outPath = makeRingtoneFilename(title, ".wav");
                    outFile = new File(outPath);
                    try {
                        mSoundFile.WriteWAVFile(outFile, startFrame, endFrame - startFrame);
                    } catch (Exception e) {
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        return;
                    }
                }
                try {
                    // The written file is decoded once more with a listener that never cancels.
                    // The result is discarded, but an exception aborts before the media store
                    // entry and the list add.
                    SoundFile.create(outPath, new SoundFile.ProgressListener() {
                        @Override
                        public boolean reportProgress(double frac) {
                            return true;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                afterSavingRingtone(title, outPath, duration);
                // The music is added to the shared list only after writing, re-reading and
                // registering have all run.
                BasicConst.getInstance().croppedMusics.add(croppedMusic);
            }

            @Override
            public void onFinish() {
                Handler handler = new Handler();
                // The dialog closes 500 ms after the task reports that it has finished.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 500);

            }

            @Override
            public void onStart() {

            }
        };
        new AsyncHelper(iOnAsyncTaskListener);
    }

    private String makeRingtoneFilename(CharSequence title, String extension) {
        String subdir;
        // The target is "<external root>/media/audio/music/". If mkdirs does not leave a directory
        // there, the file goes straight into the external root.
        String externalRootDir = Environment.getExternalStorageDirectory().getPath();
        if (!externalRootDir.endsWith("/")) {
            externalRootDir += "/";
        }
        subdir = "media/audio/music/";
        String parentdir = externalRootDir + subdir;

        // Create the parent directory

        File parentDirFile = new File(parentdir);
        parentDirFile.mkdirs();
        // If we can't write to that special path, try just writing
        // directly to the sdcard
        if (!parentDirFile.isDirectory()) {
            parentdir = externalRootDir;
        }

        // Turn the title into a filename
        String filename = "";
        // Only letters and digits are kept, so "Cropped My Song!" becomes "CroppedMySong".
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                filename += title.charAt(i);
            }
        }

        // Try to make the filename unique
        String path = null;
        // A name counts as free when opening it read-only fails for any reason. The candidates are
        // name.wav, then name1.wav up to name99.wav. If all 100 open, path stays null.
        for (int i = 0; i < 100; i++) {
            String testPath;
            if (i > 0)
                testPath = parentdir + filename + i + extension;
            else
                testPath = parentdir + filename + extension;

            try {
                RandomAccessFile f = new RandomAccessFile(new File(testPath), "r");
                f.close();
            } catch (Exception e) {
                // Good, the file didn't exist
                path = testPath;
                break;
            }
        }

        return path;
    }

    private void afterSavingRingtone(CharSequence title, String outPath, int duration) {
        File outFile = new File(outPath);
        long fileSize = outFile.length();

        // The default is audio/mpeg. saveRingtone always passes .wav paths, so audio/wav is used
        // here.
        String mimeType = "audio/mpeg";
        if (outPath.endsWith(".m4a")) {
            mimeType = "audio/mp4a-latm";
        }else if (outPath.endsWith(".wav")) {
            mimeType = "audio/wav";
        }

        String artist = App.getApplicationName(mContext);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        // The shared model takes the new title, which is "Cropped ..." from the click handler.
        croppedMusic.name = title.toString();
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // MediaStore expects milliseconds, so 35 seconds is stored as 35,000.
        values.put(MediaStore.Audio.Media.DURATION, duration * 1000L);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // Any exception from the insert is swallowed. Either way croppedMusic.path ends up as
        // outPath.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        final Uri newUri;
        try {
            newUri = mContext.getContentResolver().insert(uri, values);
            croppedMusic.path = newUri.getPath();
        } catch (Exception e) {
        }
        croppedMusic.path = outPath;
    }

    View.OnClickListener onCropClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing can be cropped until the song has loaded.
            if (mSoundFile == null) {
                return;
            }
            // The title gets a "Cropped " prefix, falling back to a fixed text when the song has
            // no name.
            if (croppedMusic.name != null) {
                saveRingtone("Cropped " + croppedMusic.name);
            }else {
                saveRingtone("Cropped song ");
            }
            // Playback animation on the range bar stops once saving has begun.
            rangeSeekBar.stopAnimationSongPlay();
        }
    };
}
