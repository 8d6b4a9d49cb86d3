/*
 * Moves both slides right together, so the next slide pushes the previous one off the right edge.
 * draw paints both with horizontal offsets tied to progress. preview animates the given ImageView,
 * which shows the next slide, and an overlay showing the previous one side by side in one
 * AnimatorSet. When the set ends the overlay is removed and the inherited preview runs on the
 * original view.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.AnimatorSet;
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

public class DoubleLeftToRightTransition extends Transition{
    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    AnimatorSet animatorSet;

    public  DoubleLeftToRightTransition() {
        indexOfTransition = 10;
        iconForFooter = R.drawable.transition_icon_right_move;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();

        // The previous slide's left edge sits at width times progress and the next one's a full
        // width further left; with a 1080-pixel canvas at progress 0.25 they are at 270 and -810.
        canvas.drawBitmap(prevBitmap, canvas.getWidth() * progress, 0, getPaint());
        canvas.drawBitmap(nextBitmap, canvas.getWidth() * (-1 + progress), 0, getPaint());

        App.drawWatermark(canvas);
    }

    @Override
    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;

        // Returns after storing null, so no overlay or animator is created for a missing view.
        if (imageView == null) {
            Log.i("TAGG", "Preview FadeInTransition");
            return;
        }

        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);

        // The overlay's X goes from 0 to the view width and the original view's from minus the
        // width to 0, matching the two offsets in draw.
        ObjectAnimator newImageAnimator = ObjectAnimator.ofFloat(newImageView, View.X, 0, imageView.getWidth());
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(imageView, View.X, -imageView.getWidth(), 0);



        animatorSet = new AnimatorSet();
        animatorSet.playTogether(newImageAnimator, imageAnimator);
        animatorSet.setDuration(duration);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parent.removeView(newImageView);
                newImageView = null;
                DoubleLeftToRightTransition.super.preview(DoubleLeftToRightTransition.this.imageView);

                DoubleLeftToRightTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Guarded by the original view still being set; it shows the next slide there and
                // removes the overlay.
                if (DoubleLeftToRightTransition.this.imageView != null) {
                    DoubleLeftToRightTransition.this.imageView.setImageBitmap(getNextBitmap());

                    parent.removeView(newImageView);
                    DoubleLeftToRightTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();

        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
