/*
 * Plays an on-screen preview for transitions whose frames come from draw. preview adds a square
 * overlay to the parent of the given ImageView, which shows the previous slide. A ValueAnimator
 * running from 0 to 1 then renders draw into a new bitmap on each frame and shows it in the
 * overlay. When the animation ends, the overlay is removed and the inherited preview runs on the
 * original view; stopPreview cancels the animators.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class BookTransition extends Transition {
    ImageView imageView;
    ValueAnimator valueAnimator;
    ViewGroup parent;
    SquareImageView newImageView;
    ObjectAnimator alphaAnimator;
    Bitmap bitmap;
    Canvas canvas;
    int imageWidth;

    @Override
    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;

        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);

        // The next bitmap's width sets both sides of every frame bitmap, so frames are square; a
        // 1080-wide slide gives 1080 by 1080 frames.
        imageWidth = getNextBitmap().getWidth();

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        // setDuration rejects negative values, so the absolute value is passed.
        valueAnimator.setDuration(Math.abs(duration));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once the end listener has cleared the overlay, any later frame cancels the
                // animation instead of drawing.
                if (newImageView == null) {
                    animation.cancel();
                    return;
                }

                float percent = (float) animation.getAnimatedValue();

                // A fresh bitmap and canvas are made per frame, so a frame already shown is never
                // drawn over.
                bitmap = Bitmap.createBitmap(imageWidth, imageWidth, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
                draw(canvas, percent);


                newImageView.setImageBitmap(bitmap);

            }

        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parent.removeView(newImageView);
                newImageView = null;
                BookTransition.super.preview(BookTransition.this.imageView);

                BookTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Acts only while the original view is still set, before the end listener clears
                // it, and leaves that view on the next slide.
                if (BookTransition.this.imageView != null) {
                    BookTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    BookTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();

        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }
}
