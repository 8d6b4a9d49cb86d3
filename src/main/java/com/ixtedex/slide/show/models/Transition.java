package com.ixtedex.slide.show.models;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Base of every transition: the change from the image before it in the show to the image after
 * it, drawn frame by frame for the render and animated in the preview.
 */
public class Transition extends SlideshowElement {
    public int indexOfTransition;
    public int iconForFooter;
    protected Paint mPaint = new Paint();
    private boolean onlyOnePreview = false;

    public Transition() {
        // Each new transition takes the slideshow's transition duration at the time it is made.
        duration = Slideshow.getInstance().getTransitionDuration();
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * A transition sits between images in elements, so its images are at index -1 and +1. Each is
     * null at the ends of the list or when that element is not an image.
     */
    protected Bitmap getPrevBitmap() {
        return getImageBitmap(getMyIndex() - 1);
    }

    protected Bitmap getNextBitmap() {
        return getImageBitmap(getMyIndex() + 1);
    }

    private Bitmap getImageBitmap(int index) {
        if (index < 0 || index >= Slideshow.getInstance().elements.size())
            return null;
        SlideshowElement element = Slideshow.getInstance().elements.get(index);
        return element instanceof ImagePreview ? ((ImagePreview) element).bitmap : null;
    }

    /**
     * With true, the preview stops after this transition instead of running on through the show.
     */
    public void setOnlyOnePreview(boolean onlyOnePreview) {
        this.onlyOnePreview = onlyOnePreview;
    }

    @Override
    public void preview(ImageView image) {
        // One-shot: the flag clears itself, so the next preview runs normally. The next image is
        // left showing and playing stops.
        if (onlyOnePreview) {
            onlyOnePreview = false;
            if (image != null)
                image.setImageBitmap(getNextBitmap());
            Slideshow.getInstance().isPlaying = false;
            Slideshow.getInstance().onPreviewStopped();
        } else {
            super.preview(image);
        }
    }
}
