/*
 * Describes the backdrop drawn behind an image and provides a bitmap maker for each kind:
 * blurImage for BLUR, getBitmapWithFilter for FILTER and getBitmapBuColor for COLOR. myType picks
 * the kind and starts at BLUR, and color and filter only matter for their own kind. copy
 * duplicates the settings so one element's backdrop can change without affecting another's.
 */
package com.ixtedex.slide.show.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * What fills the square around an image: its own picture blurred, through a filter, or a colour.
 */
public class BackgroundImage {
    /**
     * The possible values of myType.
     */
    public static final int COLOR = 0, FILTER = 1, BLUR = 2;

    public int myType = BLUR;
    public int color;
    public GPUImageFilter filter;
    public int cropImageFilterPosition;

    public BackgroundImage() {
    }

    public BackgroundImage(int type) {
        myType = type;
    }

    public BackgroundImage copy() {
        BackgroundImage copy = new BackgroundImage(myType);
        copy.color = color;
        // The filter reference is shared, not cloned, so both copies use the same GPUImageFilter
        // instance.
        copy.filter = filter;
        copy.cropImageFilterPosition = cropImageFilterPosition;
        return copy;
    }

    /**
     * A box blur of the given radius, run on a copy scaled down to a fifth (at least 1 px) and
     * scaled back up; the source stays as it was.
     */
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        // Working on a fifth of each side cuts the pixel count about 25 times, and scaling back up
        // adds extra softness; a 1000x800 image is blurred at 200x160.
        int width = Math.max(1, image.getWidth() / 5);
        int height = Math.max(1, image.getHeight() / 5);
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks with the image: radius 25 becomes 5, and radius 3 becomes the minimum
        // of 1.
        int r = Math.max(1, radius / 5);
        // A horizontal pass followed by a vertical pass gives a square box blur in two
        // one-dimensional steps; each pass averages up to 2r+1 neighbours.
        pixels = boxBlur(boxBlur(pixels, width, height, r, true), width, height, r, false);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, image.getWidth(), image.getHeight(), true);
    }

    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clamped at the edges, so border pixels average fewer samples, and
                // n keeps the division right. With r=1 the first pixel averages k=0 and k=1, so
                // n=2.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    // Rows are walked in row-major order for horizontal passes; vertical passes
                    // step k rows down the same column.
                    int c = in[horizontal ? line * width + k : k * width + line];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    green += Color.green(c);
                    blue += Color.blue(c);
                    n++;
                }
                // Each channel, alpha included, is averaged on its own, with integer division
                // rounding down.
                out[horizontal ? line * width + i : i * width + line] = Color.argb(a / n, red / n, green / n, blue / n);
            }
        }
        return out;
    }

    public Bitmap getBitmapBuColor(Bitmap src, int color) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the size of src is used; the result is filled entirely with the colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    public Bitmap getBitmapWithFilter(Bitmap src, GPUImageFilter filter, Context context) {
        // A new GPUImage is made for each call and returns a new bitmap with the filter applied.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(src);
    }
}
