/*
 * Decodes image files into Bitmaps shrunk by a power-of-two sample size. The first getBitmap reads
 * only the image bounds, picks the size with calInSampleSize, and then decodes the file a second
 * time. The other overload decodes once with a size the caller chooses.
 */
package com.dallavan.baselib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     *@param filePath 文件存储的完整路径
     *@param shortWidth 宽度
     *@param shortHeight 高度
     */
    public static Bitmap getBitmap(String filePath, int shortWidth, int shortHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this bounds-only pass, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;

        options.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        options.inJustDecodeBounds = false;
        options.inSampleSize = calInSampleSize(imageWidth, imageHeight, shortWidth, shortHeight);

        return BitmapFactory.decodeFile(filePath, options);// 创建压缩的位图
    }

    public static Bitmap getBitmap(String filePath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filePath, options);// 创建压缩的位图
    }

    /**
     * Starts from the halved image dimensions and doubles inSampleSize until both halves fit the
     * targets, so the result is always a power of two. Example: fitting 4000x3000 into 1000x1000
     * halves it to 2000x1500. At 1, 2000 exceeds 1000; at 2, both 1000 and 750 fit, so it returns
     * 2. An image already within both targets returns 1.
     */
    private static int calInSampleSize(int imageWidth, int imageHeight, int shortWidth, int shortHeight) {
        int inSampleSize = 1;
        if (imageWidth > shortWidth || imageHeight > shortHeight) {

            int widthRatio = imageWidth / 2;
            int heightRatio = imageHeight / 2;

            while (widthRatio / inSampleSize > shortWidth || heightRatio / inSampleSize > shortHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
