/*
 * Draws and previews a cross-fade from the previous slide to the next. draw paints the previous
 * bitmap in full and then the next one on top with an alpha taken from the position. preview
 * builds the same effect with views: a SquareImageView holding the next bitmap is placed over the
 * given ImageView, which shows the previous bitmap, and an ObjectAnimator raises the overlay's
 * alpha from 0 to 1. The overlay, the target view, the parent and the animator are kept in fields
 * so the listener and stopPreview can finish or undo the preview.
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

public class FadeInTransition extends Transition {

        @Override
        public void draw(final Canvas canvas, float position) {
                Bitmap prevBitmap = getPrevBitmap();
                Bitmap nextBitmap = getNextBitmap();

                canvas.drawBitmap(prevBitmap, 0, 0, getPaint());

                // Position 0 gives alpha 0 and position 1 gives 255; at position 0.5 the cast
                // truncates 127.5 to 127.
                getPaint().setAlpha((int)(255 * position));
                canvas.drawBitmap(nextBitmap, 0, 0, getPaint());
                // The paint goes back to opaque, so the next frame draws the previous image whole.
                getPaint().setAlpha(255);
                App.drawWatermark(canvas);
        }

        SquareImageView newImageView;
        ImageView imageView;
        ObjectAnimator alphaAnimator;
        ViewGroup parent;

        public FadeInTransition(){
                indexOfTransition=4;
                iconForFooter= R.drawable.transition_icon_fade;
        }

        @Override
        public void preview(ImageView imageView) {
                Log.i("TAGG","Preview FadeInTransition");
                this.imageView=imageView;

                // Unlike the other previews this one has no null check, so imageView must have a
                // ViewGroup parent.
                parent=(ViewGroup)imageView.getParent();
                newImageView=new SquareImageView(parent.getContext());
                newImageView.setLayoutParams(imageView.getLayoutParams());


                // The previous bitmap goes under and the next on the overlay, so the fade shows
                // the next image over the old one.
                imageView.setImageBitmap(getPrevBitmap());
                newImageView.setImageBitmap(getNextBitmap());
                newImageView.bringToFront();
                parent.addView(newImageView);
                // The overlay is added last to the parent, so in index drawing order it covers
                // imageView while its alpha climbs.
                alphaAnimator= ObjectAnimator.ofFloat(newImageView, View.ALPHA, 0.0f, 1.0f);
                alphaAnimator.setDuration(duration);
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // Removes the overlay, clears the field, then passes the stored
                                // view to the base class's preview.
                                parent.removeView(newImageView);
                                newImageView=null;
                                FadeInTransition.super.preview(FadeInTransition.this.imageView);
                                FadeInTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                                // Animator.cancel() calls this before onAnimationEnd, so this
                                // handler shows the next bitmap directly and clears imageView; the
                                // check returns when imageView is already null.
                                if(null == FadeInTransition.this.imageView){
                                        return;
                                }
                                FadeInTransition.this.imageView.setImageBitmap(FadeInTransition.this.getNextBitmap());
                                parent.removeView(newImageView);
                                FadeInTransition.this.imageView=null;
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
                // alphaAnimator is null until a preview has run.
                if (null == alphaAnimator) {
                        return;
                }
                alphaAnimator.cancel();
        }
}
