/*
 * Reveals the next slide through two sets of vertical stripes that slide in from the top and
 * bottom until they meet. The constructor paints alternating black stripes into two square mask
 * bitmaps. Each draw places both masks in an offscreen buffer at offsets set by fraction, then
 * draws the next bitmap into that buffer with SRC_IN so it shows only inside mask pixels. The
 * buffer is then drawn over the previous bitmap, and the superclass draw runs last.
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

public class VerticalGridTransition extends CustomMaskTransition {
	
	Bitmap topGrid;
	Bitmap bottomGrid;
	Bitmap bmp;
	private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	Canvas tmpCanvas;
	Paint tmpPaint;
	
	public VerticalGridTransition(){
		indexOfTransition = 24;
		iconForFooter = R.drawable.transition_icon_checkers_close_vertical;
		topGrid = Bitmap.createBitmap(BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_4444);
		Canvas tempCanvas = new Canvas(topGrid);
		bottomGrid = Bitmap.createBitmap(BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_4444);
		Canvas tempCanvas2 = new Canvas(bottomGrid);
		
		// alternating vertical stripes, split between the two grids
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		boolean top = true;
		// Ten stripes 102 px wide span x from 0 to 1020; even-index stripes go to topGrid and
		// odd-index stripes to bottomGrid.
		for (int i = 0; i < 10; i++){
			RectF tmp = new RectF(i*102f, 0, (i+1)*102f, BasicConst.IMAGE_W_H);
			if (top){
				tempCanvas.drawRect(tmp, black);
			}else{
				tempCanvas2.drawRect(tmp, black);
			}
			top = !top;
		}
		
		bmp = Bitmap.createBitmap(BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_8888);
		tmpPaint = createPaint(false);
		// SRC_IN keeps source pixels only where the destination already has alpha, so the next
		// image is clipped to the stripes.
		tmpPaint.setXfermode(mPorterDuffXferMode);
	}
	
    private Paint createPaint(boolean useFilter){
       Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);            
       // This overrides the ANTI_ALIAS_FLAG passed to the constructor, so createPaint(false)
       // returns a paint without anti-aliasing.
       paint.setAntiAlias(useFilter);
       paint.setFilterBitmap(true);
       paint.setDither(false);     
       return paint;
    }

	@Override
	public void draw(Canvas canvas, float fraction) {
		// A fresh transparent buffer is made at the start of a run; later frames reuse bmp, so
		// earlier mask and image pixels stay in it.
		if (fraction == 0){
			bmp = Bitmap.createBitmap(BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H, Bitmap.Config.ARGB_8888);
		}
		Bitmap prevBitmap = getPrevBitmap();
		Bitmap nextBitmap = getNextBitmap();

		canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
		tmpCanvas = new Canvas(bmp);
		// topGrid is offset by height*(fraction-1), for example -0.75*h at fraction 0.25, and
		// reaches 0 at fraction 1; bottomGrid mirrors this from below.
		tmpCanvas.drawBitmap(topGrid, 0, canvas.getHeight()*(fraction-1), null);
		tmpCanvas.drawBitmap(bottomGrid, 0, canvas.getHeight()*(1-fraction), null);
		tmpCanvas.drawBitmap(nextBitmap, 0, 0, tmpPaint);
		canvas.drawBitmap(bmp, 0, 0, getPaint());
		super.draw(canvas, fraction);
		
		
	}
}
