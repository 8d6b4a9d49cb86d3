// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. Each pixel the mean of the square around it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    /**
     * The radius is fixed at 4 pixels; the real filter's blur size can be set.
     */
    private static final int RADIUS = 4;

    @Override
    protected int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, y - RADIUS); j <= Math.min(height - 1, y + RADIUS); j++) {
                    for (int i = Math.max(0, x - RADIUS); i <= Math.min(width - 1, x + RADIUS); i++) {
                        int c = pixels[j * width + i];
                        a += Color.alpha(c);
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                out[y * width + x] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
        return out;
    }
}
