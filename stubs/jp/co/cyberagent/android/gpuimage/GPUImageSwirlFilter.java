// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. Pixels turned around the centre, the more the nearer they are to it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSwirlFilter extends GPUImageFilter {
    /**
     * Radius, angle and centre are fixed here; the real filter lets each be set.
     */
    private static final float RADIUS = 0.5f;
    private static final float ANGLE = 1.0f;

    @Override
    protected int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        float cx = width / 2f, cy = height / 2f;
        float radius = RADIUS * Math.min(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx, dy = y - cy;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x, sy = y;
                if (distance < radius) {
                    float percent = (radius - distance) / radius;
                    double theta = percent * percent * ANGLE * 8.0;
                    double sin = Math.sin(theta), cos = Math.cos(theta);
                    sx = Math.max(0, Math.min(width - 1, (int) (cx + dx * cos - dy * sin)));
                    sy = Math.max(0, Math.min(height - 1, (int) (cy + dx * sin + dy * cos)));
                }
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return out;
    }
}
