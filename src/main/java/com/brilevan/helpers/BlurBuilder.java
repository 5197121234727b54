/*
 * Shrinks a bitmap to 40% per side without filtering, then blurs it with two box-average passes,
 * first along each row and then down each column. The result is returned as a new ARGB_8888 bitmap
 * at the reduced size.
 */
package com.brilevan.helpers;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes a blurred, smaller copy of a picture: scaled down, then a box blur across and down.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 8;

    public static Bitmap blur(Context context, Bitmap image) {
        // Math.max keeps each side at least 1 pixel, because createScaledBitmap rejects a zero
        // size. A 1000x500 image becomes 400x200, and a 2x2 image becomes 1x1.
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, false);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(pixels, width, height, true);
        pixels = boxBlur(pixels, width, height, false);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /** Each pixel becomes the average of the BLUR_RADIUS pixels on either side, in one direction. */
    private static int[] boxBlur(int[] in, int width, int height, boolean across) {
        int[] out = new int[in.length];
        int lines = across ? height : width;
        int length = across ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of the line. With radius 8, an edge pixel
                // averages 9 values and an inner pixel 17; n counts them so the division stays
                // correct.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int color = in[across ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha from going negative for opaque pixels.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    n++;
                }
                out[across ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
