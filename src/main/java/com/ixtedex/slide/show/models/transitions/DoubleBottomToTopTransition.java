/*
 * Moves both slides up together, so the next slide pushes the previous one off the top. draw
 * paints both with vertical offsets tied to progress. preview reproduces the motion with two views
 * in one AnimatorSet: the given ImageView, now showing the next slide, and an overlay showing the
 * previous one. When the set ends the overlay is removed and the inherited preview runs on the
 * original view; stopPreview cancels the set.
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

public class DoubleBottomToTopTransition extends Transition{
    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    AnimatorSet animatorSet;

    public DoubleBottomToTopTransition () {
        indexOfTransition = 17;
        iconForFooter = R.drawable.transition_icon_up_move;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prevBitmap = getPrevBitmap();
        Bitmap nextBitmap = getNextBitmap();

        // Both slides move up together, as in the preview: at progress 0.5 the previous one is at
        // minus half height and the next at half.
        canvas.drawBitmap(prevBitmap, 0, canvas.getHeight() * (-progress), getPaint());
        canvas.drawBitmap(nextBitmap, 0, canvas.getHeight() * (1 - progress), getPaint());

        App.drawWatermark(canvas);
    }

    @Override
    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;

        // A null view is still stored before returning, so the field is cleared and no animation
        // starts.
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

        // The overlay goes from 0 to minus the view height while the original view comes up from
        // plus the height to 0; with an 800-pixel view, halfway through they sit at -400 and 400.
        ObjectAnimator newImageAnimator = ObjectAnimator.ofFloat(newImageView, View.Y, 0, -imageView.getHeight());
        ObjectAnimator imageAnimator = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getHeight(), 0);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(newImageAnimator, imageAnimator);
        // Set on the AnimatorSet, this duration applies to both child animators, so they stay in
        // step.
        animatorSet.setDuration(duration);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                parent.removeView(newImageView);
                newImageView = null;
                DoubleBottomToTopTransition.super.preview(DoubleBottomToTopTransition.this.imageView);

                DoubleBottomToTopTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Only acts while the original view is still set: it leaves that view on the next
                // slide and drops the overlay.
                if (DoubleBottomToTopTransition.this.imageView != null) {
                    DoubleBottomToTopTransition.this.imageView.setImageBitmap(getNextBitmap());

                    parent.removeView(newImageView);
                    DoubleBottomToTopTransition.this.imageView = null;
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
