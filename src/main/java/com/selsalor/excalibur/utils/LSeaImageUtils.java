/*
 * Loads images into an ImageView through Picasso, and prepares photos for upload by writing them
 * as JPEG into a DCIM/health folder on external storage. One path decodes a downsampled bitmap and
 * turns it upright from its EXIF orientation. The other scales the photo to a square and draws a
 * resource watermark at its centre. Both save methods delete any existing file of the same name,
 * return the written path, and return null when writing throws, so callers must check for null.
 */
package com.selsalor.excalibur.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述：加载图片等工具类
 **/
public class LSeaImageUtils {

   /**
    * 方法描述：按指定宽高加载并居中裁剪图片
    *@param context
    * @param path
    * @param imgView
    * @param width
    * @param height
    * @return
    **/
    public static void img(Context context,String path,ImageView imgView,int width,int height){
        // Picasso scales to exactly width by height, and centerCrop fills that box while cutting
        // off the overflow instead of distorting.
        Picasso.with(context)
                .load(path)
                        .resize(width, height)
                        .centerCrop()
                        .into(imgView);
    }

    /**
     * 方法描述：按屏幕宽度加载正方形图片
     *@param
     * @return
     **/
    public static void img(Context context,String path,ImageView imgView){
        // The cast means this overload only works with an Activity context; any other Context
        // throws ClassCastException. Without centerCrop, a non-square image is stretched to the
        // square.
        int windowsWidth= LSeaWindowsUtils.getWindowsWidth((Activity)context);

        Picasso.with(context)
                .load(path)
                .resize(windowsWidth, windowsWidth)
                .into(imgView);
    }

    /**
     * 方法描述：压缩图片并按拍摄角度旋转
     **/
    public static String compressImage(String filePath, String targetPath, int quality) {
        // Decoding is capped against 480 by 800 so a large camera photo is not held in memory at
        // full size before rotation.
        Bitmap bm = getSmallBitmap(filePath);//获取一定尺寸的图片
        int degree = readPictureDegree(filePath);//获取相片拍摄角度
        // Rotating only for a nonzero angle avoids making a needless bitmap copy.
        if (degree != 0) {//旋转照片角度，防止头像横着显示
            bm = rotateBitmap(bm, degree);
        }
        File outputFile=null;//给新照片命名目录不存在的情况下，会根据命名创建目录
        File path = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
        File file = new File(path.getAbsolutePath() + "/DCIM/health");
        // targetPath is resolved inside DCIM/health, so it is a file name or relative path rather
        // than an absolute one.
        outputFile = new File(file, targetPath);
        try {
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            } else {
                outputFile.delete();;

            }
            FileOutputStream out = new FileOutputStream(outputFile);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null bitmap from an unreadable source, ends here with null
            // instead of a path.
            return null;
        }
        return outputFile.getPath();
    }

    /**
     * 方法描述：根据路径获得图片并按给定宽度缩放
     *@param
     * @return
     **/
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, the first call fills outWidth and outHeight without
        // allocating pixels, and the second call uses the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 方法描述：根据需要的高度和宽度计算
     * 防止加载大图OOM 省内存压缩倍率。2的幂最好  6.0压缩1/3
     **/
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;// 得到图片的高
        final int width = options.outWidth;// 得到图片的宽
        int inSampleSize = 1;//倍率
        // A 3000x4000 photo against 480x800 gives heightRatio round(5.0)=5 and widthRatio
        // round(6.25)=6. The smaller value, 5, is chosen, so both sides stay near or above the
        // request. An image within both bounds keeps 1, meaning full size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 方法描述：读取照片旋转角度
     **/
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag defaults to normal, and flipped or transposed orientations also fall
            // through to 0, so those images are left unrotated.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is logged and yields 0, so callers simply skip rotation.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 方法描述：旋转图片
     *@param
     * @return
     **/
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // The matrix makes the new bitmap take the rotated bounds, so 90 or 270 swaps width and
        // height. The true flag smooths the resampling.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * 方法描述：压缩图片并在图片中央绘制水印图片
     */
    public static String compressImageAndDrawTextToRightBottom(Context context, String imgPath) {
        Bitmap bitmap = null;
        Bitmap waterBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        LSeaLogUtils.e(imgPath);
        BitmapFactory.decodeFile(imgPath, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        // wh is the square side: at most 2000, and otherwise the shorter image side. A 4000x3000
        // photo gives 2000, and a 1200x1600 photo gives 1200.
        int wh = 2000;
        if (w >= h) {
            if (wh > options.outHeight) {
                wh = options.outHeight;
            }
        } else {
            if (wh > options.outWidth) {
                wh = options.outWidth;
            }
        }
        // The full image is decoded without sampling, then squeezed to wh by wh, which changes the
        // aspect ratio of non-square photos.
        bitmap = BitmapFactory.decodeFile(imgPath);
        //照片压缩为wh像素大小的正方形
        bitmap = Bitmap.createScaledBitmap(bitmap,wh,wh,true);
        waterBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.lsea_pic_mark);
        bitmap = createWaterMaskCenter(bitmap, waterBitmap);//给图片加水印
        File outputFile=null;//给新照片命名目录不存在的情况下，会根据命名创建目录
        File path = Environment.getExternalStorageDirectory();// 取得sdcard文件路径
        File file = new File(path.getAbsolutePath() + "/DCIM/health");

        // The name comes from the current-time helper. A second call that gets the same value
        // replaces the earlier file through the delete branch.
        String fileName = "IMG" + LSeaTimeUtils.getCurrentTime4() + "_mark.jpg";
        outputFile = new File(file, fileName);
        LSeaLogUtils.e("走了走了");
        try {
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            } else {
                outputFile.delete();
            }
            FileOutputStream out = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return outputFile.getPath();// 带上传文件
    }

    /**
     * 方法描述：给图片加上居中的水印图片
     *@param sourceBitmap
     * @param waterMaskBitmap
     * @return
     **/
    public static Bitmap createWaterMaskCenter(Bitmap sourceBitmap, Bitmap waterMaskBitmap) {
        // Offsets are half the size difference. A 1200 source with a 300 mark gives x=450. A mark
        // larger than the source gets negative offsets and is clipped.
        int x = (sourceBitmap.getWidth() - waterMaskBitmap.getWidth()) / 2;
        int y = (sourceBitmap.getHeight() - waterMaskBitmap.getHeight()) / 2;
        return createWaterMaskBitmap(sourceBitmap, waterMaskBitmap, x, y);
    }

    /**
     * 方法描述：原始图片上面绘制水印图片
     *@param src
     * @param waterBitmap
     * @param x
     * @param y
     * @return
     **/
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap waterBitmap,
                                                int x, int y) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // 创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
        // The source is drawn first, so the watermark lands on top inside a new ARGB_8888 bitmap
        // of the same size.
        Canvas cv = new Canvas(newb);
        // 在 0，0坐标开始画入原始图片src
        cv.drawBitmap(src, 0, 0, null);
        // 在原始图片上面，在x为左边，y为顶边 画入水印bitmap
        cv.drawBitmap(waterBitmap, x, y, null);
        // 保存
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 存储新合成的图片
        cv.restore();
        // The save and restore calls are a balanced pair, so the drawn pixels already stored in
        // newb are returned unchanged.
        return newb;
    }

}
