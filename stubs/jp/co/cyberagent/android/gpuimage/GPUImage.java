// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): applies the
// chosen filter on the CPU to a copy of the bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = mFilter == null ? pixels : mFilter.apply(pixels, width, height);
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
