/*
 * Drives the work screen's overlay through its user-facing paths under Robolectric with native
 * graphics: a styled word from the text editor, stickers from the sticker dialog, and frames from
 * the frame dialog. Each test opens the screen with one photo through open(), which also caches
 * the overlay view that the touch and count checks read. Helpers act as a finger would, tapping
 * shown tiles, sliding seek bars and dispatching raw motion events. clear() resets the shared show
 * and the last-selected kind after every test so that the next test starts from the same state.
 */
package com.ixtedex.slide.show.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.TextActivity;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.activity.WorkActivityTest;
import com.ixtedex.slide.show.dialogs.FrameDialog;
import com.ixtedex.slide.show.dialogs.StickersDialog;
import com.ixtedex.slide.show.models.Slideshow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextAreaTest {

    private WorkActivity activity;
    private StickerTextArea overlay;

    /**
     * Sets both fields; every helper that reads activity or overlay needs this to have run first.
     */
    private void open() throws Exception {
        activity = WorkActivityTest.open(1);
        overlay = activity.findViewById(R.id.stickerTextArea);
    }

    /**
     * Opens the sticker dialog, checks that it lists four stickers, and taps the tile at the given
     * position; the dialog must be closed by that tap.
     */
    private void addSticker(int position) throws Exception {
        Host.advance(1100);
        activity.findViewById(R.id.addSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StickersDialog);
        RecyclerView list = dialog.findViewById(R.id.stickerList);
        Host.advance(10);
        assertEquals(4, list.getAdapter().getItemCount());
        View tile = shownTile(list, position);
        Host.advance(1100);
        tile.performClick();
        assertFalse(dialog.isShowing());
    }

    /** The tile as a user sees it: shown, square (to the pixel the grid's row rounds to), with its image loaded. */
    private static View shownTile(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so only
        // positions already on screen can be used here.
        View tile = list.findViewHolderForAdapterPosition(position).itemView;
        ImageView image = tile.findViewById(R.id.stickerPreview);
        Host.waitFor(() -> image.getDrawable() != null);
        assertTrue(tile.isShown() && image.getHeight() > 0);
        // The delta of 1 accepts a rounding pixel: a tile 120 wide and 121 high still passes as
        // square.
        assertEquals(tile.getWidth(), tile.getHeight(), 1);
        return tile;
    }

    /** Pixels with any ink in them. */
    private static int inked(Bitmap bitmap) {
        // Reads every pixel with getPixel, so the cost grows with width times height; a fully
        // transparent bitmap counts 0.
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0)
                    count++;
        return count;
    }

    /** The finger puts the bar's thumb at the given fraction of its track. */
    private static void slide(SeekBar bar, float fraction) {
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        // The thumb's x is measured inside the padded track: with width 200 and 10 px padding on
        // each side, fraction 1 gives 10 + 180 × 1 = 190, the track's right end, and fraction 0
        // gives 10.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same x, 10 ms apart, make a tap at the bar's vertical middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to the overlay, so x and y are in its own frame, the same frame as
        // the sticker centres read from getLastImage().
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @After
    public void clear() {
        // The show and LAST_SELECTED are static and outlive the activity, so without this reset
        // one test's stickers or selection would carry into the next.
        Host.clearShow();
        WorkActivity.LAST_SELECTED = WorkActivity.IMAGE;
    }

    @Test
    public void aConfirmedTextLandsOnTheOverlayInItsColour() throws Exception {
        open();
        activity.findViewById(R.id.addText).performClick();
        // The add-text tap starts the editor for a result; the same intent builds the editor and
        // is later handed back with the result, so the reply matches the request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<TextActivity> controller = Robolectric.buildActivity(TextActivity.class, request).setup();
        // Window focus is signalled explicitly, since setup() alone does not send it.
        controller.windowFocusChanged(true);
        TextActivity text = controller.get();
        Host.advance(500);

        KeyboardController keyboard = text.findViewById(R.id.keyboardController);
        // The text goes into the keyboard's hidden edit field, and the typed view shows it.
        keyboard.hiddenEdit.setText("Hello");
        // the outline slider, moved first, thickens the word's outline at once
        View typed = text.findViewById(R.id.editText);
        int thin = inked(Host.screenshot(typed));
        keyboard.textOption4.performClick();
        Host.advance(10);
        slide(keyboard.outlineSeekBar, 1f);
        Host.advance(10);
        // With integer maths, a thin count of 1000 needs more than 1500 inked pixels once the
        // outline is at its maximum.
        assertTrue(inked(Host.screenshot(typed)) > thin * 3 / 2);
        keyboard.textOption3.performClick();
        Host.advance(10);
        // the grid's tenth colour is pure red
        ((ImageView) keyboard.gridTextColor.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.imgQueue)).performClick();
        text.findViewById(R.id.check).performClick();
        Host.advance(300);
        assertTrue(text.isFinishing());

        // An OK result with an empty intent is enough for one image to appear; the word's pixels
        // are then scanned for an exact Color.RED match, stopping at the first one found.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(1, overlay.getNumOfImages());
        Bitmap word = overlay.getLastImage().b;
        boolean red = false;
        for (int x = 0; x < word.getWidth() && !red; x++)
            for (int y = 0; y < word.getHeight() && !red; y++)
                red = word.getPixel(x, y) == Color.RED;
        assertTrue(red);
    }

    @Test
    public void stickersLandUntilSixThenTheLastCanBeDraggedAndDeleted() throws Exception {
        open();
        for (int i = 0; i < 6; i++)
            addSticker(i % 4);
        assertEquals(6, overlay.getNumOfImages());

        Host.advance(1100);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.addSticker).performClick();
        // The seventh tap only shows the limit toast; the latest dialog is still the same object,
        // so no sticker dialog was opened.
        assertEquals(activity.getString(R.string.max_stickers), ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());

        // a drag moves the sticker under the finger and selects it
        CropArea.Img top = overlay.getLastImage();
        float x = top.getCenterX(), y = top.getCenterY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_UP, x + 30, y + 20);
        // The centre must move by exactly the finger's offset, 30 and 20 pixels, within 0.01.
        assertEquals(x + 30, top.getCenterX(), 0.01);
        assertEquals(y + 20, top.getCenterY(), 0.01);
        assertEquals(WorkActivity.STICKER, WorkActivity.LAST_SELECTED);

        // The first delete opens a confirmation dialog whose own delete button removes the
        // selected sticker, taking the count from 6 to 5.
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Host.advance(10);
        assertEquals(5, overlay.getNumOfImages());
    }

    @Test
    public void aFrameShowsOverThePreviewAndPositionZeroRemovesIt() throws Exception {
        open();
        ImageView frame = activity.findViewById(R.id.frame);
        pickFrame(2);
        // getCreatedFromResId gives the resource the frame's drawable was built from, so position
        // 2 must map to frame_2.
        assertEquals(R.drawable.frame_2, shadowOf(frame.getDrawable()).getCreatedFromResId());
        pickFrame(0);
        // Position 0 clears the drawable instead of loading one.
        assertNull(frame.getDrawable());
    }

    private void pickFrame(int position) throws Exception {
        Host.advance(1100);
        activity.findViewById(R.id.addFrame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FrameDialog);
        RecyclerView list = dialog.findViewById(R.id.frameList);
        Host.advance(10);
        assertEquals(4, list.getAdapter().getItemCount());
        shownTile(list, position).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(list);
    }
}
