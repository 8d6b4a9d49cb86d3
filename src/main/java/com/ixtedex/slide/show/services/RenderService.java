/*
 * Renders the slideshow held in the Slideshow singleton into an MP4 video inside a JobScheduler
 * job, with optional looping background music. startService schedules job 32165445. onStartJob
 * posts an ongoing progress notification, then an MJobExecutor AsyncTask runs audio() off the main
 * thread and cancels the job when audio() returns. audio() encodes each slide's still frames and
 * transition frames at 16 fps, then lays the music under them, reporting progress per frame as a
 * local ACTION_PROGRESS broadcast and in the notification. On success it posts a completion
 * notification and broadcasts ACTION_DONE with the file path; any exception instead releases the
 * encoder and broadcasts ACTION_ERROR.
 */
package com.ixtedex.slide.show.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EndActivity;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.transitions.MaskTransition;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

/**
 * Android calls onStartJob on the main thread, so the encoding itself is handed to an AsyncTask
 * worker.
 */
public class RenderService extends JobService {

    /**
     * One converter turns every slide Bitmap into a Frame for the recorder, and it is used only
     * from the worker thread.
     */
    AndroidFrameConverter converter = new AndroidFrameConverter();
    public static final String LOG_TAG = "RenderService";
    private int sampleAudioRateInHz = 44100;
    private int imageWidth = BasicConst.IMAGE_W_H;
    private int imageHeight = BasicConst.IMAGE_W_H;
    private int frameRate = 24;
    /**
     * Created in audio() and also stopped and released in its catch block, so the success path and
     * the error path share it.
     */
    private FFmpegFrameRecorder recorder;
    /**
     * Android 8.0+ builder, first set in onStartJob and re-posted under id 1250 on each progress
     * update; updateNotificationCompleted replaces it.
     */
    Notification.Builder builder;
    /**
     * Output file of the current render; its path goes to the completion notification's intent and
     * to the ACTION_DONE broadcast.
     */
    private File ffmpeg_link;
    /**
     * Channel registered in getNotificationManager and used by every Android 8.0+ notification
     * here.
     */
    String CHANNEL_ID = "LNA";
    String CHANNEL_NAME = "Primary Channel";
    /**
     * Builder for the pre-8.0 foreground notification, created in onStartJob before the render
     * starts.
     */
    private NotificationCompat.Builder notification;
    NotificationManager notificationManager;
    /**
     * Pre-8.0 completion notifications use this id, which differs from the foreground
     * RENDER_NOTIFICATION_ID.
     */
    private static final int UPLOAD_NOTIFICATION_ID_DONE = 26051994;
    /**
     * Foreground notification id before Android 8.0, passed to startForeground in onStartJob and
     * on every progress update.
     */
    public static final int RENDER_NOTIFICATION_ID = 1806992;

    /**
     * Progress broadcasts carry an int "progress" extra from 0 to 99, done carries the output
     * "path", and error carries no extra.
     */
    public static final String ACTION_PROGRESS = "com.slideshow.creator.ACTION_PROGRESS";
    public static final String ACTION_DONE = "com.slideshow.creator.ACTION_DONE";
    public static final String ACTION_ERROR = "com.slideshow.creator.ACTION_ERROR";

    private static final String CHANNEL_ONE_ID = "com.slideshow.creator";
    private MJobExecutor executor;

    private static final boolean USE_JOB_SCHEDULER = true;

    public static Intent getIntent(Context context) {
        return new Intent(context, RenderService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fetching the manager here also registers the channel on Android 8.0+, which must exist
        // before onStartJob posts to CHANNEL_ID.
        getNotificationManager();
    }

    /**
     * The work goes through JobScheduler as job 32165445, which is there from API 21; a started
     * JobService would never get onStartJob.
     */
    public static void startService(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(RenderService.LOG_TAG, "usao u use job scheduler");
        }
        scheduleJob(context);
    }

    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, RenderService.class);
        // MJobExecutor cancels this same id when the render finishes; scheduling again under the
        // id replaces the pending job.
        JobInfo.Builder builder = new JobInfo.Builder(32165445, serviceComponent);
        builder.setMinimumLatency(0); // wait at least
        // With no other constraints set, this deadline makes the job run after at most 1000 ms.
        builder.setOverrideDeadline(1000); // maximum delay
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null)
            jobScheduler.schedule(builder.build());
    }

    /**
     * Gets the system manager once and, on Android 8.0+, registers the channel at default
     * importance; later calls return the cached manager without touching the channel.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationManager;
    }

    /**
     * Called once per recorded frame with a value from 0 to 100, using the builder set up in
     * onStartJob, so it must not run before that. Before Android 8.0 it reposts through
     * startForeground so the service stays in the foreground.
     */
    private void updateNotificationProgress(int progress) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setProgress(100, progress, false);
            notificationManager.notify(1250, builder.build());
        } else {
            notification.setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText(getString(R.string.render))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(100, progress, false)
                    .setOngoing(true);
            startForeground(RENDER_NOTIFICATION_ID, notification.build());
        }


    }

    /**
     * Turns the render notification into a "ready" notification whose tap opens EndActivity with
     * the rendered file's path.
     */
    private void updateNotificationCompleted() {
        Intent i = new Intent(this, EndActivity.class);
        i.putExtra("path", ffmpeg_link.getPath());
        // A second render reuses the PendingIntent with request code 0; FLAG_UPDATE_CURRENT gives
        // it this render's "path" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fresh builder under the same id 1250 replaces the progress notification;
            // setProgress(0, 0, false) removes the bar and setAutoCancel lets a tap dismiss it.
            builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText(getString(R.string.video_ready))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(0, 0, false)
                    .setOngoing(false).setAutoCancel(true);

            notificationManager.notify(1250, builder.build());
        } else {
            // Before 8.0 the existing builder is reused, so its title and ongoing state are
            // overwritten before it is posted under the completion id.
            notification
                    .setContentIntent(pendingIntent)
                    .setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText(getString(R.string.video_ready))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(0, 0, false)
                    .setOngoing(false);
            notificationManager.notify(UPLOAD_NOTIFICATION_ID_DONE, notification.build());
        }
    }

    private void updateNotificationError() {
        // Passing false leaves the current notification shown while the service leaves the
        // foreground state.
        stopForeground(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText("Error loading")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(0, 0, false)
                    .setOngoing(false).setAutoCancel(true);

            // Shares id 1250 with the progress notification, so on Android 8.0+ the error message
            // replaces the progress bar.
            notificationManager.notify(1250, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText("Error loading")
                    .setDefaults(Notification.DEFAULT_ALL);

            notificationManager.notify(1250, builder.build());
        }
    }

    private class MJobExecutor extends AsyncTask<Void, Void, String> {
        private WeakReference<JobService> jobServiceReference;
        private JobParameters params;

        MJobExecutor(JobService service, JobParameters params) {
            jobServiceReference = new WeakReference<>(service);
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Blocks until the video is written or the error path has run; audio() reports its
            // outcome by broadcast, so the returned string carries nothing.
            audio();

            return "Background task running";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread after the render and ends the job by cancelling its id
            // through JobScheduler.
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                scheduler.cancel(32165445);
            }
        }
    }

    /**
     * Encodes the slideshow to MP4 and reports every outcome itself through notifications and
     * local broadcasts; every exception is caught here, so none reaches the caller.
     */
    public void audio() {
        FrameGrabber audioGrabber = null;
        try {

            // Output goes to a folder in the public Movies directory named after the app with all
            // but letters and digits removed; mkdir creates only that last level.
            File rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath(), makeNameForFolderFromAppName(App.getApplicationName(getApplicationContext())));

            if (!rootDir.exists())
                rootDir.mkdir();

            // The millisecond timestamp gives each render its own file name, so an earlier video
            // is not overwritten.
            ffmpeg_link = new File(rootDir, "/video" + Calendar.getInstance().getTimeInMillis() + ".mp4");

            // Square frames of BasicConst.IMAGE_W_H on each side, with one audio channel.
            recorder = new FFmpegFrameRecorder(ffmpeg_link, imageWidth, imageHeight, 1);
            recorder.setFormat("mp4");


            // 10 * 1024 * 1024 = 10,485,760 bits per second; the 16 fps set next is the rate that
            // every frame count below is based on.
            recorder.setVideoBitrate(10 * 1024 * 1024);
            recorder.setFrameRate(16);

            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            // Audio is optional. If a music path is set but the file is gone, the render ends
            // through the error path, with no video.
            if(BasicConst.getInstance().currentMusic!=null&& BasicConst.getInstance().currentMusic.path!=null) {

               File music = new File(BasicConst.getInstance().currentMusic.path);
                        if(!music.exists()) throw new FileNotFoundException(music.getPath());

                audioGrabber = new FFmpegFrameGrabber(music.getPath());

                audioGrabber.setFrameRate(1);

            }

            recorder.start();


            // Start time for the elapsed-time log written once encoding ends.
            long tc = System.currentTimeMillis();

            if (audioGrabber != null) {
                audioGrabber.start();
                // The recorder takes the music file's sample rate so the audio frames are recorded
                // at their own rate.
                recorder.setSampleRate(audioGrabber.getSampleRate());
            }


            int numberOfSlides;
            // With the hasLastSlide resource set, the final bitmap is held back as an end slide
            // and encoded separately below.
            if (this.getResources().getBoolean(R.bool.hasLastSlide)) {

                numberOfSlides = Slideshow.getInstance().bitmapsToSave.size() - 1;
            } else {
                numberOfSlides = Slideshow.getInstance().bitmapsToSave.size();
            }

            // Transition length in frames at 16 fps: a 1500 ms transition gives 1.5 * 16 = 24
            // frames.
            int transitionLength = (int) (Slideshow.getInstance().getTransitionDuration() / 1000.0f * 16);
            // Progress denominator, counting still frames plus a transition per slide: a 2000 ms
            // image duration (32 frames), 24 transition frames and 5 slides give 5 * (32 + 24) =
            // 280.
            int progressMax = (int) (numberOfSlides * (16 * (Slideshow.getInstance().getImageDuration()) / 1000 + transitionLength));
            float progressNow = 0;
            // Every slide but the last of numberOfSlides gets its still frames followed by a
            // transition; the last one has no transition and is written after the loop.
            for (int n = 0; n < numberOfSlides - 1; n++) {


                // The same bitmap is converted and recorded once per frame, so each slide stays on
                // screen for its image duration at 16 fps.
                for (int j = 0; j < 16 * (Slideshow.getInstance().getImageDuration()) / 1000; j++) {

                    Frame im = converter.convert(Slideshow.getInstance().bitmapsToSave.get(n));
                    recorder.record(im);

                    updateProgress(progressNow / progressMax);

                    progressNow++;
                }


                // Transitions draw on a mutable copy, so the bitmap held in bitmapsToSave is not
                // drawn on.
                Bitmap next = Slideshow.getInstance().bitmapsToSave.get(n).copy(Slideshow.getInstance().bitmapsToSave.get(n).getConfig(), true);


                Canvas canvas = new Canvas(next);

                // mTransitions is indexed like the slides and needs at least numberOfSlides - 1
                // entries; fewer makes this get throw and sends the render to the error path.
                Transition transition = Slideshow.getInstance().mTransitions.get(n);

                // A MaskTransition needs its mask loaded from a Context before it can draw.
                if (transition instanceof MaskTransition) {

                    ((MaskTransition) transition).setMask(getApplicationContext());

                }
                for (int j = 0; j < transitionLength; j++) {


                    // alpha climbs from 0 to just under 1: with 24 frames, frame 12 gets 0.5.
                    // Every draw lands on the same canvas, so each frame builds on the previous
                    // one.
                    float alpha = j / (float) transitionLength;
                    transition.draw(canvas, alpha);


                    Frame im = converter.convert(next);
                    recorder.record(im);
                    updateProgress(progressNow / progressMax);
                    progressNow++;
                }
            }

            // The final slide gets one image duration by default; with an end slide this becomes
            // 16 frames, one second at 16 fps, after the last regular slide has had its full
            // duration.
            int lastSlideFrames = (int) (16 * (Slideshow.getInstance().getImageDuration()) / 1000);
            if (this.getResources().getBoolean(R.bool.hasLastSlide)) {
                for (int j = 0; j < 16 * (Slideshow.getInstance().getImageDuration()) / 1000; j++) {

                    // With an end slide, numberOfSlides is one less than the list size, so this
                    // index is the last regular slide.
                    Frame im = converter.convert(Slideshow.getInstance().bitmapsToSave.get(numberOfSlides - 1));
                    recorder.record(im);

                    updateProgress(progressNow / progressMax);

                    progressNow++;
                }
                lastSlideFrames = 16;
            }

            for (int j = 0; j < lastSlideFrames; j++) {

                // Always the last bitmap in the list: the end slide if there is one, otherwise the
                // last regular slide.
                Frame im = converter.convert(Slideshow.getInstance().bitmapsToSave.get(Slideshow.getInstance().bitmapsToSave.size() - 1));
                recorder.record(im);
                updateProgress(progressNow / progressMax);
                progressNow++;

            }

            if (audioGrabber != null) {
                // Video length so far in the recorder's timestamp units; music is laid under the
                // video up to this point.
                long lengthInTime = recorder.getTimestamp();
                long timeoffset = 0;
                // Rewinding the recorder's clock to 0 makes the audio start at the beginning of
                // the video.
                recorder.setTimestamp(0);

                long duration = 0;

                // loop the music track until it covers the whole video
                while (duration < lengthInTime) {

                    Frame frame = audioGrabber.grabFrame();
                    // At the end of the track grabFrame returns null, the track's length is added
                    // to timeoffset and the track restarts, so an 8 s track under a 20 s video
                    // plays over 0-8, 8-16 and 16-20.
                    if (frame == null) {
                        timeoffset = timeoffset + audioGrabber.getTimestamp();
                        audioGrabber.restart();
                        frame = audioGrabber.grabFrame();
                    }
                    // If the track gives no frame even after a restart, the music ends here; a
                    // failed grab or record ends the render through the error path.
                    if (frame == null) break;
                    // Each audio frame is placed at its running position across all loops, not at
                    // the grabber's own timestamp, which starts again at 0 on each pass.
                    recorder.setTimestamp(duration);
                    recorder.record(frame);
                    duration = audioGrabber.getTimestamp() + timeoffset;
                }


            }

            // With an end slide, one more frame of it is recorded after the audio loop has moved
            // the recorder's timestamp.
            if (this.getResources().getBoolean(R.bool.hasLastSlide)) {
                Frame im = converter.convert(Slideshow.getInstance().bitmapsToSave.get(Slideshow.getInstance().bitmapsToSave.size() - 1));
                if (im != null)
                    recorder.record(im);
            }

            if (audioGrabber != null)
                audioGrabber.stop();
            // stop() finishes writing the MP4 file before release() frees the native encoder.
            recorder.stop();
            recorder.release();

            long tdiff = System.currentTimeMillis() - tc;
            Log.i("KRAJ", "Vreme: " + tdiff);

            // Asks the media scanner to index the new file so it shows in media apps; the scan
            // runs asynchronously and its result is ignored.
            MediaScannerConnection.scanFile(RenderService.this, new String[]{ffmpeg_link.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });


            updateNotificationCompleted();


            // The done broadcast is sent after the completion notification and carries the same
            // file path.
            Intent intent = new Intent(ACTION_DONE);
            intent.putExtra("path", ffmpeg_link.getPath());
            intent.setAction(ACTION_DONE);
            intent.setPackage(getApplicationContext().getPackageName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        } catch (Exception e) {
            e.printStackTrace();

            // Stops and releases the grabber and recorder so their native resources are let go
            // before the error is reported.
            try {
                if (audioGrabber != null)
                    audioGrabber.release();
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception | FrameGrabber.Exception e1) {
                e1.printStackTrace();
            }

            updateNotificationError();


            Intent intent = new Intent(ACTION_ERROR);
            intent.setAction(ACTION_ERROR);
            intent.setPackage(getApplicationContext().getPackageName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }


    }

    /**
     * Keeps only letters and digits, in order: "My App 2!" becomes "MyApp2", and a name with none
     * of them gives an empty string.
     */
    public String makeNameForFolderFromAppName(String name) {
        String folder_name = "";

        for (int k = 0; k < name.length(); k++) {
            char c = name.charAt(k);
            if (Character.isLetterOrDigit(c))
                folder_name = folder_name + c;
        }

        return folder_name;
    }

    /**
     * Takes a fraction from 0 to 1. The broadcast value is capped at 99, so 0.995 gives 99 and the
     * progress broadcast never reports 100; the notification gets the uncapped percentage.
     */
    private void updateProgress(float progressNow) {
        Intent intent = new Intent(this, WorkActivity.class);
        intent.setAction(ACTION_PROGRESS);
        Log.i("ACTION_TMP", "" + progressNow);
        int p = (int) (progressNow * 100);
        intent.putExtra("progress", Math.min(p, 99));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        updateNotificationProgress((int) (progressNow * 100));
    }

    /**
     * Posts the ongoing, indeterminate render notification first, because every progress update
     * reuses its builder, then starts the worker. Returning true tells JobScheduler the job goes
     * on after this method returns.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText(getString(R.string.render))
                    .setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(100, 0, true)
                    .setOngoing(true);
            // Progress is re-posted under id 1250 on every frame; alerting only once keeps those
            // updates silent after the first.
            builder.setOnlyAlertOnce(true);
            notificationManager.notify(1250, builder.build());
        } else {
            notification = new NotificationCompat.Builder(this);
            // Before Android 8.0 the manager is fetched again and the service goes foreground
            // under RENDER_NOTIFICATION_ID.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification
                    .setContentTitle(App.getApplicationName(RenderService.this))
                    .setContentText(getString(R.string.render))
                    .setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setProgress(100, 0, true)
                    .setOngoing(true);
            startForeground(RENDER_NOTIFICATION_ID, notification.build());
        }

        executor = new MJobExecutor(this, jobParameters);
        executor.execute();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {


        // cancel(true) interrupts the worker thread, and returning false asks JobScheduler not to
        // reschedule the job.
        if (executor != null)
            executor.cancel(true);
        return false;
    }

}
