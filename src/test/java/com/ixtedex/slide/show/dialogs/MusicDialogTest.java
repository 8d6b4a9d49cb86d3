/*
 * Tests the music dialog of the work screen in four cases: bundled songs copied to a cache folder
 * and played, choosing no music, refusing an unreadable file, and cropping a device song into a
 * WAV track that is then listed. Robolectric's media player and metadata shadows know no files by
 * themselves, so knownToTheDevice registers each path with a duration before the app touches it.
 * openMusic installs a descriptor-to-path transform so that files opened by descriptor match those
 * registrations. Playing state is read from MusicController's private player by reflection, and
 * clear() resets the current music, its position and the cropped list held by BasicConst.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.Mp3PickerActivity;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.activity.WorkActivityTest;
import com.ixtedex.slide.show.components.RangeSeekBar;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.helpers.MusicController;
import com.ixtedex.slide.show.helpers.soundfile.SoundFile;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.models.music.MusicFromAssets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicDialogTest {

    private WorkActivity activity;
    private RecyclerView list;

    /** The device's media player and metadata reader know the file, as they would on a phone. */
    static void knownToTheDevice(String path, long millis) {
        // Registers the same duration with both shadows, so preparing a player and reading
        // METADATA_KEY_DURATION agree; the int cast keeps millis within about 24.8 days.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    static boolean playing() throws Exception {
        // Reads the private mp field of the controller singleton by reflection; renaming that
        // field makes this helper throw NoSuchFieldException.
        Field mp = MusicController.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return ((MediaPlayer) mp.get(MusicController.getInstance())).isPlaying();
    }

    private void openMusic() throws Exception {
        activity = WorkActivityTest.open(2);
        // files opened by descriptor are known by their path
        DataSource.setFileDescriptorTransform((FileDescriptor fd, long offset) -> {
            try {
                Field field = FileDescriptor.class.getDeclaredField("fd");
                field.setAccessible(true);
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        activity.findViewById(R.id.music).performClick();
        // list stays bound to the first music dialog's list; a later test shows that this same
        // view is refreshed in place.
        list = ShadowDialog.getLatestDialog().findViewById(R.id.musicList);
        Host.advance(1100);
    }

    private void tapRow(int position) {
        Host.advance(1100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.musicName)).getText().toString();
    }

    @After
    public void clear() {
        Host.clearShow();
        BasicConst.getInstance().currentMusic = null;
        BasicConst.getInstance().currentMusicPosition = 0;
        BasicConst.getInstance().croppedMusics.clear();
    }

    @Test
    public void aBundledSongIsCopiedOutAndPlaysAndNoMusicStopsIt() throws Exception {
        openMusic();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Add music", rowName(list, 0));
        assertEquals("No music", rowName(list, 1));
        assertEquals("Background Music 2", rowName(list, 3));

        String copied = MusicDialog.getCacheFolderPath(activity) + "/song_2.mp3";
        // Registering the cache path with 4000 ms before the tap lets the copied file prepare and
        // play.
        knownToTheDevice(copied, 4000);
        tapRow(3);
        Host.waitFor(() -> BasicConst.getInstance().currentMusic != null && BasicConst.getInstance().currentMusic.path != null);
        assertTrue(BasicConst.getInstance().currentMusic instanceof MusicFromAssets);
        assertEquals(copied, BasicConst.getInstance().currentMusic.path);
        // The copy's size must equal the asset's length, so the whole song was written out.
        assertEquals(activity.getAssets().openFd("songs/song_2.mp3").getLength(), new File(copied).length());
        assertTrue(playing());

        tapRow(1);
        assertNull(BasicConst.getInstance().currentMusic);
        assertFalse(playing());

        // a bundled song whose copy is still going when "no music" is chosen stays silent
        ArrayList<Runnable> copies = new ArrayList<>();
        // The override queues the background task started by the tap instead of running it. It is
        // lifted before no music is tapped, and the queued copy runs only after that, so the late
        // copy must not restart playback.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        tapRow(2);
        ShadowPausedAsyncTask.overrideExecutor(null);
        tapRow(1);
        copies.forEach(Runnable::run);
        Host.advance(10);
        assertNull(BasicConst.getInstance().currentMusic);
        assertFalse(playing());
    }

    /** The picker's answer for a file, as its content URI. */
    private void picked(File file) {
        // Row 0 opens the picker for a result. The reply carries a FileProvider content URI under
        // the package name plus ".provider", so the dialog reads the file through the provider and
        // not by path.
        tapRow(0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aFileTheDeviceCannotReadIsRefused() throws Exception {
        // Text bytes under an mp3 name, never registered with the shadows, give a file the device
        // cannot decode.
        File broken = new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a song".getBytes());
        openMusic();
        picked(broken);
        assertEquals(activity.getString(R.string.song_error), ShadowToast.getTextOfLatestToast());
        // Refusal means the error toast is shown and no crop dialog opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CropDialog);
    }

    @Test
    public void cropWaitsForTheSongToLoad() throws Exception {
        File mp3 = Host.tone(new File(Environment.getExternalStorageDirectory(), "Music/long.mp3"), 60, 440);
        // The tone is registered as 60000 ms long.
        knownToTheDevice(mp3.getAbsolutePath(), 60000);
        openMusic();
        picked(mp3);
        CropDialog crop = (CropDialog) ShadowDialog.getLatestDialog();
        crop.onWindowFocusChanged(true);
        // the user cancels the loading, then taps crop
        ShadowDialog.getLatestDialog().cancel();
        Host.advance(10);
        View button = crop.findViewById(R.id.crop);
        assertTrue(button.isShown() && button.getWidth() > 0);
        button.performClick();
        Host.advance(1000);
        assertTrue(crop.isShowing());
        assertTrue(BasicConst.getInstance().croppedMusics.isEmpty());
    }

    @Test
    public void aSongFromTheDeviceIsCroppedToAWavAndListed() throws Exception {
        File mp3 = Host.tone(new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3"), 4, 440);
        Files.write(new File(mp3.getParentFile(), "notes.txt").toPath(), "not a song".getBytes());
        knownToTheDevice(mp3.getAbsolutePath(), 4000);
        openMusic();

        tapRow(0);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request targets Mp3PickerActivity; EXTRA_START_PATH opens it at the mp3's folder.
        assertEquals(Mp3PickerActivity.class.getName(), request.getComponent().getClassName());

        // the picker shows the folder's mp3 and not the text file; the user checks it and picks it
        request.putExtra(Mp3PickerActivity.EXTRA_START_PATH, mp3.getParent());
        Mp3PickerActivity picker = Robolectric.buildActivity(Mp3PickerActivity.class, request).setup().get();
        RecyclerView files = picker.findViewById(android.R.id.list);
        // Waits for more than one row before reading; the collected names go into the failure
        // message.
        Host.waitFor(() -> files.getChildCount() > 1);
        ArrayList<String> names = new ArrayList<>();
        View song = null;
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView name = files.getChildAt(i).findViewById(android.R.id.text1);
            names.add(name.getText().toString());
            if ("tone.mp3".equals(name.getText().toString()))
                song = files.getChildAt(i);
        }
        assertFalse(names.toString(), names.contains("notes.txt"));
        song.performClick();
        picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        CropDialog crop = (CropDialog) ShadowDialog.getLatestDialog();
        crop.onWindowFocusChanged(true);
        // Waits for the loading dialog to close before dragging.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RangeSeekBar range = crop.findViewById(R.id.rangeSeekBar);
        // On the four-second bar, taps at seconds 1 and 3 set the selection to 1 and 3, a span of
        // two seconds.
        drag(range, 1);
        drag(range, 3);
        assertEquals(1, (int) range.getSelectedMinValue());
        assertEquals(3, (int) range.getSelectedMaxValue());

        crop.findViewById(R.id.crop).performClick();
        Host.waitFor(() -> !crop.isShowing());
        CroppedMusic cropped = BasicConst.getInstance().croppedMusics.get(0);
        assertTrue(cropped.path.endsWith(".wav"));
        SoundFile wav = SoundFile.create(cropped.path, null);
        File file = new File(cropped.path);
        // Length check for a canonical WAV: a 44-byte header, then 2 bytes per sample per channel.
        // For example, 44100 Hz mono for 2 s gives 176444 bytes, and (176444 − 44) / 2 / 44100 / 1
        // = 2.0.
        double seconds = (file.length() - 44) / 2.0 / wav.getSampleRate() / wav.getChannels();
        assertEquals(2.0, seconds, 0.1);

        // the list now holds the cropped track, and choosing it makes it the show's music
        RecyclerView refreshed = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.musicList);
        assertSame(refreshed, list);
        Host.advance(100);
        // One more row than the four at the start, with the cropped track at row 2, right after
        // the two fixed rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(cropped.name, rowName(list, 2));
        knownToTheDevice(cropped.path, 2000);
        tapRow(2);
        // Tapping the row makes that very CroppedMusic object the current music.
        assertSame(cropped, BasicConst.getInstance().currentMusic);
    }

    /** The finger goes down and up at the given second of the bar. */
    private static void drag(RangeSeekBar range, int second) {
        // The bar's usable width is inset by a quarter of its height on each side, and x is linear
        // in seconds over 4. With height 40 and width 440 the radius is 10, so second 1 gives 10 +
        // 420 × 1/4 = 115 and second 3 gives 325.
        float radius = range.getHeight() / 4f;
        float x = radius + (range.getWidth() - 2 * radius) * second / 4f;
        long now = SystemClock.uptimeMillis();
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, range.getHeight() / 2f, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, range.getHeight() / 2f, 0));
    }
}
