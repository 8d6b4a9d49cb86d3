// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. The plain filter leaves the pixels as they are.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * The filtered pixels (ARGB, row by row) of a width x height image; the input stays as it was.
     */
    protected int[] apply(int[] pixels, int width, int height) {
        return pixels.clone();
    }

    protected static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
