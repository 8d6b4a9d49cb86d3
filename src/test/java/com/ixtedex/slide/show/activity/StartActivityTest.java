/*
 * Checks the start screen's photo gallery. Without the storage permission, the screen asks for it,
 * explains a denial in a dialog and closes. With it, the screen lists the sample photos and fills
 * the footer with picks in click order. A pick's X removes it, a thirteenth pick is refused, and
 * the create button starts WorkActivity with the remaining paths. The static helpers openGallery,
 * start and message are shared by the tests.
 */
package com.ixtedex.slide.show.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gallery.model.Photo;
import com.gallery.views.CustomPickPhotoView;
import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    static RecyclerView openGallery(StartActivity activity) throws Exception {
        CustomPickPhotoView gallery = activity.findViewById(R.id.gridGallery);
        // Waits until the gallery has inflated its RecyclerView and laid out at least one cell.
        Host.waitFor(() -> gallery.getChildCount() > 0
                && ((RecyclerView) gallery.getChildAt(0)).getChildCount() > 0);
        // past the loader screen and the create button's double-tap guard
        Host.advance(11000);
        return (RecyclerView) gallery.getChildAt(0);
    }

    /**
     * Host.setUp runs first, so the screen is built with the media provider in place and storage
     * already granted.
     */
    static StartActivity start() throws Exception {
        Host.setUp();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void galleryShowsPhotosOnlyOnceStorageIsGranted() throws Exception {
        ArrayList<String> paths = Host.samplePhotos(3);
        // Built without Host.setUp, so storage is not granted and the screen has to ask for it.
        StartActivity denied = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.advance(100);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand, as the system would deliver it once the user refuses.
        denied.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(denied.getString(R.string.no_storage_permission), message(explanation));
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before checking that the screen is closing.
        Host.advance(10);
        assertTrue(denied.isFinishing());

        // A second screen, built with the permission, now lists the photos.
        RecyclerView grid = openGallery(start());
        assertEquals(3, grid.getAdapter().getItemCount());
        // All three photos are laid out as cells, not only counted by the adapter.
        assertEquals(paths.size(), grid.getChildCount());
    }

    @Test
    public void pickedPhotosFillTheFooterInOrderAndGoToTheEditor() throws Exception {
        ArrayList<String> paths = Host.samplePhotos(3);
        StartActivity activity = start();
        RecyclerView grid = openGallery(activity);
        LinearLayout footer = activity.findViewById(R.id.footer);

        activity.findViewById(R.id.createVideo).performClick();
        // With nothing picked, create shows the no_images dialog and starts no activity.
        assertEquals(activity.getString(R.string.no_images), message(ShadowDialog.getLatestDialog()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Picks go in the order 2, 0, 1, so the footer's first thumbnail holds the third sample
        // photo.
        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(3, footer.getChildCount());
        // The close button's tag is the Photo it belongs to, which is how its path is read here.
        assertEquals(paths.get(2), ((Photo) footer.getChildAt(0).findViewById(R.id.close_btn).getTag()).getPath());
        // the X of the second thumbnail removes that photo
        footer.getChildAt(1).findViewById(R.id.close_btn).performClick();
        // Removing the second thumbnail (cell 0's photo) leaves the third and second photos, the
        // list checked below.
        assertEquals(2, footer.getChildCount());

        // Waits longer than the 1 s double-tap guard, which the earlier create click set going
        // again.
        Host.advance(1500);
        activity.findViewById(R.id.createVideo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(paths.get(2), paths.get(1)), intent.getStringArrayListExtra("result"));
        // Once the editor is started, the footer is emptied.
        assertEquals(0, footer.getChildCount());
    }

    @Test
    public void aThirteenthPickIsRefused() throws Exception {
        Host.samplePhotos(1);
        StartActivity activity = start();
        RecyclerView grid = openGallery(activity);
        // Clicking the same cell counts again each time, so thirteen clicks reach the limit of
        // twelve and the last is refused.
        for (int i = 0; i < 13; i++)
            grid.getChildAt(0).performClick();
        assertEquals(12, ((LinearLayout) activity.findViewById(R.id.footer)).getChildCount());
        assertEquals(activity.getString(R.string.too_many_images), message(ShadowDialog.getLatestDialog()));
    }
}
