/*
 * A slide that draws nothing onto a canvas, shows the last_frame drawable in the view for one
 * second and then hands off through SlideshowElement.preview, which ends playback when this is the
 * final element.
 */
package com.ixtedex.slide.show.models;

import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.ixtedex.slide.show.helpers.ResourcesHelper;

public class LastSlide extends SlideshowElement {

    @Override
    public void draw(Canvas canvas, float progress) {

    }

    /**
     * The handler and task are made once; the fixed 1000 ms delay ignores the slideshow's image
     * duration.
     */
    private void startHandler() {
        if (mHandler == null || mRunnable == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                public void run() {
                    LastSlide.super.preview(imageView);
                    imageView = null;
                }
            };
        }
        mHandler.postDelayed(mRunnable, 1000);
    }

    Handler mHandler;
    Runnable mRunnable;
    ImageView imageView;

    @Override
    public void preview(ImageView imageView) {
        Slideshow.getInstance().slideChanged(getMyIndex());
        Log.i("TAGG", "Preview ImagePreview");
        this.imageView = imageView;
        if (imageView != null) {
            imageView.setImageResource(ResourcesHelper.getRes("last_frame", imageView.getContext()));
            startHandler();
        } else {
            Log.i("TAGG", "Preview FadeInTransition");
        }
    }

    /**
     * Removes the pending hand-off so a stopped preview does not resume.
     */
    @Override
    public void stopPreview() {
        super.stopPreview();
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        imageView = null;
    }
}
