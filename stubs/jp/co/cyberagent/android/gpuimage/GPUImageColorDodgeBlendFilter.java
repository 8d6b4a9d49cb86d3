// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. The image brightened by the second bitmap.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
    @Override
    protected int blend(int base, int overlay) {
        return overlay == 255 ? 255 : clamp(base * 255 / (255 - overlay));
    }
}
