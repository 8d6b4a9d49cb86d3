/*
 * Draws and previews a transition between the previous and the next slide moving along the
 * horizontal axis. draw keeps the previous bitmap still and slides the next bitmap in from the
 * left over it. preview works the other way round with views: the given ImageView shows the next
 * bitmap, and a SquareImageView holding the previous bitmap is laid over it and slid right by one
 * width, uncovering the next image. The overlay, the target view, the parent and the animator are
 * kept in fields so the listener and stopPreview can finish or undo the preview.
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

public class LeftToRightTransition extends Transition {

        public LeftToRightTransition() {
                indexOfTransition=9;
                iconForFooter= R.drawable.transition_icon_right;
        }
        @Override
        public void draw(final Canvas canvas, float position) {
                Bitmap prevBitmap = getPrevBitmap();
                Bitmap nextBitmap = getNextBitmap();

                canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
                // At width 800 and position 0.25 the next bitmap is drawn at x -600; at position 1
                // it reaches x 0 and covers the previous bitmap.
                canvas.drawBitmap(nextBitmap, canvas.getWidth() * (position-1f), 0, getPaint());
                App.drawWatermark(canvas);
        }

        SquareImageView newImageView;
        ImageView imageView;
        ObjectAnimator alphaAnimator;
        ViewGroup parent;

        @Override
        public void preview(ImageView imageView) {
                Log.i("TAGG","Preview FadeInTransition");
                this.imageView=imageView;
                if (null == imageView) {
                        Log.i("TAGG","Preview FadeInTransition");

                        return;
                }

                // The overlay copies imageView's layout params and is added to the parent last, so
                // in index drawing order it lies above imageView.
                parent=(ViewGroup)imageView.getParent();
                newImageView=new SquareImageView(parent.getContext());
                newImageView.setLayoutParams(imageView.getLayoutParams());
                imageView.setImageBitmap(getNextBitmap());
                newImageView.setImageBitmap(getPrevBitmap());
                newImageView.bringToFront();
                parent.addView(newImageView);
                // Despite its name this animator moves the overlay's X from 0 to imageView's
                // width, read once here, when the preview starts.
                alphaAnimator= ObjectAnimator.ofFloat(newImageView, View.X, 0, imageView.getWidth());
                alphaAnimator.setDuration(duration);
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // Removes the overlay, clears the field, then hands the stored
                                // view to the base class's preview before forgetting it.
                                parent.removeView(newImageView);
                                newImageView=null;
                                LeftToRightTransition.super.preview(LeftToRightTransition.this.imageView);
                                LeftToRightTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                                // Animator.cancel() calls this before onAnimationEnd, so this
                                // handler leaves the view on the next bitmap, removes the overlay
                                // and clears imageView; the check returns if imageView is already
                                // null.
                                if(null == LeftToRightTransition.this.imageView){
                                        return;
                                }
                                LeftToRightTransition.this.imageView.setImageBitmap(LeftToRightTransition.this.getNextBitmap());
                                parent.removeView(newImageView);
                                LeftToRightTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                });
                alphaAnimator.start();
        }

        @Override
        public void stopPreview() {
                super.stopPreview();
                // alphaAnimator is null until a preview has built it.
                if (null == alphaAnimator) {
                        return;
                }
                alphaAnimator.cancel();
        }
}
