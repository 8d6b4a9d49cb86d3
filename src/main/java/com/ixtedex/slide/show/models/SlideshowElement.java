/*
 * Base slide element: it finds its place in the shared slideshow list and, on preview, passes
 * control to the next element or ends playback.
 */
package com.ixtedex.slide.show.models;

import android.graphics.Canvas;
import android.widget.ImageView;

import com.ixtedex.slide.show.App;

public class SlideshowElement {
    public long duration = 1000;
    
    public SlideshowElement() {

    }

    public int getMyIndex() {
        return Slideshow.getInstance().elements.indexOf(this);
    }

    public void draw(Canvas canvas, float progress) {
        App.drawWatermark(canvas);
    }

    public void recycle() {

    }
    
    /**
     * From the last element it clears isPlaying and notifies the listener; otherwise it previews
     * the following element with the same view.
     */
    public void preview(ImageView image){
        if(getMyIndex() < Slideshow.getInstance().elements.size() - 1){
            Slideshow.getInstance().elements.get(getMyIndex() + 1).preview(image);
        }
        else{
            Slideshow.getInstance().isPlaying = false;
            Slideshow.getInstance().onPreviewStopped();
        }
    }
    
    public void stopPreview(){
        
    }
    
}
