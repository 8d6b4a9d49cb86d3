/*
 * Renders frames as a cross-fade from the previous bitmap to the next, and previews by growing the
 * next image out of the centre of the image view. The frame path and the on-screen path are
 * separate. draw only paints onto the given canvas. preview adds a temporary overlay view to the
 * image's parent and animates its scale, and the listener later removes it. stopPreview cancels
 * the stored AnimatorSet, which sends control through the cancel callback.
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

public class ScaleOnTransition extends Transition {

	ImageView imageView;
	SquareImageView newImageView;
	AnimatorSet animatorSet;
	ViewGroup parent;

	public ScaleOnTransition(){
		indexOfTransition = 19;
		iconForFooter = R.drawable.transition_icon_zoom_out;
	}
	
	@Override
	public void draw(Canvas canvas, float fraction) {
		Bitmap prevBitmap = getPrevBitmap();
		Bitmap nextBitmap = getNextBitmap();
		
		canvas.drawBitmap(prevBitmap, 0, 0, getPaint());
		// Alpha follows fraction: at 0.25 the next bitmap is drawn at alpha 63.
		getPaint().setAlpha((int)(fraction*255));
		canvas.drawBitmap(nextBitmap, 0, 0, getPaint());
		// Resetting alpha keeps the next frame's previous bitmap opaque.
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

		// Unlike the shrinking variant, the base image keeps the previous bitmap and the overlay
		// carries the next one.
		image.setImageBitmap(getPrevBitmap());
		newImageView.setImageBitmap(getNextBitmap());
		newImageView.bringToFront();
		parent.addView(newImageView);

		// The overlay starts at scale 0, so it is invisible at first and grows to cover the image
		// by the end of the duration.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(newImageView, View.SCALE_X, 0f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(newImageView, View.SCALE_Y, 0f, 1f);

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
				// The base preview is handed the original image once the overlay has been removed.
				ScaleOnTransition.super.preview(imageView);
				imageView = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if(imageView!=null){
					// On cancel the base image jumps straight to the next bitmap, because until
					// then it was still showing the previous one.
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
		if(animatorSet!=null){
			animatorSet.cancel();
		}
	}
}
