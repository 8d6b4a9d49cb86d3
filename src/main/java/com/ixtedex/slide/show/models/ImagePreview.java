/*
 * Turns one picture into a square slide and plays it in the slideshow preview. getSquareBitmap can
 * run the GPUImage filter over nativeBitmap. generateSquareBitmap then lays the picture over a
 * blurred, coloured or filtered copy of itself and stores the result in bitmap, which draw paints
 * and preview shows. preview reports the slide index, shows the bitmap and posts a delayed task
 * that hands control to the next element. stopPreview cancels that task, and recycle frees both
 * bitmaps.
 */
package com.ixtedex.slide.show.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.ixtedex.slide.show.App;
import com.ixtedex.slide.show.helpers.BasicConst;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ImagePreview extends SlideshowElement {
    private static final float BLUR_RADIUS = 20f;
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * Square result of generateSquareBitmap; draw skips it while it is null or recycled.
     */
    public Bitmap bitmap;
    public Bitmap nativeBitmap;
    public String path;
    public GPUImage gpuImage;
    /**
     * Zoom for the foreground picture; only values above 1 have any effect.
     */
    public float scale = 1;
    Paint mPaint = new Paint();
    public BackgroundImage mBackgroundImage;

    public ImagePreview() {
        mBackgroundImage = new BackgroundImage();
    }

    public ImagePreview(BackgroundImage bg) {
        this.mBackgroundImage = bg;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (gpuImage != null) {
            return gpuImage.getBitmapWithFilterApplied(nativeBitmap);
        }
        return nativeBitmap;
    }

    public Bitmap getSquareBitmap(Context context) {
        if (gpuImage != null) {
            return generateSquareBitmap(gpuImage.getBitmapWithFilterApplied(nativeBitmap), context);
        }
        return generateSquareBitmap(this.nativeBitmap, context);
    }

    public Bitmap generateSquareBitmap(Bitmap bitmap, Context ctx) {
        if (bitmap == null) {
            return null;
        }
        int maxSrc = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The canvas side is the longer source side, so a 600x800 picture gets an 800x800 canvas;
        // ARGB_4444 takes two bytes per pixel.
        this.bitmap = Bitmap.createBitmap(maxSrc, maxSrc, Bitmap.Config.ARGB_4444);
        Bitmap bgImage = getBackgroundImage(bitmap, ctx, mBackgroundImage);
        float ratio = (float) bgImage.getWidth() / (float) bgImage.getHeight();
        Bitmap backgroundImage;
        // The background is enlarged by its aspect ratio so that, when it has the source's
        // proportions, it covers the square: a 600x800 background has ratio 0.75, becomes 800x1066
        // and is drawn at offset (0, -133).
        if (ratio > 1) {
            backgroundImage = Bitmap.createScaledBitmap(bgImage, (int) (bitmap.getWidth() * ratio),
                    (int) (bitmap.getHeight() * ratio), true);
        } else {
            backgroundImage = Bitmap.createScaledBitmap(bgImage, (int) (bitmap.getWidth() / ratio),
                    (int) (bitmap.getHeight() / ratio), true);
        }
        Canvas canvas = new Canvas(this.bitmap);
        canvas.drawBitmap(backgroundImage, (this.bitmap.getWidth() - backgroundImage.getWidth()) / 2,
                (this.bitmap.getHeight() - backgroundImage.getHeight()) / 2, new Paint());
        // A scale of 1.5 turns 600x800 into 900x1200, which the centred draw below crops to the
        // 800 canvas at offset (-50, -200).
        if (this.scale > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                    (int) (bitmap.getHeight() * scale), true);
        }
        canvas.drawBitmap(bitmap, (this.bitmap.getWidth() - bitmap.getWidth()) / 2,
                (this.bitmap.getHeight() - bitmap.getHeight()) / 2, new Paint());
        // The finished square is resized to App.WIDTH on each side, but never above
        // BasicConst.IMAGE_W_H.
        if (App.WIDTH > BasicConst.IMAGE_W_H) {
            this.bitmap = Bitmap.createScaledBitmap(this.bitmap, BasicConst.IMAGE_W_H, BasicConst.IMAGE_W_H, true);
        } else {
            this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (int) App.WIDTH, (int) App.WIDTH, true);
        }
        return this.bitmap;
    }

    // BLUR (or no background) blurs the image, COLOR uses a solid colour, anything else a filter
    public Bitmap getBackgroundImage(Bitmap src, Context ctx, BackgroundImage imageType) {
        if (imageType == null || imageType.myType == BackgroundImage.BLUR) {
            return BackgroundImage.blurImage(ctx, src, 25);
        } else if (imageType.myType == BackgroundImage.COLOR) {
            return imageType.getBitmapBuColor(src, imageType.color);
        } else {
            return imageType.getBitmapWithFilter(src, imageType.filter, ctx);
        }
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        }
    }

    /**
     * Creates the handler and task once and reuses them, and each call posts the task again after
     * the absolute slide duration. The task runs SlideshowElement.preview, which moves playback to
     * the next element or ends it, then drops the view reference.
     */
    private void startHandler() {
        if (mHandler == null || mRunnable == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                public void run() {
                    ImagePreview.super.preview(imageView);
                    imageView = null;
                }
            };
        }
        mHandler.postDelayed(mRunnable, Math.abs(Slideshow.getInstance().getImageDuration()));
    }

    Handler mHandler;
    Runnable mRunnable;
    ImageView imageView;

    /**
     * Without a view nothing is scheduled, so playback does not advance past this slide.
     */
    @Override
    public void preview(ImageView imageView) {
        Slideshow.getInstance().slideChanged(getMyIndex());
        Log.i("TAGG", "Preview ImagePreview");
        this.imageView = imageView;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            startHandler();
        } else {
            Log.i("TAGG", "Preview FadeInTransition");
        }
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Recycles both bitmaps and clears every reference, so after this call draw paints nothing and
     * preview shows no image.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        if (nativeBitmap != null) {
            nativeBitmap.recycle();
        }
        nativeBitmap = null;
        gpuImage = null;
        mBackgroundImage = null;
        imageView = null;
    }
}
