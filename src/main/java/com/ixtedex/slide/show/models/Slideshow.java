/*
 * Holds the single shared slideshow: the ordered element list, the image and transition durations,
 * the playback flag, a listener and the bitmaps to free. Playback is a chain in which start
 * previews the first element and elements hand off to the next one through getInstance, until the
 * last one calls onPreviewStopped. slideChanged and onPreviewStopped pass events to the listener
 * set with setInstance, and initFilters must run before the filters list is read.
 */
package com.ixtedex.slide.show.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class Slideshow {
    public int elementsCount;
    public long imageDuration;
    public long slideshowDuration = 12000;
    public long transitionDuration = 1000;
    public Bitmap overAllImage;
    public boolean isPlaying = false;
    public ArrayList<SlideshowElement> elements = new ArrayList<SlideshowElement>();
    private static Slideshow myInstance;
    public ArrayList<Bitmap> bitmapsToSave = new ArrayList<>();
    public ArrayList<Transition> mTransitions = new ArrayList<>();

    private Slideshow() {

    }


    public interface ISlideshowListener {
        public void onSlideChanged(int index);
        public void onPreviewStopped();
    }

    public int getElementsCount() {
        return elements.size();
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    /**
     * A zero duration is replaced by 3000 ms on first read and kept.
     */
    public long getImageDuration() {
        if (imageDuration == 0) {
            imageDuration = 3000;
        }
        return imageDuration;
    }

    /**
     * The float is truncated, so 2500.7 becomes 2500 ms; zero maps to the 3000 ms default.
     */
    public void setImageDuration(float duration) {
        if (duration == 0) {
            imageDuration = 3000;
        } else {
            imageDuration = (long) duration;
        }
    }

    public static Slideshow getInstance() {
        if (myInstance == null) {
            myInstance = new Slideshow();
        }
        return myInstance;
    }

    // Each image is followed by a transition, so every period holds two elements
    public int getElementIndexByCurrentTime(long time) {
        // With imageDuration 3000 and transitionDuration 1000, time 3500 gives period 0 and
        // remainder 3500, past the image part, so index 1; time 5500 gives period 1 and remainder
        // 1500, so index 2.
        long index = time / (imageDuration + transitionDuration);
        long reminder = time % (transitionDuration + imageDuration);
        return (int) ((index * 2) + (reminder > imageDuration ? 1 : 0));
    }

    /**
     * Does nothing on an empty list; later elements are reached only through the hand-off chain.
     */
    public void start(ImageView imageView) {
        if (elements != null && elements.size() > 0) {
            isPlaying = true;
            elements.get(0).preview(imageView);
        }
    }

    /**
     * Previews just the given transition after setting its one-preview flag; the element list is
     * not touched.
     */
    public void playOnlyTransition(Transition trans, ImageView imageView) {
        this.isPlaying = true;
        trans.setOnlyOnePreview(true);
        trans.preview(imageView);
    }

    /**
     * Calls stopPreview on every element; ImagePreview and LastSlide cancel their pending hand-off
     * there, which halts the chain.
     */
    public void stop() {
        this.isPlaying = false;
        if (elements != null) {
            for (SlideshowElement ele: elements) {
                ele.stopPreview();
            }
        }
    }

    /**
     * Called by the last element when the chain ends; ignored while no listener is set.
     */
    public void onPreviewStopped() {
        if (instance != null) {
            instance.onPreviewStopped();
        }
    }

    ISlideshowListener instance;

    public void setInstance(ISlideshowListener instance) {
        this.instance = instance;
    }

    public void slideChanged(int index) {
        if (instance != null) {
            instance.onSlideChanged(index);
        }
    }

    public ArrayList<GPUImageFilter> filters;
    Bitmap amatorka;

    /**
     * Builds six filters; amatorka must be decoded before the blend filters are made, since each
     * takes it as its second input image.
     */
    public void initFilters(Context ctx) {
        filters = new ArrayList<>();

        filters.add(new GPUImageSwirlFilter());
        filters.add(new GPUImageSmoothToonFilter());
        filters.add(new GPUImageBoxBlurFilter());

        amatorka = BitmapFactory.decodeResource(ctx.getResources(),
                ctx.getResources().getIdentifier("amatorka2", "drawable", ctx.getPackageName()));

        filters.add(createBlendFilter(GPUImageDissolveBlendFilter.class));
        filters.add(createBlendFilter(GPUImageColorDodgeBlendFilter.class));

        filters.add(createBlendFilter(GPUImageDifferenceBlendFilter.class));
    }

    /**
     * Instantiates the class through its no-argument constructor; on any failure it prints the
     * trace and returns null, which initFilters still adds to the list.
     */
    public GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
        try {
            GPUImageTwoInputFilter filter = filterClass.newInstance();
            filter.setBitmap(amatorka);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Recycles each element and each saved bitmap before emptying both lists, and frees
     * overAllImage; the singleton itself stays in place for reuse.
     */
    public void clearSlideshow() {
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                elements.get(i).recycle();
            }
            elements.clear();
        }
        if (bitmapsToSave != null) {
            for (int i = 0; i < bitmapsToSave.size(); i++) {
                if (bitmapsToSave.get(i) != null) {
                    bitmapsToSave.get(i).recycle();
                }
                bitmapsToSave.set(i, null);
            }

            bitmapsToSave.clear();
        }
        if (overAllImage != null) {
            overAllImage.recycle();
        }
        overAllImage = null;
    }
}
