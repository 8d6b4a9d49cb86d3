/*
 * Draws a book-page transition in which the next slide folds up from the bottom edge over the
 * previous slide. getNextBitmap gives a vertically mirrored copy of the base next bitmap. draw
 * turns that copy about the horizontal axis with a Camera whose angle follows progress.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;

public class BookOpenBottomToTopTransition extends BookTransition {
    /**
     * Mirrored copy, built on the first getNextBitmap call and returned on every later call.
     */
    Bitmap nextBmp;
    Camera camera = new Camera();

    @Override
    protected Bitmap getNextBitmap() {
        if (nextBmp == null) {
            Matrix matrix = new Matrix();
            // Turning the copy upside down makes the page read upright once the camera has rotated
            // it 180 degrees.
            matrix.preScale(1,-1);
            nextBmp = Bitmap.createBitmap(super.getNextBitmap(), 0, 0, super.getNextBitmap().getWidth(), super.getNextBitmap().getHeight(), matrix, true);
            nextBmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        }

        return nextBmp;
    }

    public BookOpenBottomToTopTransition() {
        indexOfTransition = 20;
        iconForFooter = R.drawable.transition_icon_book_open_top;
    }

    @Override
    public void draw(Canvas canvas, float progressX) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();

        canvas.drawBitmap(prevBitmap, 0, 0, getPaint());

        canvas.translate(canvas.getWidth() / 2, canvas.getHeight());

        Matrix matrix = new Matrix();
        camera.save();
        // The angle runs from 270 degrees at progress 0, where the page is edge-on, to 180 at
        // progress 1, where it lies flat; at 0.5 it is 225.
        camera.rotate(270 - 90 * progressX, 0, 0);
        camera.getMatrix(matrix);
        camera.restore();
        // Centres the page horizontally on the hinge, so its top edge sits on the canvas's bottom
        // edge.
        matrix.preTranslate(-canvas.getWidth() / 2, 0);
        canvas.drawBitmap(nextBitmap, matrix, mPaint);
        canvas.translate(-canvas.getWidth() / 2, -canvas.getHeight());

        App.drawWatermark(canvas);
    }
}
