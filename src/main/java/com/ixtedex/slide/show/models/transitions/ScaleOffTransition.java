/*
 * Cross-fades the next slide over the previous one when rendering frames, and previews the change
 * on screen by shrinking an overlay of the previous image to nothing. draw paints the previous
 * bitmap opaque and then the next bitmap with an alpha that grows with fraction, using the paint
 * shared through the base class. preview places a temporary square view in the given image's
 * parent and starts an AnimatorSet. Its listener removes the overlay when the set ends or is
 * cancelled, and stopPreview cancels that set.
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

public class ScaleOffTransition extends Transition {
	
	ImageView imageView;
	SquareImageView newImageView;
	AnimatorSet animatorSet;
	ViewGroup parent;
	
	public ScaleOffTransition(){
		indexOfTransition = 18;
		iconForFooter = R.drawable.transition_icon_zoom_in;
	}
	
	@Override
	public void draw(Canvas canvas, float fraction) {
		Bitmap prevBitmap = getPrevBitmap();
		Bitmap nextBitmap = getNextBitmap();
		
		canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
		// Alpha is fraction scaled to 0..255 and truncated, so 0.5 gives 127 and 1 gives 255.
		getPaint().setAlpha((int)(fraction*255));
		canvas.drawBitmap(nextBitmap, 0, 0, getPaint());
		// Paint alpha goes back to opaque for the next frame's previous bitmap.
		getPaint().setAlpha(255);
		App.drawWatermark(canvas);
	}

	@Override
	public void preview(ImageView image){
        Log.i("TAGG","Preview FadeInTransition");

		imageView = image;
		parent = (ViewGroup) image.getParent();

		newImageView = new SquareImageView(parent.getContext());
		newImageView.setLayoutParams(image.getLayoutParams());

		// The base image already holds the next bitmap, so it shows through as the overlay
		// shrinks.
		image.setImageBitmap(getNextBitmap());
		newImageView.setImageBitmap(getPrevBitmap());
		newImageView.bringToFront();
		// addView appends the overlay as the last child, so it is drawn after, and on top of, the
		// original image.
		parent.addView(newImageView);

		// Both axes scale from 1 to 0 about the view's pivot, which defaults to its centre, so the
		// previous image shrinks toward the middle.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(newImageView, View.SCALE_X, 1f, 0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(newImageView, View.SCALE_Y, 1f, 0f);

		animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(duration);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				parent.removeView(newImageView);
				newImageView = null;
				// The base preview runs on the original image after the overlay is gone; imageView
				// is then cleared, and the cancel callback checks for that.
				ScaleOffTransition.super.preview(imageView);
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

		animatorSet.start();
    }

	@Override
	public void stopPreview() {
		super.stopPreview();
		// The null check covers a stopPreview call made before any preview has created the set.
		if(animatorSet!=null){
			animatorSet.cancel();
		}
	}
}
