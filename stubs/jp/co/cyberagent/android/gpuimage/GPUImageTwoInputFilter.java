// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. A blend of the image with a second bitmap, stretched over it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Abstract here; the library class is concrete and blends in its fragment shader.
 */
public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    protected int[] apply(int[] pixels, int width, int height) {
        if (mBitmap == null)
            return super.apply(pixels, width, height);
        int[] second = new int[width * height];
        Bitmap.createScaledBitmap(mBitmap, width, height, true).getPixels(second, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i], b = second[i];
            out[i] = Color.argb(Color.alpha(a), blend(Color.red(a), Color.red(b)),
                    blend(Color.green(a), Color.green(b)), blend(Color.blue(a), Color.blue(b)));
        }
        return out;
    }

    /**
     * One channel (0-255) of the image blended with the same channel of the second bitmap.
     */
    protected abstract int blend(int base, int overlay);
}
