/*
 * Draws and previews a push transition in which the previous slide leaves to the left while the
 * next slide comes in from the right. draw paints one frame from a position value by offsetting
 * both bitmaps by a share of the canvas width. preview moves real views instead: an extra
 * SquareImageView holding the previous bitmap is laid over the given ImageView, which shows the
 * next bitmap, and one AnimatorSet moves both. The overlay, the target view, the parent and the
 * animator are kept in fields so that the listener and stopPreview can finish or undo the preview
 * later.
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

public class DoubleRightToLeftTransition extends Transition {
        public DoubleRightToLeftTransition(){
                indexOfTransition=8;
                iconForFooter= R.drawable.transition_icon_left_move;
        }

        @Override
        public void draw(final Canvas canvas, float position) {
                Bitmap prevBitmap = getPrevBitmap();
                Bitmap nextBitmap = getNextBitmap();
                // Both bitmaps shift by the same share of the width, so they stay edge to edge; at
                // width 800 and position 0.25 the previous one is drawn at x -200 and the next at
                // x 600.
                canvas.drawBitmap(prevBitmap, canvas.getWidth() *(-position) , 0, getPaint());
                canvas.drawBitmap(nextBitmap, canvas.getWidth() *(1f-position), 0, getPaint());
                App.drawWatermark(canvas);
        }

        SquareImageView newImageView;
        ImageView imageView;
        AnimatorSet as;
        ViewGroup parent;

        @Override
        public void preview(ImageView imageView) {
                Log.i("TAGG","Preview FadeInTransition");
                this.imageView=imageView;
                if (null == imageView) {
                        Log.i("TAGG","Preview FadeInTransition");
                        return;
                }
                // The overlay copies imageView's layout params and is added to the same parent
                // last, so in the parent's index drawing order it covers imageView.
                parent=(ViewGroup)imageView.getParent();
                newImageView=new SquareImageView(parent.getContext());
                newImageView.setLayoutParams(imageView.getLayoutParams());
                imageView.setImageBitmap(getNextBitmap());
                newImageView.setImageBitmap(getPrevBitmap());
                newImageView.bringToFront();
                parent.addView(newImageView);


                // Widths are read once, when the preview starts; the overlay leaves by one width
                // while imageView comes in from one width to the right.
                ObjectAnimator moveAnimator0=ObjectAnimator.ofFloat(newImageView,View.X,0,-imageView.getWidth());
                ObjectAnimator moveAnimator1=ObjectAnimator.ofFloat(imageView,View.X,imageView.getWidth(),0);
                as=new AnimatorSet();
                as.playTogether(moveAnimator0,moveAnimator1);
                as.setDuration(duration);

                as.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // The overlay is removed and the field cleared first, so an update
                                // or cancel arriving later finds no overlay; the view then goes to
                                // the base class's preview.
                                parent.removeView(newImageView);
                                newImageView=null;
                                DoubleRightToLeftTransition.super.preview(DoubleRightToLeftTransition.this.imageView);
                                DoubleRightToLeftTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                                // Animator.cancel() calls this before onAnimationEnd, so this
                                // handler leaves the view on the next bitmap, removes the overlay
                                // and clears imageView; the check returns when imageView was
                                // already cleared.
                                if(null == DoubleRightToLeftTransition.this.imageView){
                                        return;
                                }
                                DoubleRightToLeftTransition.this.imageView.setImageBitmap(DoubleRightToLeftTransition.this.getNextBitmap());
                                parent.removeView(newImageView);
                                DoubleRightToLeftTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                });
                as.start();
        }

        @Override
        public void stopPreview() {
                super.stopPreview();
                // as stays null until a preview has built its animator.
                if (null == as) {
                        return;
                }
                as.cancel();
        }
}
