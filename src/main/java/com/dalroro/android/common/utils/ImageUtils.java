package com.dalroro.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen size, down-sampled decoding and thumbnails of local pictures.
 */
public class ImageUtils {

	/**
	 * Width in pixels as the display metrics report it; getScreenHeight reads the height the same
	 * way.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Decodes the file at path sampled down so its width is about maxWidth. */
	public static Bitmap getBitmapForPath(String path, Context context, int maxWidth) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size: with inJustDecodeBounds set, decodeFile fills outWidth
		// and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Integer ratio, so the decoded width stays at or above maxWidth: 3000 px with maxWidth
		// 800 gives 3, about 1000 px. A zero or negative maxWidth decodes at full size.
		options.inSampleSize = maxWidth > 0 && options.outWidth > maxWidth ? options.outWidth / maxWidth : 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Scales bitmap down to maxWidth keeping its ratio; a narrower bitmap is returned as it is. */
	public static Bitmap getMoreBitmap(Bitmap bitmap, int maxWidth) {
		if (bitmap == null || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
			return bitmap;
		}
		// Height follows the width ratio: 2000x1500 scaled to 1000 wide gives 750. Math.max keeps
		// a very flat bitmap at least 1 px high, since createScaledBitmap rejects a height of 0.
		int height = (int) (bitmap.getHeight() * (maxWidth / (float) bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, height), true);
	}

	/**
	 * Writes a compressed JPEG copy of the picture at path and returns its path. type 1 makes a
	 * small copy (800 px wide), 0 a large one (1280 px); name "" derives the name from the time.
	 */
	public static String getThumbnails(String path, String name, int type) {
		int maxWidth = type == 1 ? 800 : 1280;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or unreadable file yields no size; the source path is returned so callers
		// always get a path back.
		if (options.outWidth <= 0) {
			return path;
		}
		// For example 4000 px with type 0: 4000 / 1280 = 3, about 1333 px. Pictures narrower than
		// maxWidth keep sample size 1.
		options.inSampleSize = Math.max(1, options.outWidth / maxWidth);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		if (StringUtils.isEmpty(name)) {
			name = "thumb_" + System.currentTimeMillis() + ".jpeg";
		}
		// The copy is written beside the source; a fixed name overwrites an earlier copy of that
		// name.
		String out = new File(new File(path).getParentFile(), name).getAbsolutePath();
		// Falls back to the source path when writing fails.
		return saveImageToSD(out, bitmap, 80) ? out : path;
	}

	/** Saves bitmap as JPEG at fileName (a bare name goes to external storage). */
	public static boolean saveImageToSD(String fileName, Bitmap bitmap, int quality) {
		// A name not starting with "/" is taken relative to external storage.
		File file = fileName.startsWith("/") ? new File(fileName)
				: new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return true;
		} catch (Exception e) {
			LogCat.e("ImageUtils", "saveImageToSD", e);
			return false;
		}
	}
}
