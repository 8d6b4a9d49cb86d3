/*
 * Checks the filter and crop dialogs of the work screen against the photos they change in the
 * shared Slideshow. Tests open the screen with one or two photos, open a dialog with a tap, and
 * pick a list tile. They then answer the warning dialog, whose photo or video button decides
 * whether the change reaches only the selected image or every image. chooseInWarning waits for the
 * progress view to hide before any assertion reads bitmaps. Results are judged by comparing
 * bitmaps and pixels before and after, and clear() resets the show and the selected slide index.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.WorkActivity;
import com.ixtedex.slide.show.activity.WorkActivityTest;
import com.ixtedex.slide.show.adapters.SlideshowAdapter;
import com.ixtedex.slide.show.models.BackgroundImage;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAndCropTest {
    /**
     * Position in the crop dialog's background list that the assertions expect to give black; the
     * position after it is used for the every-image case.
     */
    private static final int BLACK_BACKGROUND = 8;

    private WorkActivity activity;

    static ImagePreview image(int index) {
        // With two photos the tests read indices 0 and 2 as the photos; an element here that is
        // not an ImagePreview throws ClassCastException.
        return (ImagePreview) Slideshow.getInstance().elements.get(index);
    }

    @After
    public void clear() {
        Host.clearShow();
        // currentSelected is static; resetting it to 0 keeps the first image selected at the start
        // of the next test.
        SlideshowAdapter.currentSelected = 0;
    }

    private void chooseInWarning(int button) throws Exception {
        Host.advance(10);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof WarningDialog);
        warning.findViewById(button).performClick();
        Host.advance(10);
        // Polls until the progress container is no longer visible; the assertions that follow each
        // call rely on this wait.
        Host.waitFor(() -> activity.findViewById(R.id.progressContainer).getVisibility() != android.view.View.VISIBLE);
    }

    private FilterDialog openFilters() {
        Host.advance(1100);
        activity.findViewById(R.id.addFilters).performClick();
        Host.advance(10);
        return (FilterDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theFilterListShowsTheImageThroughEachFilter() throws Exception {
        activity = WorkActivityTest.open(1);
        Bitmap plain = image(0).nativeBitmap;
        FilterDialog dialog = openFilters();
        RecyclerView list = dialog.findViewById(R.id.filterList);
        assertEquals(6, list.getAdapter().getItemCount());
        // Reference image: the unfiltered photo at 20% size with filtering. Each thumbnail must
        // differ from it, so no tile may show the plain image at that size.
        Bitmap small = Bitmap.createScaledBitmap(plain, (int) (plain.getWidth() * 0.2f), (int) (plain.getHeight() * 0.2f), true);
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A holder is null for an item that is not laid out; scrolling to it and advancing
            // lets the list bind it.
            if (holder == null) {
                list.scrollToPosition(i);
                Host.advance(10);
                holder = list.findViewHolderForAdapterPosition(i);
            }
            Bitmap thumbnail = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) holder.itemView.findViewById(R.id.stickerPreview)).getDrawable()).getBitmap();
            assertFalse("filter " + i, thumbnail.sameAs(small));
        }
        // closed without a choice, nothing is applied
        dialog.dismiss();
        Host.advance(10);
        // Dismissing without a tap leaves selectedFilter null, and no warning dialog is raised.
        assertNull(dialog.selectedFilter);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WarningDialog);
    }

    @Test
    public void aFilterGoesToEveryImageOrOnlyToTheSelectedOne() throws Exception {
        activity = WorkActivityTest.open(2);
        // Both sides are copied to ARGB_8888 because Bitmap.sameAs also compares configuration;
        // this way only the pixels decide.
        Bitmap first = image(0).bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap second = image(2).bitmap.copy(Bitmap.Config.ARGB_8888, false);

        // "photo": only the selected (first) image
        FilterDialog dialog = openFilters();
        ((RecyclerView) dialog.findViewById(R.id.filterList)).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.stickerPreview).performClick();
        assertNotNull(dialog.selectedFilter);
        chooseInWarning(R.id.photo);
        assertFalse(first.sameAs(image(0).bitmap.copy(Bitmap.Config.ARGB_8888, false)));
        assertTrue(second.sameAs(image(2).bitmap.copy(Bitmap.Config.ARGB_8888, false)));

        // "video": every image
        dialog = openFilters();
        ((RecyclerView) dialog.findViewById(R.id.filterList)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.stickerPreview).performClick();
        chooseInWarning(R.id.video);
        assertNotNull(image(2).gpuImage);
        // Equal gpuImage classes on both photos show that the video choice gave each image the
        // same filter.
        assertSame(image(0).gpuImage.getClass(), image(2).gpuImage.getClass());
        assertFalse(second.sameAs(image(2).bitmap.copy(Bitmap.Config.ARGB_8888, false)));
    }

    private CropImageDialog openCrop() throws Exception {
        Host.advance(1100);
        activity.findViewById(R.id.crop).performClick();
        final CropImageDialog dialog = (CropImageDialog) ShadowDialog.getLatestDialog();
        // once laid out, the dialog's window gets focus
        Host.advance(10);
        // Focus is given by hand after a short advance; the wait then holds until the background
        // list has an adapter and at least one child, so a tile can be tapped.
        dialog.onWindowFocusChanged(true);
        final RecyclerView backgrounds = dialog.findViewById(R.id.cropBackGroundList);
        Host.waitFor(() -> backgrounds.getAdapter() != null && backgrounds.getChildCount() > 0);
        return dialog;
    }

    private static void chooseBackground(CropImageDialog dialog, int position) {
        RecyclerView backgrounds = dialog.findViewById(R.id.cropBackGroundList);
        // Scrolling first makes the holder at a far position exist before it is looked up.
        backgrounds.scrollToPosition(position);
        Host.advance(1100);
        backgrounds.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stickerPreview).performClick();
    }

    @Test
    public void aColourBackgroundFillsAroundThePhotoForOneOrAllAndCloseRestores() throws Exception {
        activity = WorkActivityTest.open(2);
        BackgroundImage before = image(0).mBackgroundImage;

        CropImageDialog dialog = openCrop();
        chooseBackground(dialog, BLACK_BACKGROUND);
        dialog.findViewById(R.id.close).performClick();
        // Close must leave the very same BackgroundImage object and a scale of 1.
        assertSame(before, image(0).mBackgroundImage);
        assertEquals(1f, image(0).scale, 0);

        dialog = openCrop();
        chooseBackground(dialog, BLACK_BACKGROUND);
        dialog.findViewById(R.id.done).performClick();
        chooseInWarning(R.id.photo);
        // the 4:3 photo sits in the middle of the square; the band above it is the colour
        assertEquals(Color.BLACK, image(0).bitmap.getPixel(2, 2));
        // The photo choice leaves the second photo untouched, so its corner pixel keeps a green
        // channel above 150.
        assertTrue(Color.green(image(2).bitmap.getPixel(2, 2)) > 150);

        CropImageDialog forAll = openCrop();
        chooseBackground(forAll, BLACK_BACKGROUND + 1);
        forAll.findViewById(R.id.done).performClick();
        // The warning's video button applies the chosen colour to every photo. The waits poll
        // until the dialog is gone, the second photo's background type is COLOR and its corner
        // pixel equals the parsed colour; the first photo must match too.
        ShadowDialog.getLatestDialog().findViewById(R.id.video).performClick();
        Host.waitFor(() -> !forAll.isShowing() && image(2).mBackgroundImage.myType == BackgroundImage.COLOR);
        Host.waitFor(() -> image(2).bitmap.getPixel(2, 2) == Color.parseColor("#E53935"));
        assertEquals(Color.parseColor("#E53935"), image(0).bitmap.getPixel(2, 2));
    }
}
