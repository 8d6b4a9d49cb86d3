/*
 * Draws a book-page transition in which the next slide swings in from the right edge over the
 * previous slide. getNextBitmap gives a horizontally mirrored copy of the base bitmap. draw turns
 * that copy about the vertical axis, hinged at the right edge.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;

public class BookOpenRightToLeftTransition extends BookTransition {
    /**
     * Mirrored copy, created on first use and then returned unchanged.
     */
    Bitmap nextBmp;
    Camera camera = new Camera();

    @Override
    protected Bitmap getNextBitmap() {
        if (nextBmp == null) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1,1);
            nextBmp = Bitmap.createBitmap(super.getNextBitmap(), 0, 0, super.getNextBitmap().getWidth(), super.getNextBitmap().getHeight(), matrix, true);
            nextBmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        }

        return nextBmp;
    }

    public BookOpenRightToLeftTransition () {
        indexOfTransition = 22;
        iconForFooter = R.drawable.transition_icon_book_open_left;
    }

    @Override
    public void draw(Canvas canvas, float progressX) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();

        canvas.drawBitmap(prevBitmap, 0, 0, getPaint());

        canvas.translate(canvas.getWidth(), canvas.getHeight() / 2);

        Matrix matrix = new Matrix();
        camera.save();
        // The angle rises from 90 degrees at progress 0, edge-on, to 180 at progress 1; the
        // 180-degree turn undoes the mirroring so the slide reads normally, and at 0.5 the angle
        // is 135.
        camera.rotate(0, 90 + 90 * progressX, 0);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(0, -canvas.getHeight() / 2);

        canvas.drawBitmap(nextBitmap, matrix, mPaint);

        // Restores the canvas origin before the watermark is drawn.
        canvas.translate(-canvas.getWidth(), -canvas.getHeight() / 2);

        App.drawWatermark(canvas);
    }
}
