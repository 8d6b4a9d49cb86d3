/*
 * Draws and previews a transition in which images move horizontally. draw builds one frame for a
 * given fraction, with the next bitmap entering from the right edge over the previous one. preview
 * instead stacks a temporary view showing the previous bitmap over the given image view, which now
 * shows the next bitmap, and slides that overlay left. The animator, views and parent are kept in
 * fields so that stopPreview and the listener callbacks act on the same running preview.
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

public class RightToLeftTransition extends Transition {

	ImageView imageView;
	SquareImageView newImageView;
	ObjectAnimator alphaAnimator;
	ViewGroup parent;

	public RightToLeftTransition(){
		indexOfTransition = 7;
		iconForFooter = R.drawable.transition_icon_left;
	}

	@Override
	public void draw(Canvas canvas, float fraction) {
		Bitmap prevBitmap = getPrevBitmap();
		Bitmap nextBitmap = getNextBitmap();

		canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
		// The x offset shrinks from the full width to zero: on a 1000 px canvas, fraction 0.25
		// gives 750 and fraction 1 gives 0, fully covering the previous bitmap.
		canvas.drawBitmap(nextBitmap, (1-fraction)*canvas.getWidth(), 0, getPaint());
		App.drawWatermark(canvas);
	}
	@Override
	public void preview(ImageView image){
        Log.i("TAGG","Preview FadeInTransition");

		imageView = image;
		parent = (ViewGroup) image.getParent();

		newImageView = new SquareImageView(parent.getContext());
		newImageView.setLayoutParams(image.getLayoutParams());

		image.setImageBitmap(getNextBitmap());
		newImageView.setImageBitmap(getPrevBitmap());
		newImageView.bringToFront();
		parent.addView(newImageView);

		// Moves the overlay's X from 0 to minus the image width, so the image must already be laid
		// out; with a width of 0 the overlay does not move.
		alphaAnimator =ObjectAnimator.ofFloat(newImageView, View.X, 0, -image.getWidth());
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
				// Runs the base class preview on the original image only after the overlay has
				// been removed.
				RightToLeftTransition.super.preview(imageView);
				imageView = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// The null check makes a cancel do nothing once imageView has already been
				// cleared.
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
		if(alphaAnimator!=null){
			alphaAnimator.cancel();
		}
	}
}
