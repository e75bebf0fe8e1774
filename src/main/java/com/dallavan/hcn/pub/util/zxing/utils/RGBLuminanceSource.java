/*
 * Turns an Android Bitmap into the grayscale array that zxing decodes. Every pixel's luminance is
 * computed once in the constructor, and rows or the whole matrix are then served from that array.
 */
package com.dallavan.hcn.pub.util.zxing.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 把一张图片交给 zxing 识别：按像素算出亮度（0.299R + 0.587G + 0.114B）。
 */
public class RGBLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // Integer weights over 1000 avoid floating point, and alpha is ignored. For example,
            // pure red 255 gives 255*299/1000 = 76. Results from 0 to 255 fit in a byte, but
            // values above 127 read as negative in Java unless masked with 0xff.
            luminances[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) row = new byte[width];
        // Row y starts at y*width in the row-major array. A row passed in that is null or shorter
        // than width is replaced, not filled.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // The internal array itself is returned, so a caller that writes into it changes what
        // getRow returns later.
        return luminances;
    }
}
