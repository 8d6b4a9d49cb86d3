/*
 * Slides the next slide up from the bottom. draw paints the previous slide, then the next one
 * shifted down by a share of the height that shrinks as progress grows. preview instead shows the
 * next slide in the given view and moves an overlay holding the previous slide upward. It hands
 * over to the inherited preview when the animation ends.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class BottomToTopTransition extends Transition {
    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    ObjectAnimator alphaAnimator;

    public BottomToTopTransition() {
        indexOfTransition = 16;
        iconForFooter = R.drawable.transition_icon_up;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();

        canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
        // The next slide's top sits at height times (1 - progress): with a 1000-pixel canvas at
        // progress 0.25 it is at 750, and at progress 1 it covers the canvas.
        canvas.drawBitmap(nextBitmap, 0, canvas.getHeight() * (1 - progress), getPaint());
        App.drawWatermark(canvas);
    }

    @Override
    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;

        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // The overlay's Y goes from 0 to minus the view's height; if the view has not been laid
        // out, its height is 0 and the overlay does not move.
        alphaAnimator = ObjectAnimator.ofFloat(newImageView, View.Y, 0, -imageView.getHeight());
        alphaAnimator.setDuration(duration);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parent.removeView(newImageView);
                newImageView = null;
                BottomToTopTransition.super.preview(BottomToTopTransition.this.imageView);

                BottomToTopTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Runs the cancel cleanup only while the original view is still set, leaving that
                // view on the next slide.
                if (BottomToTopTransition.this.imageView != null) {
                    BottomToTopTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    BottomToTopTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnimator.start();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }
}
