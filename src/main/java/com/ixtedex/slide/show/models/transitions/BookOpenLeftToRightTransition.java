/*
 * Draws a book-page transition in which the next slide swings open from the left edge over the
 * previous slide, turned about the vertical axis by a Camera angle driven by progress.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;

public class BookOpenLeftToRightTransition extends BookTransition {

    Camera camera = new Camera();

    public BookOpenLeftToRightTransition () {
        indexOfTransition = 21;
        iconForFooter = R.drawable.transition_icon_book_open_right;
    }

    @Override
    public void draw(Canvas canvas, float progressX) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();


        canvas.drawBitmap(prevBitmap, 0, 0, getPaint());

        canvas.translate(0, canvas.getHeight() / 2);

        Matrix matrix = new Matrix();
        camera.save();
        // The angle falls from 90 degrees at progress 0, edge-on, to 0 at progress 1, flat, so no
        // mirrored bitmap is needed.
        camera.rotate(0, 90 - 90 * progressX, 0);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(0, -canvas.getHeight() / 2);

        canvas.drawBitmap(nextBitmap, matrix, mPaint);

        canvas.translate(0, -canvas.getHeight() / 2);


        App.drawWatermark(canvas);
    }
}
