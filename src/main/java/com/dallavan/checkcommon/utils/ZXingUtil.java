/*
 * Draws a CODE_128 barcode as a bitmap sized from dimension resources, with the surrounding blank
 * space cut away.
 */
package com.dallavan.checkcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 条形码（CODE_128）图片
 */
public class ZXingUtil {

    /**
     * 生成不留白边的条形码：按 codeWidthRes 的宽度编码，裁去左右空白后缩放到 widthRes × heightRes（dimen 资源）
     */
    public static Bitmap getBarCodeWithoutPadding(Context context, String contents, int codeWidthRes, int widthRes, int heightRes) {
        // codeWidth is only the encoding width; the image is scaled to width afterwards, so a
        // larger codeWidth gives finer bars before scaling.
        int codeWidth = context.getResources().getDimensionPixelSize(codeWidthRes);
        int width = context.getResources().getDimensionPixelSize(widthRes);
        int height = context.getResources().getDimensionPixelSize(heightRes);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Zero margin asks the writer to add no quiet zone of its own; it may still pad the bars
        // to fill codeWidth, which the crop below removes.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, codeWidth, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Content that CODE_128 cannot encode, or an empty string, yields null instead of a
            // bitmap.
            return null;
        }
        // getEnclosingRectangle gives left, top, width and height of the set bits, or null when
        // none is set, in which case the full width is kept. Example: a 300-wide matrix with bars
        // from x 12 to 287 gives left 12 and codeW 276.
        int[] rect = matrix.getEnclosingRectangle();
        int left = rect == null ? 0 : rect[0];
        int codeW = rect == null ? matrix.getWidth() : rect[2];
        int[] pixels = new int[codeW * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < codeW; x++) {
                // Each row copies the cropped span, black for set bits and white otherwise.
                pixels[y * codeW + x] = matrix.get(left + x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(codeW, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, codeW, 0, 0, codeW, height);
        // Filtering is off so the bars keep hard edges when stretched.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
