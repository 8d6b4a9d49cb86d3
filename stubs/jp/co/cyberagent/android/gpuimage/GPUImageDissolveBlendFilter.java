// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. Half of each image.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {
    @Override
    protected int blend(int base, int overlay) {
        return (base + overlay) / 2;
    }
}
