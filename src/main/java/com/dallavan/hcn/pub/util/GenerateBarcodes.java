package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成条形码（CODE_128）和二维码（QR）图片。
 */
public class GenerateBarcodes {

    /** Side of a 2D code in pixels. */
    private static final int QR_SIZE = 400;
    /** Height of the text line under a barcode, in pixels. */
    private static final int TEXT_HEIGHT_PX = 40;

    /**
     * 生成条形码
     *
     * @param contents      条形码内容
     * @param desiredWidth  图片宽
     * @param desiredHeight 图片高
     * @param displayCode   是否在条形码下方显示内容
     * @return the barcode, or null when contents is empty, the size is not positive or the
     * contents can't be encoded
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth,
                                      int desiredHeight, boolean displayCode) {
        // Empty contents or a non-positive size give null before any encoding.
        if (contents == null || contents.length() == 0 || desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }
        if (!displayCode) {
            return encodeAsBitmap(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
        }
        // The text band is 40 px, or a third of the height when that is smaller: height 90 gives a
        // 30 px band over a 60 px barcode.
        int textHeight = Math.min(TEXT_HEIGHT_PX, desiredHeight / 3);
        Bitmap barcode = encodeAsBitmap(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight - textHeight);
        if (barcode == null) {
            return null;
        }
        // White background, so the band under the barcode is white as well.
        Bitmap result = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Text height is 80% of the band, and the baseline sits a fifth of the band above the
        // bottom. A 40 px band gives 32 px text with its baseline 8 px up.
        paint.setTextSize(textHeight * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(contents, desiredWidth / 2f, desiredHeight - textHeight * 0.2f, paint);
        return result;
    }

    /**
     * 生成二维码
     *
     * @return the QR code of the text, or null when it is empty or can't be encoded
     */
    public static Bitmap Create2DCode(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        // Always 400 x 400; Create2DCodeutf8 takes another size.
        return encodeAsBitmap(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
    }

    /**
     * 生成二维码（UTF-8 编码内容），宽 width、高 height 像素
     *
     * @return the QR code of the text, or null when it is empty or can't be encoded
     */
    public static Bitmap Create2DCodeutf8(String str, int width, int height) {
        if (str == null || str.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        return encodeAsBitmap(str, BarcodeFormat.QR_CODE, width, height);
    }

    private static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // UTF-8 lets Chinese contents encode. MARGIN 1 keeps the quiet zone one module wide.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The bitmap takes the matrix's size, which need not equal the width and height asked for.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
