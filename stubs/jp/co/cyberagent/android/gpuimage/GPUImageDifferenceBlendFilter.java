// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. The difference of the two images.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
    @Override
    protected int blend(int base, int overlay) {
        return Math.abs(base - overlay);
    }
}
