/*
 * Loads network pictures into ImageViews through Glide, decodes local pictures scaled down to a
 * target size, and saves, locates and deletes the launch-banner and certification pictures under
 * one folder. The save methods and path getters share the same naming, so a picture saved with
 * saveBannerBitmap(b, name) is found again at getBannerImagePath(name).
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.tanklib.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dallavan.hcn.pub.api.HttpApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片：网络图片显示（占位图，地址指向配置的服务器），按目标尺寸采样解码，
 * 启动广告图和认证照片在本地的保存、读取路径与删除。
 */
public class BitmapUtil {

    /** The app's picture folder (ends with "/"). */
    public static String pathRoot = root();
    /**
     * Built from pathRoot when the class is initialized; changing pathRoot later does not move
     * these folders.
     */
    public static String pathBanner = pathRoot + "banner/";
    public static String pathAuth = pathRoot + "auth/";

    private static String root() {
        Context context = AppContext.getContext();
        // Without an application context, pictures go under the JVM temp folder instead of the
        // app's files folder.
        File dir = context == null ? new File(System.getProperty("java.io.tmpdir"), "hcn")
                : new File(context.getFilesDir(), "hcn");
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Shows a network picture, with the placeholder while loading and when it fails. The load keeps
     * its request under its own tag id, so the callers' own view.setTag (a picture's index) stays free.
     */
    public static void showNetWorkImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(HttpApi.resolveUrl(url))
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    protected void onResourceLoading(Drawable placeholder) {
                        view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        view.setImageDrawable(errorDrawable);
                    }

                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        // When Glide clears the request, the placeholder goes back, so the view
                        // does not keep showing a picture the request no longer owns.
                        view.setImageDrawable(placeholder);
                    }
                });
    }

    /** Decodes a file no larger than needed for reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds: outWidth and outHeight are filled and no pixels
        // are allocated, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** The largest power of two that keeps both sides at least as big as requested. */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // A zero or negative request decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) return sample;
        // Doubles while halving once more still meets both sides: a 4000x3000 file for 1000x700
        // goes to 2 (2000x1500), then 4 (1000x750), and stops before 8 because 500 < 1000, giving
        // 4.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Whether external storage is mounted (pictures and recordings can be saved). */
    public static boolean checkSDCard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    public static String getBannerImagePath(String name) {
        return pathBanner + name + ".png";
    }

    public static String getBannerImagePath1(String name) {
        return pathBanner + name + ".jpg";
    }

    public static String getAuthImagePath(String name) {
        return pathAuth + name + ".jpg";
    }

    public static boolean saveBannerBitmap(Bitmap bitmap, String name) {
        return save(bitmap, getBannerImagePath(name), Bitmap.CompressFormat.PNG);
    }

    public static boolean saveBannerBitmap1(Bitmap bitmap, String name) {
        return save(bitmap, getBannerImagePath1(name), Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveAuthBitmap(Bitmap bitmap, String name) {
        return save(bitmap, getAuthImagePath(name), Bitmap.CompressFormat.JPEG);
    }

    /** Deletes the saved pictures of that name in a folder. */
    public static void delSingleBitmap(String dir, String name) {
        File folder = new File(dir);
        File[] files = folder.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read, and then nothing
        // is deleted.
        if (files == null) return;
        for (File f : files) {
            String n = f.getName();
            int dot = n.lastIndexOf('.');
            // Compares the name without its last extension, so name.png and name.jpg both go,
            // while other.name.png does not.
            if ((dot < 0 ? n : n.substring(0, dot)).equals(name)) f.delete();
        }
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) return false;
        File file = new File(path);
        // Creates banner/ or auth/ on the first save; if that fails, opening the stream throws and
        // the method returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores it. Try-with-resources
            // closes the stream either way.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
