package com.ixtedex.slide.show.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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

import java.util.ArrayList;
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

    static List<SlideshowElement> elements() {
        return Slideshow.getInstance().elements;
    }

    /** The editor as the start screen opens it, once its photos are loaded. */
    public static WorkActivity open(int photos) throws Exception {
        return open(Host.samplePhotos(photos));
    }

    public static WorkActivity open(ArrayList<String> paths) throws Exception {
        Host.setUp();
        Intent intent = new Intent(Intent.ACTION_MAIN).putStringArrayListExtra("result", paths);
        ActivityController<WorkActivity> controller = Robolectric.buildActivity(WorkActivity.class, intent).setup();
        // the window manager gives the shown window focus
        controller.windowFocusChanged(true);
        final WorkActivity activity = controller.get();
        final RecyclerView footer = activity.findViewById(R.id.footerList);
        Host.waitFor(() -> footer.getAdapter() != null && footer.getChildCount() > 0);
        return activity;
    }

    static View footerItem(WorkActivity activity, int position) {
        RecyclerView footer = activity.findViewById(R.id.footerList);
        return footer.findViewHolderForAdapterPosition(position).itemView;
    }

    @After
    public void clear() {
        Host.clearShow();
    }

    @Test
    public void opensWithSquaredPhotosAndTransitionsAlternatingAndPlays() throws Exception {
        WorkActivity activity = open(3);
        assertEquals(5, elements().size());
        for (int i = 0; i < 5; i++) {
            SlideshowElement element = elements().get(i);
            assertTrue(i % 2 == 0 ? element instanceof ImagePreview : element instanceof Transition);
        }
        ImagePreview first = (ImagePreview) elements().get(0);
        assertEquals(first.bitmap.getWidth(), first.bitmap.getHeight());
        // the 4:3 red photo sits over its blurred self, which fills the square's top rows
        int corner = first.bitmap.getPixel(2, 2);
        assertTrue(Color.red(corner) > 150 && Color.green(corner) < 100 && Color.alpha(corner) == 255);
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.footerList)).getAdapter().getItemCount());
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
        footerItem(activity, 1).performClick();
        RecyclerView transitions = activity.findViewById(R.id.transitionsList);
        Host.advance(300);
        assertEquals(26, transitions.getAdapter().getItemCount());
        // the slot's own transition plays once, then the preview stops
        Host.advance(3000);
        assertFalse(Slideshow.getInstance().isPlaying);

        transitions.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(elements().get(1) instanceof TopToBottomTransition);
        assertEquals(Slideshow.getInstance().getTransitionDuration(), elements().get(1).duration);

        activity.findViewById(R.id.applyToAll).performClick();
        assertTrue(elements().get(3) instanceof TopToBottomTransition);
        assertNotSame(elements().get(1), elements().get(3));

        activity.findViewById(R.id.random).performClick();
        assertTrue(elements().get(1) instanceof Transition && elements().get(3) instanceof Transition);
        assertTrue(elements().get(0) instanceof ImagePreview && elements().get(4) instanceof ImagePreview);
    }

    @Test
    public void draggingInTheFooterSwapsTwoElements() throws Exception {
        WorkActivity activity = open(3);
        RecyclerView footer = activity.findViewById(R.id.footerList);
        SlideshowElement first = elements().get(0), third = elements().get(2);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((com.ixtedex.slide.show.adapters.SlideshowAdapter) footer.getAdapter());
        assertTrue(callback.isLongPressDragEnabled());
        callback.onMove(footer, footer.findViewHolderForAdapterPosition(0), footer.findViewHolderForAdapterPosition(2));
        assertSame(third, elements().get(0));
        assertSame(first, elements().get(2));
    }

    @Test
    public void deleteRemovesTheSelectedPhotoWithItsTransitionButNeverTheLast() throws Exception {
        WorkActivity activity = open(2);
        ImagePreview second = (ImagePreview) elements().get(2);
        activity.findViewById(R.id.playPauseButton).performClick();
        footerItem(activity, 0).performClick();

        activity.findViewById(R.id.delete).performClick();
        DeleteDialog cancelled = (DeleteDialog) ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.cancel).performClick();
        assertEquals(3, elements().size());

        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        Host.advance(10);
        assertEquals(1, elements().size());
        assertSame(second, elements().get(0));

        activity.findViewById(R.id.delete).performClick();
        assertEquals(activity.getString(R.string.no_images_editor), ShadowToast.getTextOfLatestToast());
        assertEquals(1, elements().size());
    }

    @Test
    public void addedPhotosFollowANewTransition() throws Exception {
        WorkActivity activity = open(1);
        footerItem(activity, 1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddNewPhotoActivity.class.getName(), request.getComponent().getClassName());

        ArrayList<String> more = Host.samplePhotos(3);
        Intent result = new Intent().putStringArrayListExtra("result", new ArrayList<>(more.subList(1, 3)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        Host.waitFor(() -> elements().size() == 5);
        assertTrue(elements().get(1) instanceof Transition && elements().get(3) instanceof Transition);
        assertEquals(more.get(2), ((ImagePreview) elements().get(4)).path);
    }

    @Test
    public void backLeavesTheEditor() throws Exception {
        WorkActivity activity = open(1);
        activity.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
