/*
 * Encodes the contents as a CODE_128 barcode into a white ARGB bitmap of the requested size. When
 * displayCode is set, the top three quarters hold the bars and the text is drawn centered in the
 * bottom quarter. Non-positive sizes, and contents the writer cannot encode, return null.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 条形码图片（CODE_128），可在下方显示号码
 */
public class ZXingUtil {

    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Example: a height of 100 gives 75 rows of bars and leaves 25 rows for the text.
        int codeHeight = displayCode ? height * 3 / 4 : height;
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, codeHeight);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int[] pixels = new int[width * codeHeight];
        for (int y = 0; y < codeHeight; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, codeHeight);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Text size is the bottom strip less 4 px, and the baseline sits 4 px above the bottom
            // edge; a height of 100 gives size 21.
            paint.setTextSize(height - codeHeight - 4);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(contents, width / 2f, height - 4, paint);
        }
        return bitmap;
    }
}
