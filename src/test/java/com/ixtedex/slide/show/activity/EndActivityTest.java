package com.ixtedex.slide.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.helpers.BasicConst;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndActivityTest {

    private WorkActivity editor;
    private EndActivity end;

    /** A short mp4 as the render leaves it under Movies, and the end screen opened on it. */
    private void openEnd() throws Exception {
        editor = WorkActivityTest.open(2);
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SlideshowMaker/video1.mp4");
        video.getParentFile().mkdirs();
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(video, 64, 64, 0);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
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
        BasicConst.getInstance().mWorkActivity = editor;
        ActivityController<EndActivity> controller = Robolectric.buildActivity(EndActivity.class, EndActivity.getIntent(editor, video.getPath())).setup();
        controller.windowFocusChanged(true);
        end = controller.get();
    }

    private void tap(int id) {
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
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Instagram"));

        // 3 elements of 25 s each are over Instagram's minute
        Slideshow.getInstance().setImageDuration(25000);
        tap(R.id.instagram);
        assertEquals(end.getString(R.string.instagram_video_too_long), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) end.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(R.id.facebook);
        assertEquals(end.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheVideoToTheSystemChooser() throws Exception {
        openEnd();
        tap(R.id.shareApp);
        Host.waitFor(() -> shadowOf(end).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(end).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri video = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        assertEquals(end.getPackageName() + ".provider", video.getAuthority());
        assertTrue(video.getPath().endsWith("SlideshowMaker/video1.mp4"));
    }

    @Test
    public void newVideoClearsTheShowAndClosesTheEditorAndThisScreen() throws Exception {
        openEnd();
        tap(R.id.newVideo);
        assertTrue(Slideshow.getInstance().elements.isEmpty());
        assertTrue(editor.isFinishing());
        assertTrue(end.isFinishing());
    }
}
