package com.ixtedex.slide.show;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.ixtedex.slide.show.models.Slideshow;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a device gives it: sample photos on external storage, the media provider,
 * the storage permission the user grants, and time passing on the main thread.
 */
public class Host {
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};

    /**
     * Writes count JPEGs of 320x240 to DCIM/Camera and returns their absolute paths, photo_1
     * first.
     */
    public static ArrayList<String> samplePhotos(int count) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Colours repeat every 5 photos, so photo 6 is red again; the circle, 10 px wider for
            // each photo, keeps them apart.
            canvas.drawColor(COLORS[i % COLORS.length]);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawCircle(100, 120, 40 + 10 * i, paint);
            File file = new File(folder, "photo_" + (i + 1) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // Each photo is one second older than the one before, so photo_1 is the newest and any
            // sort by modification time is fixed.
            file.setLastModified(1700000000000L - i * 1000L);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** A sine tone of the given length and pitch, encoded as the file's name says (mp3, wav). */
    public static File tone(File file, double seconds, double hertz) throws Exception {
        int rate = 44100;
        // The sample count is seconds times the rate, e.g. 2 s gives 88200 samples; amplitude 8000
        // stays well inside a short.
        short[] samples = new short[(int) (seconds * rate)];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * hertz * i / rate));
        file.getParentFile().mkdirs();
        // One audio channel, matching the channel count given to recordSamples.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1);
        recorder.setSampleRate(rate);
        if (file.getName().endsWith(".mp3"))
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
        recorder.start();
        recorder.recordSamples(rate, 1, ShortBuffer.wrap(samples));
        recorder.stop();
        recorder.release();
        return file;
    }

    /** The shared show as a new process has it: no elements, default durations. */
    public static void clearShow() {
        Slideshow.getInstance().clearSlideshow();
        Slideshow.getInstance().imageDuration = 3000;
        Slideshow.getInstance().transitionDuration = 1000;
    }

    public static void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lets time pass on the main thread (and background work go on) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, so a condition that never holds fails after 60 s instead
        // of hanging the build.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            // The real sleep lets background threads go on; idling the looper alone would only run
            // main-thread work.
            Thread.sleep(5);
        }
        // Runs whatever the last step of background work posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap past the screens' double-tap guards (1 s), and what the tap posts. */
    public static void tap(View view) {
        // 1100 ms is past the 1 s guard, so the click is never taken as a double tap.
        advance(1100);
        view.performClick();
        advance(10);
    }

    /** Lets the main thread's clock run on, running what falls due. */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static Bitmap screenshot(View root) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
