/*
 * Stand-in for com.dtr.zbar.build.ZBarDecoder (the ZBar barcode decoder: a vendored jar over the native
 * libzbar, not served). Decodes the same input, a camera frame's luminance plane (one byte a pixel, row by
 * row), with the served zxing reader instead of libzbar; answers the text of the code found, or null.
 */
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZBarDecoder {

    /** Decodes the part of the frame inside the crop rectangle. */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        if (data == null || width <= 0 || height <= 0) return null;
        int left = Math.max(0, x), top = Math.max(0, y);
        int w = Math.min(cropWidth, width - left), h = Math.min(cropHeight, height - top);
        if (w <= 0 || h <= 0) return null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
