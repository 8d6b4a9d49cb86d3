/*
 * Runs a frame-by-frame preview for a transition whose look comes from draw, which this class does
 * not override. preview adds a square overlay next to the given ImageView, which shows the
 * previous slide. A ValueAnimator from 0 to 1 then renders draw into a new square bitmap on each
 * frame and puts it in the overlay. On end the overlay is removed and the inherited preview runs
 * on the original view; on cancel that view is left on the next slide, and stopPreview cancels the
 * animators.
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

public class CustomMaskTransition extends Transition{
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

        // Frames are square with this side, taken from the next bitmap's width.
        imageWidth = getNextBitmap().getWidth();

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        // setDuration rejects negative values, so the absolute value is passed.
        valueAnimator.setDuration(Math.abs(duration));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The end listener nulls the overlay, so frames that arrive after that cancel the
                // animation rather than draw.
                if (newImageView == null) {
                    animation.cancel();
                    return;
                }

                float percent = (float) animation.getAnimatedValue();

                // A new bitmap and canvas are made for every frame; the animated value, from 0 to
                // 1, is the progress handed to draw.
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
                CustomMaskTransition.super.preview(CustomMaskTransition.this.imageView);

                CustomMaskTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (CustomMaskTransition.this.imageView != null) {
                    // Only while the original view is still set: it is left showing the next slide
                    // and the overlay is removed.
                    CustomMaskTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    CustomMaskTransition.this.imageView = null;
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
