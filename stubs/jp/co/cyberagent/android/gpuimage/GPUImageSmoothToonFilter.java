// Stand-in for GPUImage 1.x (not served; it renders through GL, which is not here): the filter
// runs on the CPU over the bitmap's pixels. Colours reduced to a few levels, with dark outlines where the brightness changes sharply.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageSmoothToonFilter extends GPUImageFilter {
    /**
     * Levels and edge threshold are fixed here, with no blur first; the real filter lets them be
     * set.
     */
    private static final int LEVELS = 10;
    private static final int EDGE = 60;

    @Override
    protected int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int right = pixels[y * width + Math.min(width - 1, x + 1)];
                int below = pixels[Math.min(height - 1, y + 1) * width + x];
                int edge = Math.abs(luma(c) - luma(right)) + Math.abs(luma(c) - luma(below));
                out[y * width + x] = edge > EDGE ? Color.argb(Color.alpha(c), 0, 0, 0)
                        : Color.argb(Color.alpha(c), level(Color.red(c)), level(Color.green(c)), level(Color.blue(c)));
            }
        }
        return out;
    }

    private static int luma(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static int level(int channel) {
        int step = 255 / LEVELS;
        return clamp(Math.round(channel / (float) step) * step);
    }
}
