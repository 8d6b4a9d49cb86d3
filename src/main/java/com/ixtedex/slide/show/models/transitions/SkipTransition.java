/*
 * Renders frames by drawing the previous bitmap and then the next bitmap with an alpha scaled from
 * fraction, and previews with no animation of its own. preview hands the image directly to the
 * base class preview.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.components.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class SkipTransition extends Transition {
	
	ImageView imageView;
	SquareImageView newImageView;
	RelativeLayout parent;
	
	public SkipTransition(){
		indexOfTransition = 11;
		iconForFooter = R.drawable.transition_icon_skip;
	}
	
	@Override
	public void draw(Canvas canvas, float fraction) {
		Bitmap prevBitmap = getPrevBitmap(); 
		Bitmap nextBitmap = getNextBitmap();

		canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
		// The alpha rises from 0 at fraction 0 to 255 at fraction 1.
		getPaint().setAlpha((int)(fraction*255));
		canvas.drawBitmap(nextBitmap, 0, 0, getPaint());
		getPaint().setAlpha(0);
		App.drawWatermark(canvas);
	}
	@Override
	public void preview(ImageView image){
		imageView = image;
		// imageView holds the image only for the duration of the base call and is cleared right
		// after it.
		super.preview(imageView);
		imageView = null;
        Log.i("TAGG","Preview FadeInTransition");

    }
}
