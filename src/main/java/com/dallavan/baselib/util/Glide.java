/*
 * Glide BitmapTransformation that redraws an image with rounded corners, the radius given in dp
 * and turned into pixels once at construction. transform paints the source through a clamped
 * BitmapShader into a pooled bitmap of the source's size, and updateDiskCacheKey mixes the class
 * id and the radius into the cache key so that different radii are cached apart.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 的图片变换
 */
public class Glide {

    /**
     * 圆角变换（默认 4dp）
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        /**
         * Fixed class identity written first into the disk cache key.
         */
        private static final byte[] ID = "com.dallavan.baselib.util.Glide.GlideRoundTransform".getBytes(Charset.forName("UTF-8"));
        private final float radius;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            radius = context.getResources().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the source's size, and outWidth and outHeight are not used;
            // ARGB_8888 keeps an alpha channel so the cut corners can be transparent.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // Drawing the rectangle with the shader paint fills it with the image, and the
            // anti-alias flag smooths the curved edges.
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID);
            // The radius is in pixels, so the same dp value on screens of different density gives
            // different keys; e.g. 4dp at density 2 adds the bytes of 8.0f.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
        }
    }
}
