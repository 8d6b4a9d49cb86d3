/*
 * Opens the editor on two photos and follows its add-photo request into AddNewPhotoActivity. It
 * then picks eleven times from the grid. The picker counts the two photos already in the show
 * against the limit, refuses the pick past it with the too_many_images dialog, and on Done returns
 * the picks in click order as the "result" list.
 */
package com.ixtedex.slide.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gallery.views.CustomPickPhotoView;
import com.ixtedex.slide.show.Host;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.models.Slideshow;

import org.junit.After;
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
public class AddNewPhotoActivityTest {

    @After
    public void clear() {
        Host.clearShow();
    }

    @Test
    public void picksCountThePhotosAlreadyInTheShowAndReturnInOrder() throws Exception {
        // Two photos in the show is the case being tested: the picker's room is what is left of
        // the limit after them.
        ArrayList<String> paths = Host.samplePhotos(2);
        WorkActivity editor = WorkActivityTest.open(paths);
        editor.addNewImage();
        // The intent the editor started for a result is replayed to build the picker, so it
        // carries whatever extras the editor put in.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddNewPhotoActivity activity = Robolectric.buildActivity(AddNewPhotoActivity.class, request).setup().get();
        CustomPickPhotoView gallery = activity.findViewById(R.id.gridGallery);
        // Waits for more than one cell, since the clicks below alternate between cell 0 and cell
        // 1.
        Host.waitFor(() -> gallery.getChildCount() > 0 && ((RecyclerView) gallery.getChildAt(0)).getChildCount() > 1);
        RecyclerView grid = (RecyclerView) gallery.getChildAt(0);

        // 2 photos are in the show: 10 more fit, the 11th is refused
        for (int i = 0; i < 11; i++)
            grid.getChildAt(i % 2).performClick();
        // Ten picks plus the show's two make twelve, the same limit that StartActivityTest reaches
        // with a thirteenth pick.
        assertEquals(10, ((LinearLayout) activity.findViewById(R.id.footer)).getChildCount());
        assertEquals(activity.getString(R.string.too_many_images),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Moves past the 1 s double-tap guard before Done is clicked.
        Host.advance(1100);
        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("result");
        assertEquals(10, picked.size());
        // The clicks went cell 0 then cell 1, so the first two results are those cells, which the
        // assertion ties to the first and second sample photos.
        assertEquals(Arrays.asList(paths.get(0), paths.get(1)), picked.subList(0, 2));
    }
}
