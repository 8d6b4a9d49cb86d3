/*
 * Reveals the next slide through horizontal stripes that slide in from both sides over the
 * previous slide. The constructor paints two stripe masks once: even-numbered stripes go to
 * leftGrid and odd-numbered ones to rightGrid. Each draw call slides leftGrid in from the left and
 * rightGrid from the right onto the bitmap bmp. It then draws the next bitmap onto bmp with an
 * SRC_IN paint, so the next image shows only where stripes have landed, and lays bmp over the
 * previous bitmap. The frame ends with the parent class's draw.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.helpers.BasicConst;

public class HorizontalGridTransition extends CustomMaskTransition {
        private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        public HorizontalGridTransition(){
                indexOfTransition=25;
                iconForFooter= R.drawable.transition_icon_checkers_close_horizontal;

                leftGrid=Bitmap.createBitmap(BasicConst.IMAGE_W_H,BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_4444);
                Canvas lgc=new Canvas(leftGrid);
                rightGrid=Bitmap.createBitmap(BasicConst.IMAGE_W_H,BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_4444);
                Canvas rgc=new Canvas(rightGrid);

                Paint p=new Paint();
                p.setColor(Color.BLACK);
                boolean left=true;
                // Ten stripes 102 pixels tall, from y 0 to 1020, alternate between the masks:
                // stripe 0 goes to leftGrid, stripe 1 to rightGrid, and so on.
                for (int i = 0; i < 10; i++) {
                        RectF r=new RectF(0,i*102f,BasicConst.IMAGE_W_H,(i+1)*102f);
                        if(left){
                                lgc.drawRect(r,p);
                        }else {
                                rgc.drawRect(r,p);
                        }
                        left=!left;
                }
                bmp=Bitmap.createBitmap(BasicConst.IMAGE_W_H,BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_8888);
                // SRC_IN keeps the destination's alpha, so drawing the next bitmap with this paint
                // fills only pixels where a stripe is already opaque.
                tmpPaint=createPaint(false);
                tmpPaint.setXfermode(mPorterDuffXferMode);
        }
        Bitmap bmp;
        Bitmap leftGrid;
        Bitmap rightGrid;
        Canvas tmpCanvas;
        Paint tmpPaint;

        /**
         * ANTI_ALIAS_FLAG is set, then setAntiAlias overrides it with the argument; bitmap
         * filtering is always on.
         */
        private Paint createPaint(boolean antiAlias) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setAntiAlias(antiAlias);
                p.setFilterBitmap(true);
                p.setDither(false);
                return p;
        }

        @Override
        public void draw(final Canvas canvas, float position) {
                // bmp keeps its pixels from frame to frame, so covered areas stay filled; it is
                // replaced by an empty bitmap only when position is exactly 0.
                if(position==0f){
                        bmp=Bitmap.createBitmap(BasicConst.IMAGE_W_H,BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_8888);
                }
                Bitmap prevBitmap = getPrevBitmap();
                Bitmap nextBitmap = getNextBitmap();
                canvas.drawBitmap(prevBitmap, 0 , 0, getPaint());
                tmpCanvas=new Canvas(bmp);

                // At width 1000 and position 0.3, leftGrid is drawn at x -700 and rightGrid at x
                // 700; both reach x 0 at position 1.
                tmpCanvas.drawBitmap(leftGrid, canvas.getWidth() *(-1f+position) , 0, null);
                tmpCanvas.drawBitmap(rightGrid, canvas.getWidth() * (1f-position), 0, null);
                tmpCanvas.drawBitmap(nextBitmap, 0 , 0, tmpPaint);
                canvas.drawBitmap(bmp, 0, 0, getPaint());
                super.draw(canvas,position);

        }
}
