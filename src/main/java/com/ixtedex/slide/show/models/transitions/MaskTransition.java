/*
 * Reveals the next slide through a mask image that grows from the centre over the previous slide.
 * Each frame draws the mask, scaled to a centred square, into an empty bitmap, then draws the next
 * bitmap over it with an SRC_IN paint, so the next image appears only where the mask has pixels.
 * draw takes the square's side from the position value. preview runs the same steps from a
 * ValueAnimator, painting into an overlay SquareImageView placed above the given ImageView, which
 * shows the previous bitmap. mask must be decoded, by setMask or by preview, before draw runs.
 * maskResource and scaleIndex are never assigned in this class.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.helpers.BasicConst;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class MaskTransition extends Transition {
        Bitmap bitmap;
        Bitmap frame;
        public int maskResource;
        Bitmap mask;
        int imageWidth;
        float scaleIndex;
        /**
         * Plain paint for the previous image, the mask and the finished frame; getPaint() carries
         * the SRC_IN mode and is used only for the next image.
         */
        Paint p=new Paint();

        /**
         * Field initializers run before the constructor body, so mPorterDuffXferMode is already
         * built here, though it is declared further down.
         */
        public MaskTransition(){
                getPaint().setAntiAlias(false);
                getPaint().setFilterBitmap(true);
                getPaint().setDither(false);
                getPaint().setXfermode(mPorterDuffXferMode);
        }

        @Override
        public void draw(final Canvas canvas, float position) {
                Bitmap prevImage = getPrevBitmap();
                Bitmap nextImage = getNextBitmap();
                imageWidth=BasicConst.IMAGE_W_H;
                canvas.drawBitmap(prevImage,0,0,p);

                // A new ARGB_8888 frame each call starts fully transparent, so only the mask drawn
                // this frame decides where the next image shows.
                frame=Bitmap.createBitmap(imageWidth,imageWidth, Bitmap.Config.ARGB_8888);
                Canvas frameCanvas=new Canvas(frame);

                // The side grows linearly with position: with an image side of 1000, scaleIndex 2
                // and position 0.25, w is 500 and off is 250, giving the square 250..750; once w
                // passes the image side, off goes negative and the mask spills past the frame.
                // With scaleIndex at its default of 0, w is 0.
                int  w=(int) (imageWidth*scaleIndex*position);
                int off=(imageWidth-w)/2;

                frameCanvas.drawBitmap(mask,null,new Rect(off,off,off+w,off+w),p);
                frameCanvas.drawBitmap(nextImage, 0, 0, getPaint());
                canvas.drawBitmap(frame,0,0,p);
                Log.i("","");
                 App.drawWatermark(canvas);

        }
        /**
         * Decodes only once: a mask already loaded is kept, while preview decodes again on each
         * call where maskResource is above 0.
         */
        public void setMask(Context context){
                if(null==mask){
                        mask=BitmapFactory.decodeResource(context.getResources(),maskResource);
                }
        }


        SquareImageView newImageView;
        ImageView imageView;
        ValueAnimator valueAnimator;
        ViewGroup parent;
        Canvas canvas;
        private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        @Override
        public void preview(ImageView imageView) {
                // Decoding is skipped for a null view or a maskResource of 0 or less, and the
                // method returns while mask is still null, or with no view to animate.
                if(null!=imageView&&maskResource>0){
                        mask=BitmapFactory.decodeResource(imageView.getResources(),maskResource);
                }
                if(null==mask||null==imageView)return;
                Paint p=createPaint(false);
                p.setXfermode(mPorterDuffXferMode);
                Log.i("TAGG","Preview FadeInTransition");
                this.imageView=imageView;

                parent=(ViewGroup)imageView.getParent();
                newImageView=new SquareImageView(parent.getContext());
                newImageView.setLayoutParams(imageView.getLayoutParams());
                imageView.setImageBitmap(getPrevBitmap());

                newImageView.bringToFront();
                parent.addView(newImageView);
                // The mask's full side is read from the next bitmap's width here, not from
                // BasicConst as in draw.
                imageWidth=getNextBitmap().getWidth();

                int  maxMaskSide=(int)(imageWidth*scaleIndex);
                // The animated value is the mask side in pixels, from 0 up to the image width
                // times scaleIndex.
                valueAnimator= ValueAnimator.ofInt(0, maxMaskSide);
                // ValueAnimator.setDuration rejects a negative value, so the absolute value is
                // passed.
                valueAnimator.setDuration(Math.abs(duration));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                                // Inside this listener, p is preview's local SRC_IN paint, while
                                // MaskTransition.this.p is the plain field paint, so the mask is
                                // drawn normally and the next bitmap is clipped to it.
                                int c = (int) animation.getAnimatedValue();
                                        // newImageView is null once the end handler has run, so
                                        // any later update stops the animation instead of drawing.
                                        if(null==newImageView){
                                                animation.cancel();
                                                return;
                                        }
                                        // Each update paints into a new bitmap, so no earlier mask
                                        // size lingers in the overlay.
                                        bitmap=Bitmap.createBitmap(imageWidth,imageWidth, Bitmap.Config.ARGB_4444);
                                        canvas=new Canvas(bitmap);
                                        int off=(imageWidth-c)/2;
                                        canvas.drawBitmap(mask,null,new Rect(off,off,off+c,off+c),MaskTransition.this.p);
                                        canvas.drawBitmap(getNextBitmap(), 0, 0, p);
                                        newImageView.setImageBitmap(bitmap);
                        }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                                // Removes the overlay, clears the field so the update listener
                                // stops, then hands the view to the base class's preview.
                                parent.removeView(newImageView);
                                newImageView=null;
                                MaskTransition.super.preview(MaskTransition.this.imageView);
                                MaskTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                                // Animator.cancel() calls this before onAnimationEnd, so this
                                // handler shows the next bitmap in full and clears imageView; the
                                // check returns if imageView is already null.
                                if(null == MaskTransition.this.imageView){
                                        return;
                                }
                                MaskTransition.this.imageView.setImageBitmap(MaskTransition.this.getNextBitmap());
                                parent.removeView(newImageView);
                                MaskTransition.this.imageView=null;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                });
                valueAnimator.start();
        }
        private Paint createPaint(boolean antiAlias) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setAntiAlias(antiAlias);
                p.setFilterBitmap(true);
                p.setDither(false);
                return p;
        }
        @Override
        public void stopPreview() {
                super.stopPreview();
                // valueAnimator stays null when no preview got past its mask and view checks.
                if (null == valueAnimator) {
                        return;
                }
                valueAnimator.cancel();
        }


}
