/*
 * Launches the app's manifest launcher activity under Robolectric on five sample photos and waits
 * until the gallery grid has items and drawn thumbnails. It then saves a PNG of the whole window
 * to target/start-screen.png. Last, it prints the screen's name, the photo count and the footer's
 * pick count.
 */
package com.ixtedex.slide.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gallery.views.CustomPickPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would: `mvn -B test -Dtest=StartApp`. Writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The photos are on storage before the activity starts, so the gallery's first query can
        // find them.
        Host.samplePhotos(5);
        Host.setUp();
        // The launch intent names the manifest's launcher activity, so the test follows the
        // manifest rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final CustomPickPhotoView gallery = activity.findViewById(R.id.gridGallery);
        // First wait: the gallery has inflated its RecyclerView child and that child's adapter
        // holds at least one photo.
        Host.waitFor(() -> gallery.getChildCount() > 0
                && ((RecyclerView) gallery.getChildAt(0)).getAdapter().getItemCount() > 0);
        // Lets 11 s of main-thread time pass, as StartActivityTest.openGallery does to get past
        // the loader screen.
        Host.advance(11000);
        final RecyclerView grid = (RecyclerView) gallery.getChildAt(0);
        // Second wait: the last laid-out cell has a drawable, so thumbnails are decoded before the
        // screenshot is taken.
        Host.waitFor(() -> grid.getChildCount() > 0
                && ((android.widget.ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null);

        View root = activity.getWindow().getDecorView();
        // Drawing the decor view captures the whole window, footer included, not just the gallery.
        Bitmap screen = Host.screenshot(root);
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        LinearLayout footer = activity.findViewById(R.id.footer);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + App.getApplicationName(activity) + ")");
        System.out.println("Gallery shows " + grid.getAdapter().getItemCount() + " photos; "
                + footer.getChildCount() + " picked in the footer");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
