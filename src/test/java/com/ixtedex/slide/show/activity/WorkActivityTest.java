/*
 * Exercises the editor, WorkActivity, on sample photos. The tests cover the element list it builds
 * in the shared Slideshow (photos at even indices, transitions between them), play and pause,
 * picking and applying transitions, drag swaps in the footer, deletion, adding photos from the
 * picker's result, rejecting files that don't decode, transition frames drawn onto bitmaps, and
 * leaving with back. open() is also used by AddNewPhotoActivityTest and EndActivityTest. clear()
 * resets the singleton after each test, since every test reads and writes the same Slideshow.
 */
package com.ixtedex.slide.show.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.dialogs.DeleteDialog;
import com.ixtedex.slide.show.helpers.DragAndDrop.SimpleItemTouchHelperCallback;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;
import com.ixtedex.slide.show.models.transitions.CircleTransition;
import com.ixtedex.slide.show.models.transitions.DoubleBottomToTopTransition;
import com.ixtedex.slide.show.models.transitions.DoubleTopToBottomTransition;
import com.ixtedex.slide.show.models.transitions.FadeInTransition;
import com.ixtedex.slide.show.models.transitions.MaskTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOffTransition;
import com.ixtedex.slide.show.models.transitions.ScaleOnTransition;
import com.ixtedex.slide.show.models.transitions.TopToBottomTransition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkActivityTest {

    /**
     * Returns the shared Slideshow's own list, so a set() on it changes the show itself.
     */
    static List<SlideshowElement> elements() {
        return Slideshow.getInstance().elements;
    }

    /** The last editor opened, to take it through its life cycle. */
    public static ActivityController<WorkActivity> controller;

    /** The editor as the start screen opens it, once its photos are loaded. */
    public static WorkActivity open(int photos) throws Exception {
        // Writes the sample photos first, then opens the editor on their paths.
        return open(Host.samplePhotos(photos));
    }

    public static WorkActivity open(ArrayList<String> paths) throws Exception {
        Host.setUp();
        // "result" is the extra StartActivity fills with the picked paths when it starts the
        // editor.
        Intent intent = new Intent(Intent.ACTION_MAIN).putStringArrayListExtra("result", paths);
        // Kept in the static controller so a test can drive this editor through later life-cycle
        // steps.
        controller = Robolectric.buildActivity(WorkActivity.class, intent).setup();
        // the window manager gives the shown window focus
        controller.windowFocusChanged(true);
        final WorkActivity activity = controller.get();
        final RecyclerView footer = activity.findViewById(R.id.footerList);
        // The footer gets its adapter and first cells only once the photos are loaded, so callers
        // see a ready editor.
        Host.waitFor(() -> footer.getAdapter() != null && footer.getChildCount() > 0);
        return activity;
    }

    static View footerItem(WorkActivity activity, int position) {
        RecyclerView footer = activity.findViewById(R.id.footerList);
        // findViewHolderForAdapterPosition returns null for positions not laid out, so only
        // visible footer slots can be used.
        return footer.findViewHolderForAdapterPosition(position).itemView;
    }

    @After
    public void clear() {
        Host.clearShow();
    }

    @Test
    public void opensWithSquaredPhotosAndTransitionsAlternatingAndPlays() throws Exception {
        WorkActivity activity = open(3);
        // Three photos with a transition between each pair give 3 + 2 = 5 elements.
        assertEquals(5, elements().size());
        for (int i = 0; i < 5; i++) {
            SlideshowElement element = elements().get(i);
            assertTrue(i % 2 == 0 ? element instanceof ImagePreview : element instanceof Transition);
        }
        ImagePreview first = (ImagePreview) elements().get(0);
        // Each photo is squared, so the 320 by 240 sample comes out with equal width and height.
        assertEquals(first.bitmap.getWidth(), first.bitmap.getHeight());
        // the 4:3 red photo sits over its blurred self, which fills the square's top rows
        int corner = first.bitmap.getPixel(2, 2);
        // A pixel near the corner is opaque and mostly red, so it is filled by the photo's blurred
        // copy, not left empty.
        assertTrue(Color.red(corner) > 150 && Color.green(corner) < 100 && Color.alpha(corner) == 255);
        // The footer shows one item more than the show's five elements; with one photo, open(1)
        // finds the picker's item at position 1.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.footerList)).getAdapter().getItemCount());
        // The preview starts playing as soon as the editor opens.
        assertTrue(Slideshow.getInstance().isPlaying);

        activity.findViewById(R.id.playPauseButton).performClick();
        assertFalse(Slideshow.getInstance().isPlaying);
        activity.findViewById(R.id.playPauseButton).performClick();
        assertTrue(Slideshow.getInstance().isPlaying);
        // the preview runs through every slide and stops at the end
        Host.advance(20000);
        assertFalse(Slideshow.getInstance().isPlaying);
    }

    @Test
    public void aPickedTransitionReplacesTheSlotThenAppliesToAllOrRandom() throws Exception {
        WorkActivity activity = open(3);
        // Footer position 1 is the first transition slot (element 1), which opens the transitions
        // list.
        footerItem(activity, 1).performClick();
        RecyclerView transitions = activity.findViewById(R.id.transitionsList);
        Host.advance(300);
        // The list offers 26 transitions.
        assertEquals(26, transitions.getAdapter().getItemCount());
        // the slot's own transition plays once, then the preview stops
        Host.advance(3000);
        assertFalse(Slideshow.getInstance().isPlaying);

        // Position 2 of the list gives a TopToBottomTransition, which replaces element 1.
        transitions.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(elements().get(1) instanceof TopToBottomTransition);
        // The new transition takes the show's current transition duration.
        assertEquals(Slideshow.getInstance().getTransitionDuration(), elements().get(1).duration);

        activity.findViewById(R.id.applyToAll).performClick();
        assertTrue(elements().get(3) instanceof TopToBottomTransition);
        // Apply-to-all puts a separate instance in each slot rather than sharing one object.
        assertNotSame(elements().get(1), elements().get(3));

        activity.findViewById(R.id.random).performClick();
        assertTrue(elements().get(1) instanceof Transition && elements().get(3) instanceof Transition);
        // Random changes only the transition slots; the photos stay at their even indices.
        assertTrue(elements().get(0) instanceof ImagePreview && elements().get(4) instanceof ImagePreview);
    }

    @Test
    public void draggingInTheFooterSwapsTwoElements() throws Exception {
        WorkActivity activity = open(3);
        RecyclerView footer = activity.findViewById(R.id.footerList);
        SlideshowElement first = elements().get(0), third = elements().get(2);
        // The callback is built over the footer's adapter, and onMove is called directly instead
        // of through a touch gesture.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((com.ixtedex.slide.show.adapters.SlideshowAdapter) footer.getAdapter());
        assertTrue(callback.isLongPressDragEnabled());
        callback.onMove(footer, footer.findViewHolderForAdapterPosition(0), footer.findViewHolderForAdapterPosition(2));
        // Moving 0 to 2 swaps the two elements: a shift would have put the old element 1 at index
        // 0, not the third.
        assertSame(third, elements().get(0));
        assertSame(first, elements().get(2));
    }

    @Test
    public void deleteRemovesTheSelectedPhotoWithItsTransitionButNeverTheLast() throws Exception {
        WorkActivity activity = open(2);
        ImagePreview second = (ImagePreview) elements().get(2);
        activity.findViewById(R.id.playPauseButton).performClick();
        // The preview is paused and the first photo is selected, so the deletes below act on it.
        footerItem(activity, 0).performClick();

        activity.findViewById(R.id.delete).performClick();
        DeleteDialog cancelled = (DeleteDialog) ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.cancel).performClick();
        // Cancel in the DeleteDialog leaves all three elements.
        assertEquals(3, elements().size());

        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        Host.advance(10);
        // Confirming removes photo 0 together with transition 1, so three elements become one.
        assertEquals(1, elements().size());
        assertSame(second, elements().get(0));

        activity.findViewById(R.id.delete).performClick();
        // The last photo is never removed; the editor shows no_images_editor instead.
        assertEquals(activity.getString(R.string.no_images_editor), ShadowToast.getTextOfLatestToast());
        assertEquals(1, elements().size());
    }

    @Test
    public void addedPhotosFollowANewTransition() throws Exception {
        WorkActivity activity = open(1);
        // With one photo, footer position 1 is the add item, which starts AddNewPhotoActivity for
        // a result.
        footerItem(activity, 1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddNewPhotoActivity.class.getName(), request.getComponent().getClassName());

        // a picked file that is no photo is left out
        ArrayList<String> more = Host.samplePhotos(3);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(more.get(1), notAPhoto(), more.get(2)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        // The progress container goes away once the picked files are processed.
        Host.waitFor(() -> activity.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        // The one photo plus the two that decode make three photos, hence 5 elements.
        assertEquals(5, elements().size());
        assertTrue(elements().get(1) instanceof Transition && elements().get(3) instanceof Transition);
        // The last element is the third picked path, so order is kept and the non-photo is skipped
        // without leaving a gap.
        assertEquals(more.get(2), ((ImagePreview) elements().get(4)).path);
    }

    static String notAPhoto() throws Exception {
        // Plain text under a .jpg name in DCIM, so it looks like a photo by path but fails to
        // decode.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/notes.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "not a photo".getBytes());
        return file.getPath();
    }

    @Test
    public void withNoPhotoThatDecodesTheEditorTellsAndCloses() throws Exception {
        Host.setUp();
        Intent intent = new Intent(Intent.ACTION_MAIN).putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(notAPhoto())));
        ActivityController<WorkActivity> editor = Robolectric.buildActivity(WorkActivity.class, intent).setup();
        editor.windowFocusChanged(true);
        // With no photo that decodes, the editor finishes on its own, and the test waits for that.
        Host.waitFor(() -> editor.get().isFinishing());
        assertEquals(editor.get().getString(R.string.no_images_editor), ShadowToast.getTextOfLatestToast());
    }

    /** Frame at the given progress, drawn on a clear canvas after a first frame, as the render draws them. */
    private static Bitmap frame(Transition transition, float progress) {
        // Puts the transition in slot 1, between the two photos that open(2) loads.
        elements().set(1, transition);
        Bitmap photo = ((ImagePreview) elements().get(0)).bitmap;
        Bitmap frame = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw, at 0.1, goes onto a throwaway copy, so the checked bitmap holds only the
        // second draw, on a clear canvas.
        transition.draw(new Canvas(frame.copy(Bitmap.Config.ARGB_8888, true)), 0.1f);
        transition.draw(new Canvas(frame), progress);
        return frame;
    }

    @Test
    public void renderedTransitionsMoveAndFadeAsTheirPreviews() throws Exception {
        WorkActivity activity = open(2);
        activity.findViewById(R.id.playPauseButton).performClick();
        // a quarter in, the red photo has moved a quarter up (or down) and the green one follows
        Bitmap up = frame(new DoubleBottomToTopTransition(), 0.25f);
        // x is three quarters across; top and bottom are the rows 10% and 90% down.
        int x = up.getWidth() * 3 / 4, top = up.getHeight() / 10, bottom = up.getHeight() * 9 / 10;
        // Moving up a quarter, red stays in the top rows and green has come in at the bottom;
        // moving down reverses them.
        assertTrue(Color.red(up.getPixel(x, top)) > 150 && Color.green(up.getPixel(x, bottom)) > 150);
        Bitmap down = frame(new DoubleTopToBottomTransition(), 0.25f);
        assertTrue(Color.green(down.getPixel(x, top)) > 150 && Color.red(down.getPixel(x, bottom)) > 150);

        // halfway through a fade, every frame shows both photos whole, one over the other
        for (Transition fade : new Transition[]{new FadeInTransition(), new ScaleOnTransition(), new ScaleOffTransition()}) {
            // The middle row at x is where both photos overlap during a fade.
            int pixel = frame(fade, 0.5f).getPixel(x, up.getHeight() / 2);
            assertEquals(fade.getClass().getSimpleName(), 255, Color.alpha(pixel));
            // Both red and green above 80 means the two photos are mixed, not one shown alone.
            assertTrue(Color.red(pixel) > 80 && Color.green(pixel) > 80);
        }

        // a mask transition loaded for the render leaves a preview with no view alone
        MaskTransition circle = new CircleTransition();
        elements().set(1, circle);
        circle.setMask(activity);
        // Passes if preview(null) on a transition that setMask loaded returns without throwing.
        circle.preview(null);
    }

    @Test
    public void backLeavesTheEditor() throws Exception {
        WorkActivity activity = open(1);
        activity.findViewById(R.id.back).performClick();
        // Runs what the back click posted before checking that the editor is closing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
