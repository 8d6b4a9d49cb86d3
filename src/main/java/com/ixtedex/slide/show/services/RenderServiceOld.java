/*
 * Renders the slideshow held by the Slideshow singleton into an MP4 file in the public Movies
 * folder, running as a JobIntentService. onCreate puts the service in the foreground on API 26 and
 * above; onHandleWork registers a StopReceiver and then runs audio(), which does the whole render
 * synchronously. audio() records still frames and transition frames for each slide, then the
 * optional music track from BasicConst, looping it to the video's length. Progress, completion and
 * failure are reported both as local broadcasts and through the notification builder shared by the
 * update methods.
 */
package com.ixtedex.slide.show.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EndActivity;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.transitions.MaskTransition;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

public class RenderServiceOld extends JobIntentService {

    /**
     * Local broadcast actions: progress intents carry a "progress" extra from 0 to 99, done
     * intents carry the output file's "path", and error intents carry no extras.
     */
    public static final String ACTION_PROGRESS = "com.slideshow.creator.ACTION_PROGRESS";
    public static final String ACTION_DONE = "com.slideshow.creator.ACTION_DONE";
    public static final String ACTION_ERROR = "com.slideshow.creator.ACTION_ERROR";

    public static final String LOG_TAG = "RenderServiceOld";


    /**
     * The running render notification is posted under this id through startForeground; the done
     * and error notifications use the separate id below and are posted through notify.
     */
    public static final int RENDER_NOTIFICATION_ID = 1806992;
    private static final int UPLOAD_NOTIFICATION_ID_DONE = 26051994;
    /**
     * Set by StopReceiver and read only in the still-frame loop of audio(), between frames.
     */
    private boolean stop=false;
    public static Intent getIntent(Context context) {
        return new Intent(context, RenderServiceOld.class);
    }
    NotificationManager notificationManager;

/**
 * Output file, assigned in audio() before the recorder is built and read afterwards for the done
 * notification and the done broadcast.
 */
private File ffmpeg_link;
    /**
     * Created anew for each render in audio(); the stop path and the error path both release it.
     */
    private FFmpegFrameRecorder recorder;
    private int sampleAudioRateInHz = 44100;
    /**
     * Frames are recorded at a square size taken from BasicConst.
     */
    private int imageWidth = BasicConst.IMAGE_W_H;
    private int imageHeight = BasicConst.IMAGE_W_H;


    private int frameRate = 24;


    private NotificationCompat.Builder notification;
    /**
     * A single converter turns every Bitmap into a Frame for the recorder, both still and
     * transition frames.
     */
    AndroidFrameConverter converter = new AndroidFrameConverter();

    public RenderServiceOld() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Channels exist only from API 26; below that no channel is made and no foreground call
        // happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "LNA";

            try {
                // Channel "LNA" is the one the builder in onHandleWork posts to.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Primary Channel",
                        NotificationManager.IMPORTANCE_NONE);
                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                getNotificationManager().createNotificationChannel(channel);

                Notification notification = new Notification.Builder(this, CHANNEL_ID)
                        .setContentTitle("Service").build();
                // This first foreground notification uses its own id; onHandleWork later calls
                // startForeground with RENDER_NOTIFICATION_ID.
                startForeground(12344321, notification);
            } catch (Exception e) {


                // A failure here is only logged, so the service goes on without the foreground
                // notification from onCreate.
                Log.e(LOG_TAG, "Greska pri kreiranju notificationa za foreground service! \n" + e);
            }
        }
    }

    /**
     * Fetches the system NotificationManager once and caches it in the field that onHandleWork
     * also assigns.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    StopReceiver receiver;

    @Override
    protected void onHandleWork(Intent intent) {
        // Every piece of work gets a new builder, so no progress or content intent is left over
        // from an earlier render.
        // The channel is the one onCreate makes on API 26 and above, where startForeground needs it.
        notification = new NotificationCompat.Builder(this, "LNA");


        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // The progress bar starts indeterminate and becomes determinate with the first
        // updateProgress call.
        notification.setContentTitle(App.getApplicationName(this))
                .setContentText(getString(R.string.render))
                .setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(100, 0, true)
                .setOngoing(true);





        startForeground(RENDER_NOTIFICATION_ID, notification.build());
        // Only broadcasts with action "stop" that also match the default category reach the
        // receiver.
        IntentFilter filter = new IntentFilter(StopReceiver.ACTION_STOP);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new StopReceiver();
        // The receiver is registered for each piece of work, and unregistered on the stop path or
        // once the work is over.
        registerReceiver(receiver, filter);
        // audio() returns only after the render has finished, been stopped or failed.
        audio();
        // The stop path in audio() sets receiver to null, so it is not unregistered a second time
        // here.
        if (receiver != null)
            unregisterReceiver(receiver);


    }

    /**
     * Called once per recorded frame through updateProgress; each call rebuilds the shared builder
     * and posts it again with startForeground.
     */
    private void updateNotificationProgress(int progress) {
        notification.setContentTitle(App.getApplicationName(this))
                .setContentText(getString(R.string.render))
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(100, progress, false)
                .setOngoing(true);
        startForeground(RENDER_NOTIFICATION_ID, notification.build());
    }

    private void updateNotificationCompleted() {



        // EndActivity gets the output path when the user taps the done notification.
        Intent intent = new Intent(this, EndActivity.class);
       intent.putExtra("path",ffmpeg_link.getPath());

       // Request code 0 reuses an earlier PendingIntent with the same intent filter data;
       // FLAG_UPDATE_CURRENT gives it this render's "path" extra.
       PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setContentIntent(pendingIntent)
                    .setContentTitle(App.getApplicationName(this))
                .setContentText(getString(R.string.video_ready))
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(0, 0, false)
                .setOngoing(false);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID_DONE, notification.build());
    }

    /**
     * Moves the notification to UPLOAD_NOTIFICATION_ID_DONE as non-ongoing, with the progress bar
     * removed.
     */
    private void updateNotificationError() {
        //leave foreground but keep the notification
        stopForeground(false);
        notification.setContentTitle(App.getApplicationName(this))
                .setContentText("Error loading")
                .setSmallIcon(R.drawable.ic_launcher)
                .setProgress(0, 0, false)
                .setOngoing(false);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID_DONE, notification.build());
    }

    /**
     * Records the video in three phases: slides with their transitions, the held last slide, then
     * music up to the video's length. Any exception goes to the catch block, which sends
     * ACTION_ERROR.
     */
    public void audio() {
        FFmpegFrameGrabber audioGrabber = null;
        try {
            // The folder name keeps only the letters and digits of the app name; mkdir creates
            // just this one level under Movies.
            File mediaFolder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).getAbsolutePath(), makeNameForFolderFromAppName(App.getApplicationName(getApplicationContext())));
            if (!mediaFolder.exists()) {
                mediaFolder.mkdir();
            }

              // The name is "video" followed by the current time in milliseconds, so each render
              // writes a new file.
              ffmpeg_link = new File(mediaFolder, "/video" + Calendar.getInstance().getTimeInMillis()+".mp4");
            // The last argument is the number of audio channels, so the file gets one audio
            // channel.
            recorder = new FFmpegFrameRecorder(ffmpeg_link,imageWidth,imageHeight,1);
            recorder.setFormat("mp4");




            // Every frame count below is derived from this rate rather than from the frameRate
            // field.
            int FRAME_RATE = 16;    // Number of frames per second.

// 10 * 1024 * 1024 = 10,485,760 bits per second.
recorder.setVideoBitrate(10*1024*1024);


                recorder.setFrameRate(FRAME_RATE);
                recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);





            if (BasicConst.getInstance().currentMusic != null && BasicConst.getInstance().currentMusic.path != null) {
                File file = new File(BasicConst.getInstance().currentMusic.path);
                // If a music path is set but its file is missing, the render ends through the
                // error path, before the recorder started.
                if (!file.exists()) throw new FileNotFoundException(file.getPath());
                audioGrabber = new FFmpegFrameGrabber(file.getPath());
                audioGrabber.setFrameRate(1);
            }




            recorder.start();
            long renderStart = System.currentTimeMillis();
// The music is opened after the recorder, and the recorder's sample rate is taken from the music
// file.
if(audioGrabber!=null) {
    audioGrabber.start();
    recorder.setSampleRate(audioGrabber.getSampleRate());
}

            int numberOfImages;

            // With hasLastSlide the final bitmap is held apart, so one fewer image goes through
            // the slide loop.
            if (getResources().getBoolean(R.bool.hasLastSlide)) {
                numberOfImages = Slideshow.getInstance().bitmapsToSave.size() - 1;
            } else {
                numberOfImages = Slideshow.getInstance().bitmapsToSave.size();
            }
            // Example: a 1000 ms transition gives 16 frames; a 500 ms transition gives 8.
            int transitionFrames = (int) ((Slideshow.getInstance().getTransitionDuration() / 1000f) * FRAME_RATE);

            // Example: 5 images of 3000 ms each with 16 transition frames gives 5 * (48 + 16) =
            // 320 frames, the denominator for progress.
            int totalFrames = (int) (numberOfImages * (Slideshow.getInstance().getImageDuration() * FRAME_RATE / 1000L + transitionFrames));

            float progress = 0;
            // Each image except the last counted one gets its still frames followed by transition
            // i.
            for (int i = 0; i < numberOfImages - 1; i++) {

                // Example: 3000 ms * 16 / 1000 = 48 frames, three seconds of video.
                for (int j = 0; j < Slideshow.getInstance().getImageDuration() * FRAME_RATE / 1000L; j++) {
                    // Setting the stop flag unregisters the receiver, cancels notifications, lets go
                    // of the recorder and the music, and ends the render.
                    if (stop) {



                        // Clearing receiver keeps onHandleWork from unregistering it again after
                        // this return.
                        unregisterReceiver(receiver);
                        receiver = null;
                        if (notificationManager != null) {
                            notificationManager.cancelAll();
                        }
                        stopSelf();
                        recorder.release();
                        if (audioGrabber != null)
                            audioGrabber.release();
                        return;
                    }

                    Frame image = converter.convert(Slideshow.getInstance().bitmapsToSave.get(i));

                    recorder.record(image);


                    // Progress is read before the increment, so the first frame reports 0.
                    updateProgress(progress / totalFrames);

                    progress++;
                }

                // Transitions draw on a mutable copy, which leaves the stored bitmap unchanged;
                // each draw lands on the same canvas, on top of the one before.
                Bitmap resultBitmap = Slideshow.getInstance().bitmapsToSave.get(i).copy(Slideshow.getInstance().bitmapsToSave.get(i).getConfig(), true);
                Canvas c = new Canvas(resultBitmap);

                Transition transition = Slideshow.getInstance().mTransitions.get(i);

                // A MaskTransition gets the application context before its first draw.
                if (transition instanceof MaskTransition) {
                    MaskTransition maskTransition = (MaskTransition) transition;
                    maskTransition.setMask(getApplicationContext());
                }

                for (int k = 0; k < transitionFrames; k++) {
                    // Example with 16 frames: 0, 0.0625 up to 0.9375, so the value never reaches
                    // 1.
                    float interpolatedTime = (float) k / (float) transitionFrames;

                    transition.draw(c, interpolatedTime);

                    Frame image = converter.convert(resultBitmap);
                    recorder.record(image);
                    updateProgress(progress / totalFrames);
                    progress++;
                }
            }

            // Zadrzavanje poslednjeg slajda
            int lastSlideDuration = (int) (Slideshow.getInstance().getImageDuration() * FRAME_RATE / 1000L);



            // With hasLastSlide, bitmap numberOfImages - 1 (the second to last) is held for an
            // image duration, then the final bitmap gets 16 frames, one second at 16 fps.
            if (getResources().getBoolean(R.bool.hasLastSlide)) {
                for (int j = 0; j < Slideshow.getInstance().getImageDuration() * FRAME_RATE / 1000L; j++) {
                    Frame image = converter.convert(
                            Slideshow.getInstance().bitmapsToSave.get(numberOfImages - 1)
                    );
                    recorder.record(image);
                    updateProgress(progress / totalFrames);
                    progress++;
                }
                lastSlideDuration = 16;
            }


            for (int j = 0; j < lastSlideDuration; j++) {
                Frame image = converter.convert(
                        Slideshow.getInstance().bitmapsToSave.get(Slideshow.getInstance().bitmapsToSave.size() - 1)
                );



                    recorder.record(image);

                updateProgress(progress / totalFrames);
                progress++;
            }

            if (audioGrabber != null) {
                // The recorder's timestamp after the video frames marks where the music must end;
                // javacv timestamps are in microseconds.
                long durationInMs = recorder.getTimestamp();
                // Audio frames are then written from the start of the file, over the video already
                // recorded.
                recorder.setTimestamp(0);
                long pastMillis = 0;
                // time of the music loops already played, so the track repeats until the video ends
                long loopOffset = 0;
                while (pastMillis < durationInMs) {

                    Frame frame = audioGrabber.grabFrame();
                    if (frame == null) {
                        // At the end of the track, its length is added to the offset and the
                        // grabber restarts. Example: a 30 s track under a 70 s video loops at 30 s
                        // and 60 s and stops once the position passes 70 s.
                        loopOffset += audioGrabber.getTimestamp();
                        audioGrabber.restart();
                        frame = audioGrabber.grabFrame();
                    }
                    // A track that gives no frame even after a restart ends the music here; a
                    // failed grab or record ends the render through the error path.
                    if (frame != null) {
                        recorder.setTimestamp(pastMillis);

                        recorder.record(frame);
                        pastMillis = audioGrabber.getTimestamp() + loopOffset;
                    } else {
                        break;
                    }


                }

            }

            // With hasLastSlide, one more frame of the final bitmap is written after the music.
            if (getResources().getBoolean(R.bool.hasLastSlide)) {
                Frame image = converter.convert(
                        Slideshow.getInstance().bitmapsToSave.get(Slideshow.getInstance().bitmapsToSave.size() - 1)
                );

                if (image != null) {
                    recorder.record(image);
                }
            }
            if (audioGrabber != null) {
                audioGrabber.stop();
            }

            // Stopping the recorder writes the end of the MP4 before the file is scanned and
            // announced.
            recorder.stop();
            recorder.release();

            Log.i("KRAJ", "Vreme: " + (System.currentTimeMillis() - renderStart));
            // The scan adds the file to the media store; the completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{ffmpeg_link.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {


                        }
                    });
            // The done notification is posted before the done broadcast with the same path is
            // sent.
            updateNotificationCompleted();

            final Intent i = new Intent();
            i.putExtra("path",ffmpeg_link.getPath());
            i.setAction(ACTION_DONE);

            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        } catch (Exception e) {
            e.printStackTrace();
            // The recorder may be null or not started here; only FrameRecorder.Exception and
            // FrameGrabber.Exception are caught, so other failures leave this block.
            try {
                if (audioGrabber != null)
                    audioGrabber.release();
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception | FrameGrabber.Exception e1) {
                e1.printStackTrace();
            }
            // The error notification leaves the foreground state, then listeners get ACTION_ERROR.
            updateNotificationError();
            final Intent i = new Intent();
            i.setAction(ACTION_ERROR);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        }

    }
    /**
     * Keeps only letters and digits, in their order; for example "My Show!" becomes "MyShow".
     */
    public String makeNameForFolderFromAppName(String appName)
    {
        String newName="";
        for(int i=0;i<appName.length();i++)
        {
            if(Character.isLetterOrDigit(appName.charAt(i)))
            {
                newName=newName+appName.charAt(i);
            }
        }
        return newName;
    }
    /**
     * Takes a fraction from 0 to 1. The broadcast value is capped at 99, while the notification
     * gets the uncapped percentage; for example 0.995 gives 99 for both.
     */
    private void updateProgress(float progress) {
        final Intent i = new Intent();
        i.setAction(ACTION_PROGRESS);
        int renderProgress = (int) (progress * 100);
        i.putExtra("progress", Math.min(renderProgress, 99));
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        updateNotificationProgress(renderProgress);
    }

    /**
     * An inner class, so onReceive sets the enclosing service's stop flag, which audio() checks
     * before each still frame.
     */
    public class StopReceiver extends BroadcastReceiver {
        public static final String ACTION_STOP = "stop";



        @Override
        public void onReceive(Context context, Intent intent) {

            stop=true;
        }
    }



}
