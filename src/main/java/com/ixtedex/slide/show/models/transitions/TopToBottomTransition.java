/*
 * Draws frames as a fade of the next bitmap over the previous one, and previews on screen by
 * pushing an overlay of the previous image downward. preview sets the base image to the next
 * bitmap and adds an overlay holding the previous bitmap. It then animates the overlay's Y
 * position, and the listener removes the overlay on end or cancel. stopPreview cancels the stored
 * animator.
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

public class TopToBottomTransition extends Transition {
	
	ImageView imageView;
	SquareImageView newImageView;
	ObjectAnimator alphaAnimator;
	ViewGroup parent;
	
	public TopToBottomTransition() {
		indexOfTransition = 2;
		iconForFooter = R.drawable.transition_icon_down;
	}

	@Override
	public void draw(Canvas canvas, float fraction) {
		Bitmap prevBitmap = getPrevBitmap();
		Bitmap nextBitmap = getNextBitmap();

		canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
		// fraction 0.5 draws the next bitmap at alpha 127.
		getPaint().setAlpha((int)(fraction*255));
		canvas.drawBitmap(nextBitmap, 0, 0, getPaint());
		getPaint().setAlpha(0);
		App.drawWatermark(canvas);
	}

	@Override
	public void preview(ImageView image){
        Log.i("TAGG","Preview FadeInTransition");

		imageView = image;
		parent = (ViewGroup) image.getParent();

		newImageView = new SquareImageView(parent.getContext());
		newImageView.setLayoutParams(image.getLayoutParams());

		// The image under the overlay already shows the next slide, so it is uncovered as the
		// overlay moves down.
		image.setImageBitmap(getNextBitmap());
		newImageView.setImageBitmap(getPrevBitmap());
		newImageView.bringToFront();
		parent.addView(newImageView);

		
		// Animates Y from 0 to the image height, which needs the image to have been measured; at
		// height 0 the overlay never moves.
		alphaAnimator =ObjectAnimator.ofFloat(newImageView, View.Y, 0, image.getHeight());

		alphaAnimator.setDuration(duration);
		alphaAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				parent.removeView(newImageView);
				newImageView = null;
				TopToBottomTransition.super.preview(imageView);
				imageView = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// The null check skips the cleanup once imageView has already been cleared.
				if(imageView!=null){
					imageView.setImageBitmap(getNextBitmap());
					parent.removeView(newImageView);
					imageView = null;
				}
			}
		});
		alphaAnimator.start();
    }

	@Override
	public void stopPreview() {
		super.stopPreview();
		// The null check covers a stopPreview call made before any preview has created the
		// animator.
		if(alphaAnimator!=null){
			alphaAnimator.cancel();
		}
	}
}
