/*
 * Robolectric tests that press the editor's done button and follow the render through
 * RenderService, which runs as a scheduled job, and RenderServiceOld, which is run through
 * onHandleWork. They check the progress bar, the notification, the end-screen intent and the mp4
 * file, which is decoded with FFmpeg to count its frames and audio channels. They also cover
 * cancelling, a missing song, a silent song and a closed editor. pressDone prepares each test
 * through the Slideshow and BasicConst singletons, and the tests start the services by hand and
 * poll with Host.waitFor. clear() undoes the shared state after every test.
 */
package com.ixtedex.slide.show.services;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EndActivity;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.activity.WorkActivityTest;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.music.MusicFromAssets;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderServiceTest {
    /**
     * Id of the scheduled render job: tests check that it is pending after done, then wait until
     * it disappears to know the job has ended.
     */
    private static final int JOB_ID = 32165445;

    /**
     * The editor opened by pressDone, which clear() destroys if a test left it running.
     */
    private WorkActivity activity;

    /** Three photos, 1 s each with 0.5 s transitions, and the first bundled song, then done. */
    private void pressDone(String songPath) throws Exception {
        activity = WorkActivityTest.open(3);
        // Durations and the song go into shared singletons before done is clicked, and clear()
        // resets the show and the song afterwards.
        Slideshow.getInstance().setImageDuration(1000);
        Slideshow.getInstance().setTransitionDuration(500);
        MusicFromAssets song = new MusicFromAssets();
        song.nameInAsset = "song_1.mp3";
        song.path = songPath;
        BasicConst.getInstance().currentMusic = song;
        Host.advance(1100);
        activity.findViewById(R.id.done).performClick();
        // Blocks until the editor flags a render in progress, so every test begins from a started
        // render.
        Host.waitFor(() -> activity.renderInProgress);
    }

    private String bundledSong() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Copies the asset out to a real file in the app's external files folder so the song can
        // be given as a file path.
        File copy = new File(app.getExternalFilesDir(null), "song_1.mp3");
        try (InputStream in = app.getAssets().open("songs/song_1.mp3"); FileOutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // InputStream.read returns -1 at the end of the stream, which ends the loop, and
            // try-with-resources closes both streams even if a write throws.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        return copy.getAbsolutePath();
    }

    private static File[] movies() {
        // Folder where the finished videos are expected. Tests compare its file count before and
        // after a render.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SlideshowMaker");
        File[] files = folder.listFiles();
        // listFiles gives null while the folder does not exist, so an empty array keeps
        // movies().length usable.
        return files == null ? new File[0] : files;
    }

    /** What a player finds in the file: its video frames, and whether it has sound. */
    private static int[] framesAndAudio(String path) throws Exception {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
        grabber.start();
        int frames = 0;
        // Decodes every video frame until grabImage returns null, so the count is the number of
        // frames a player would show.
        while (grabber.grabImage() != null)
            frames++;
        // Zero channels means the file has no audio stream.
        int audio = grabber.getAudioChannels();
        grabber.stop();
        grabber.release();
        return new int[]{frames, audio};
    }

    /**
     * Set only by tests that listen for local broadcasts. JUnit builds a fresh instance per test,
     * so it is null in the other tests.
     */
    private BroadcastReceiver observer;

    @After
    public void clear() {
        // Unregistering keeps a receiver from one test from hearing a later test's broadcasts.
        if (observer != null)
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(observer);
        // the editor closes, so it hears no later test's render
        if (activity != null && !activity.isDestroyed())
            WorkActivityTest.controller.pause().stop().destroy();
        // The singletons outlive the test instance, so the show and the song are reset for the
        // next test.
        Host.clearShow();
        BasicConst.getInstance().currentMusic = null;
    }

    @Test
    public void doneRendersTheShowWithItsMusicAndOpensTheEndScreen() throws Exception {
        pressDone(bundledSong());
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(JOB_ID));

        // the system runs the scheduled job
        RenderService service = Robolectric.buildService(RenderService.class).create().get();
        // Under the JobService contract, true means the work continues after onStartJob returns.
        assertTrue(service.onStartJob(null));
        final ProgressBar bar = activity.findViewById(R.id.renderHelper);
        final AtomicInteger seen = new AtomicInteger();
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        final AtomicInteger notified = new AtomicInteger();
        // Both values are sampled on every poll and the maximum is kept, because the bar is hidden
        // and the notification is cleared once the end screen opens.
        Host.waitFor(() -> {
            if (bar.getVisibility() == View.VISIBLE)
                seen.set(Math.max(seen.get(), bar.getProgress()));
            if (shadowOf(notifications).getNotification(1250) != null)
                notified.set(Math.max(notified.get(), shadowOf(notifications).getNotification(1250).extras.getInt(android.app.Notification.EXTRA_PROGRESS)));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // The highest progress seen must lie strictly between 50 and 100: 80 passes, 100 fails.
        assertTrue(seen.get() > 50 && seen.get() < 100);
        assertEquals(View.GONE, bar.getVisibility());

        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(EndActivity.class.getName(), end.getComponent().getClassName());
        String path = end.getStringExtra("path");
        // movies()[0] exists only because the new video is in that folder, so its parent is the
        // movies folder.
        assertTrue(path.startsWith(movies()[0].getParent()) && path.endsWith(".mp4"));
        // 2 x (16 frames of a photo + 8 of a transition), 16 of the last photo, 16 of the closing
        // slide and the closing frame after the sound
        int[] found = framesAndAudio(path);
        // 2 x (16 + 8) + 16 + 16 + 1 = 48 + 33 = 81.
        assertEquals(81, found[0]);
        // The bundled song must reach the file as an audio stream.
        assertTrue(found[1] > 0);
        // the notification followed the render; the editor clears it once the end screen opens
        assertTrue(notified.get() > 50);
        assertNull(shadowOf(notifications).getNotification(1250));
        // The job must be removed from the scheduler once the render is done.
        Host.waitFor(() -> scheduler.getPendingJob(JOB_ID) == null);
    }

    @Test
    public void backDuringTheRenderAsksAndGoBackStopsIt() throws Exception {
        pressDone(null);
        activity.findViewById(R.id.back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.video_cancel_info), shadowOf(ask).getMessage().toString());
        // The negative button keeps the render going, so the flag must still be set.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.renderInProgress);

        activity.findViewById(R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.advance(10);
        assertFalse(activity.renderInProgress);
        // Stopping the render leaves the editor open.
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.renderHelper).getVisibility());
        boolean stopSent = false;
        // Looks through the broadcasts the application sent; once a "stop" action is found, |=
        // keeps the flag true.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            stopSent |= "stop".equals(broadcast.getAction());
        assertTrue(stopSent);
    }

    /** The text of the notification with the given id, or null. */
    private String notified(int id) {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(notifications).getNotification(id);
        // If the notification has no text, String.valueOf turns the null into the string "null",
        // not null.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void aSongThatIsGoneEndsTheRenderWithAnErrorAndNoVideo() throws Exception {
        // The path points to a file that is never created.
        pressDone(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gone.mp3").getPath());
        int before = movies().length;
        RenderService service = Robolectric.buildService(RenderService.class).create().get();
        service.onStartJob(null);
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Host.waitFor(() -> scheduler.getPendingJob(JOB_ID) == null);
        // An unchanged file count shows that no partial video was left behind.
        assertEquals(before, movies().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the editor hears of the error and is free again
        assertEquals("Error loading", notified(1250));
        assertFalse(activity.renderInProgress);
        assertEquals(View.GONE, activity.findViewById(R.id.renderHelper).getVisibility());

        RenderServiceOld old = Robolectric.buildService(RenderServiceOld.class).create().get();
        // Runs the old service synchronously on the test thread. It reports under its own
        // notification id.
        old.onHandleWork(RenderServiceOld.getIntent(activity));
        assertEquals("Error loading", notified(26051994));
        assertEquals(before, movies().length);
    }

    @Test
    public void aSongWithNoSoundEndsTheRenderInsteadOfHanging() throws Exception {
        // The tone file is written by Host.tone and then given as the song path.
        File silence = Host.tone(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "silence.wav"), 0, 440);
        pressDone(silence.getPath());
        Robolectric.buildService(RenderService.class).create().get().onStartJob(null);
        // The test ends only if the render clears its flag; it must not hang.
        Host.waitFor(() -> !activity.renderInProgress);
        assertEquals("Error loading", notified(1250));

        RenderServiceOld old = Robolectric.buildService(RenderServiceOld.class).create().get();
        old.onHandleWork(RenderServiceOld.getIntent(activity));
        assertEquals("Error loading", notified(26051994));
    }

    @Test
    public void aSecondRenderOpensTheEndScreenOnceAndItsNotificationOpensItsOwnVideo() throws Exception {
        pressDone(null);
        Robolectric.buildService(RenderService.class).create().get().onStartJob(null);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The first end-screen intent is consumed here, so the later checks see only the second
        // render's intents.
        String first = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        // what the "video ready" notification opens, read as the render reports done
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        final AtomicReference<String> opens = new AtomicReference<>();
        // Reads the notification's content intent at the moment ACTION_DONE arrives, to capture
        // which video it opens right then.
        observer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PendingIntent open = shadowOf(notifications).getNotification(1250).contentIntent;
                opens.set(shadowOf(open).getSavedIntent().getStringExtra("path"));
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(observer, new IntentFilter(RenderService.ACTION_DONE));

        // back from the end screen, done once more
        Host.tap(activity.findViewById(R.id.done));
        Host.waitFor(() -> activity.renderInProgress);
        Robolectric.buildService(RenderService.class).create().get().onStartJob(null);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String second = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        // Each render must write a new file, not reuse the first path.
        assertNotEquals(first, second);
        Host.advance(1000);
        // After another second there is still no further start, so the second render opened the
        // end screen just once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(second, opens.get());
    }

    @Test
    public void aClosedEditorNoLongerHearsTheRender() throws Exception {
        pressDone(null);
        // The editor is destroyed before the job runs, so the render finishes with no editor
        // listening.
        WorkActivityTest.controller.pause().stop().destroy();
        Robolectric.buildService(RenderService.class).create().get().onStartJob(null);
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Host.waitFor(() -> scheduler.getPendingJob(JOB_ID) == null);
        assertTrue(movies().length > 0);
        // The shared BasicConst must no longer point at the destroyed editor.
        assertNotSame(activity, BasicConst.getInstance().mWorkActivity);
    }

    @Test
    public void backStopsTheOldServiceCleanly() throws Exception {
        pressDone(null);
        RenderServiceOld service = Robolectric.buildService(RenderServiceOld.class).create().get();
        final ArrayList<String> reported = new ArrayList<>();
        observer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getAction());
            }
        };
        IntentFilter ends = new IntentFilter(RenderServiceOld.ACTION_DONE);
        ends.addAction(RenderServiceOld.ACTION_ERROR);
        LocalBroadcastManager.getInstance(activity).registerReceiver(observer, ends);
        // the service works on its own thread, on photos shown 20 s each; back is pressed once
        // the first frames are in
        Slideshow.getInstance().setImageDuration(20000);
        // A separate thread keeps the main looper free, so Host.waitFor can pump it and update the
        // bar while the service works.
        Thread worker = new Thread(() -> service.onHandleWork(RenderServiceOld.getIntent(activity)));
        worker.start();
        final ProgressBar bar = activity.findViewById(R.id.renderHelper);
        Host.waitFor(() -> bar.getProgress() > 0);
        activity.findViewById(R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !worker.isAlive());
        Host.advance(10);
        // A cancelled render must send neither done nor error. The list is the failure message, so
        // it shows what was received.
        assertTrue(reported.toString(), reported.isEmpty());
        assertNull(notified(26051994));
    }

    @Test
    public void theOldServiceRecordsAPlayableVideoToo() throws Exception {
        pressDone(null);
        RenderServiceOld service = Robolectric.buildService(RenderServiceOld.class).create().get();
        service.onHandleWork(RenderServiceOld.getIntent(activity));
        // its notification is on the channel the service made
        assertEquals("LNA", shadowOf(service).getLastForegroundNotification().getChannelId());
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        int[] found = framesAndAudio(path);
        assertEquals(81, found[0]);
        // With a null song path, the file has no audio stream.
        assertEquals(0, found[1]);
    }
}
