/*
 * Draws and previews a push transition in which the previous slide moves down and out while the
 * next slide drops in from above. draw paints one frame by offsetting both bitmaps vertically by a
 * share of the canvas height, taken from the position value. preview lays an extra SquareImageView
 * holding the previous bitmap over the given ImageView, which shows the next bitmap, and moves
 * both along Y with one AnimatorSet. The overlay, the target view, the parent and the animator are
 * kept in fields so the listener and stopPreview can finish or undo the preview.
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

public class DoubleTopToBottomTransition extends Transition {
        public DoubleTopToBottomTransition(){
                indexOfTransition=3;
                iconForFooter= R.drawable.transition_icon_down_move;
        }
        @Override
        public void draw(final Canvas canvas, float position) {
                Bitmap prevBitmap = getPrevBitmap();
                Bitmap nextBitmap = getNextBitmap();
                // At height 800 and position 0.5 the previous bitmap is drawn at y 400 and the
                // next at y -400, so the two touch at the middle; at position 1 the next one fills
                // the canvas.
                canvas.drawBitmap(prevBitmap, 0, canvas.getHeight() *position , getPaint());
                canvas.drawBitmap(nextBitmap, 0, canvas.getHeight() *(position-1f), getPaint());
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
                // The overlay takes imageView's layout params and is added to the parent last, so
                // in index drawing order it sits above imageView.
                parent=(ViewGroup)imageView.getParent();
                newImageView=new SquareImageView(parent.getContext());
                newImageView.setLayoutParams(imageView.getLayoutParams());
                imageView.setImageBitmap(getNextBitmap());
                newImageView.setImageBitmap(getPrevBitmap());
                newImageView.bringToFront();
                parent.addView(newImageView);


                // The height is read once, when the preview starts; the overlay falls by one
                // height while imageView comes down from one height above to 0.
                ObjectAnimator moveAnimator0=ObjectAnimator.ofFloat(newImageView,View.Y,0,imageView.getHeight());
                ObjectAnimator moveAnimator1=ObjectAnimator.ofFloat(imageView,View.Y,-imageView.getHeight(),0);
                as=new AnimatorSet();
                as.playTogether(moveAnimator0,moveAnimator1);
                as.setDuration(duration);

                as.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // The overlay goes first and the field is cleared, then the stored
                                // view is handed to the base class's preview and forgotten.
                                parent.removeView(newImageView);
                                newImageView=null;
                                DoubleTopToBottomTransition.super.preview(DoubleTopToBottomTransition.this.imageView);
                                DoubleTopToBottomTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                                // cancel() delivers this callback before onAnimationEnd; the view
                                // is left on the next bitmap, and the check skips the work once
                                // imageView has been cleared.
                                if(null == DoubleTopToBottomTransition.this.imageView){
                                        return;
                                }
                                DoubleTopToBottomTransition.this.imageView.setImageBitmap(DoubleTopToBottomTransition.this.getNextBitmap());
                                parent.removeView(newImageView);
                                DoubleTopToBottomTransition.this.imageView=null;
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
                // as is null until a preview has built its animator.
                if (null == as) {
                        return;
                }
                as.cancel();
        }
}
