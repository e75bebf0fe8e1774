/*
 * Reads screen sizes in pixels and loads local images at a width near a target: getBitmapForPath
 * samples the file down by powers of two, then getMoreBitmap scales the result to the exact width.
 * saveImageToSD writes a bitmap out, creating parent directories first.
 */
package com.selverio.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：屏幕尺寸、按宽度缩放、本地图片读取与保存
 */
public class ImageUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Scales a bitmap wider than standardWidth down to that width, keeping the aspect ratio.
     */
    public static Bitmap getMoreBitmap(Bitmap bitmap, int standardWidth) {
        if (bitmap != null && standardWidth > 0 && bitmap.getWidth() > standardWidth) {
            float ratio = bitmap.getWidth() / (float) standardWidth;
            // Height is divided by the same ratio and truncated: a 2000 by 1500 bitmap with width
            // 1000 gives ratio 2 and a 1000 by 750 result.
            bitmap = Bitmap.createScaledBitmap(bitmap, standardWidth, (int) (bitmap.getHeight() / ratio), true);
        }
        return bitmap;
    }

    /**
     * Decodes a local image, sampled down so that it is not much wider than reqWidth.
     */
    public static Bitmap getBitmapForPath(String path, Context context, int reqWidth) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        if (reqWidth > 0) {
            // The sample doubles while half the sampled width still reaches reqWidth: width 3000
            // with reqWidth 1000 gives sample 2, a 1500-wide decode that getMoreBitmap shrinks to
            // 1000. An unreadable file leaves sample at 1, and the decode returns null.
            while (opts.outWidth / (sample * 2) >= reqWidth) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return getMoreBitmap(BitmapFactory.decodeFile(path, opts), reqWidth);
    }

    /**
     * Writes the bitmap as JPEG (PNG for a ".png" name) to fileName.
     */
    public static void saveImageToSD(String fileName, Bitmap bitmap, int quality) throws IOException {
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The quality argument matters for JPEG; PNG is lossless and ignores it.
            bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
