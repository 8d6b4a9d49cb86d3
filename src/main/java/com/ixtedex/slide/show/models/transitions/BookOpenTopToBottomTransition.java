/*
 * Draws a book-page transition in which the next slide folds down from the top edge over the
 * previous slide, turned about the horizontal axis hinged at the top.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;

public class BookOpenTopToBottomTransition extends BookTransition {

    Camera camera = new Camera();

    public BookOpenTopToBottomTransition() {
        indexOfTransition = 23;
        iconForFooter = R.drawable.transition_icon_book_open_bottom;
    }

    @Override
    public void draw(Canvas canvas, float progressX) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();


        canvas.drawBitmap(prevBitmap, 0, 0, getPaint());

        canvas.translate(canvas.getWidth() / 2, 0);

        Matrix matrix = new Matrix();
        camera.save();
        // The angle goes from 270 degrees, edge-on, to 360 at progress 1, a full turn that leaves
        // the slide upright, so no mirroring is needed.
        camera.rotate(270 + 90 * progressX, 0, 0);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-canvas.getWidth() / 2, 0);

        canvas.drawBitmap(nextBitmap, matrix, mPaint);

        canvas.translate(-canvas.getWidth() / 2, 0);


        App.drawWatermark(canvas);
    }
}
