/*
 * Drives the end screen shown after a render. Each test opens the editor on two photos, writes a
 * one-second blue MPEG-4 under Movies/SlideshowMaker, and opens EndActivity on that path with the
 * editor registered in BasicConst. The tests cover play and pause, the gallery button's toast, the
 * Instagram and Facebook buttons' refusals, the share button's permission check and FileProvider
 * URI, ShareManager's inclusion and exclusion choosers, and the new-video button. After each test,
 * clear() resets the shared Slideshow and the BasicConst editor reference, so no test sees
 * another's show.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.share.ShareManager;
import com.ixtedex.slide.show.models.Slideshow;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndActivityTest {

    /**
     * Kept so the new-video test can check that the editor itself is finishing.
     */
    private WorkActivity editor;
    private EndActivity end;
    /**
     * The file openEnd writes; the share tests build and check their content URI from it.
     */
    private File video;

    /** A short mp4 as the render leaves it under Movies, and the end screen opened on it. */
    private void openEnd() throws Exception {
        // Two photos give three elements (photo, transition, photo), the count the Instagram
        // test's duration arithmetic relies on.
        editor = WorkActivityTest.open(2);
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SlideshowMaker/video1.mp4");
        video.getParentFile().mkdirs();
        // A 64 by 64 picture with 0 audio channels, so the file is video only.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(video, 64, 64, 0);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        // Sixteen frames at 16 fps make exactly one second of video.
        recorder.setFrameRate(16);
        recorder.start();
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        AndroidFrameConverter converter = new AndroidFrameConverter();
        for (int i = 0; i < 16; i++)
            recorder.record(converter.convert(frame));
        recorder.stop();
        recorder.release();

        // the end screen covers the editor, whose preview stops
        editor.findViewById(R.id.playPauseButton).performClick();
        // The editor is registered in the shared BasicConst before the end screen is built;
        // clear() sets it back to null.
        BasicConst.getInstance().mWorkActivity = editor;
        ActivityController<EndActivity> controller = Robolectric.buildActivity(EndActivity.class, EndActivity.getIntent(editor, video.getPath())).setup();
        // Window focus is given by hand, as WorkActivityTest.open does for the editor.
        controller.windowFocusChanged(true);
        end = controller.get();
    }

    private void tap(int id) {
        // Goes through Host.tap, which first lets 1.1 s pass so back-to-back taps on the same
        // button are not dropped by the double-tap guard.
        Host.tap(end.findViewById(id));
    }

    @After
    public void clear() {
        Host.clearShow();
        BasicConst.getInstance().mWorkActivity = null;
    }

    @Test
    public void playsPausesAndTheVideoIsAlreadyInTheGallery() throws Exception {
        openEnd();
        tap(R.id.playPauseButton);
        assertTrue(Slideshow.getInstance().isPlaying);
        tap(R.id.playPauseButton);
        assertFalse(Slideshow.getInstance().isPlaying);
        tap(R.id.gallery);
        assertEquals(end.getString(R.string.videoAlreadySaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void namedAppsAnswerWithTheirLimitsAbsenceOrNoInternet() throws Exception {
        openEnd();
        tap(R.id.instagram);
        // With the default durations, the first Instagram tap only has to produce a toast that
        // begins with the app's name; the toast text is the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Instagram"));

        // 3 elements of 25 s each are over Instagram's minute
        Slideshow.getInstance().setImageDuration(25000);
        // Three elements at 25000 ms each make 75 s, past the 60 s limit the too-long toast refers
        // to.
        tap(R.id.instagram);
        assertEquals(end.getString(R.string.instagram_video_too_long), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) end.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device counts as offline, which the Facebook button
        // reports with no_internet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(R.id.facebook);
        assertEquals(end.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheVideoToOneSystemChooserOnceStorageIsAllowed() throws Exception {
        openEnd();
        // with the storage permission taken back, the share is refused; allowed again, it goes on
        shadowOf(end.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.shareApp);
        // While the permission is denied, the tap starts no activity at all.
        assertNull(shadowOf(end).getNextStartedActivity());
        shadowOf(end.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // chooserFor also checks that the share started one activity and no second one.
        Intent chooser = chooserFor(() -> tap(R.id.shareApp));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri video = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        // The authority is the package name plus ".provider", the same one the next test passes to
        // FileProvider.
        assertEquals(end.getPackageName() + ".provider", video.getAuthority());
        assertTrue(video.getPath().endsWith("SlideshowMaker/video1.mp4"));
    }

    /** The apps a chooser offers: its own intent's and its initial intents' packages. */
    private static List<String> offered(Intent chooser) {
        // The chooser's main intent comes first, followed by each initial intent's package.
        List<String> apps = new ArrayList<>();
        apps.add(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        for (Parcelable intent : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
            apps.add(((Intent) intent).getPackage());
        // The list is sorted, so the assertions do not depend on the order in which the chooser
        // lists the apps.
        Collections.sort(apps);
        return apps;
    }

    /** The one chooser a share starts. */
    private Intent chooserFor(Runnable share) throws Exception {
        share.run();
        // Polls until something has been started; peek leaves it queued so the get below still
        // takes it.
        Host.waitFor(() -> shadowOf(end).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(end).getNextStartedActivity();
        Host.advance(100);
        // After another 100 ms nothing else is queued, which shows the share started exactly one
        // chooser.
        assertNull(shadowOf(end).getNextStartedActivity());
        return chooser;
    }

    @Test
    public void sharingToSomeAppsOrToAllButSomeOffersJustThoseInOneChooser() throws Exception {
        openEnd();
        // three apps on the device take videos
        for (String app : new String[]{"com.example.one", "com.example.two", "com.example.three"}) {
            ComponentName activity = new ComponentName(app, app + ".Share");
            shadowOf(end.getPackageManager()).addActivityIfNotPresent(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("video/*");
            shadowOf(end.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
        final ShareManager share = ShareManager.getInstance();
        // The manager is pointed at a content URI for the rendered file, under the app's provider
        // authority, with placeholder link, message and title.
        share.initShareManagerForSharingVideoFromExternalStorage(end, FileProvider.getUriForFile(end, end.getPackageName() + ".provider", video),
                "link", "message", "title");
        // Excluding one of three leaves the other two; sorted, "three" comes before "two".
        assertEquals(Arrays.asList("com.example.three", "com.example.two"),
                offered(chooserFor(() -> share.shareWithExclusion("com.example.one"))));
        // Naming two apps offers just those two, not the third that also takes videos.
        assertEquals(Arrays.asList("com.example.one", "com.example.two"),
                offered(chooserFor(() -> share.shareViaSocialNetworks("com.example.one", "com.example.two"))));
    }

    @Test
    public void newVideoClearsTheShowAndClosesTheEditorAndThisScreen() throws Exception {
        openEnd();
        // One tap empties the shared show and finishes both the editor and the end screen.
        tap(R.id.newVideo);
        assertTrue(Slideshow.getInstance().elements.isEmpty());
        assertTrue(editor.isFinishing());
        assertTrue(end.isFinishing());
    }
}
