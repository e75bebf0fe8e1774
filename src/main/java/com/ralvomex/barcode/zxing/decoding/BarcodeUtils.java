/*
 * Static helpers around ZXing. decodeCard parses VCARD or MECARD text into a map with fixed keys.
 * scanningImage decodes a QR code from an image file or a Bitmap, and the path overload
 * downsamples the file before handing the Bitmap to the Bitmap overload. cretaeBitmap renders text
 * as a black-on-white QR Bitmap, with the one-argument form using a 350 pixel size. The
 * decodeBarcode pair does no work and always returns null.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class BarcodeUtils {

	/** 解析名片（VCARD / MECARD） */
	public static Map<String, String> decodeCard(String scanStr) {

		// Text in neither format gives an empty map, and a later matching line overwrites an
		// earlier value for the same key.
		Map<String, String> map = new HashMap<String, String>();
		if (scanStr.startsWith("BEGIN:VCARD") && scanStr.endsWith("END:VCARD")) { // VCARD名片格式

			// Splits on \n only, so with CRLF text a trailing \r stays on each value.
			String[] strs = scanStr.split("\\n");

			for (int i = 0; i < strs.length; i++) {
				// Takes everything after the first colon, so "TEL;CELL:123" gives "123"; a line
				// with no colon gives the whole line, since indexOf returns -1 and -1 + 1 = 0.
				String value = strs[i].substring(strs[i].indexOf(":") + 1);
				// FN: and N: both set name, so whichever of them comes later wins.
				if (strs[i].startsWith("FN:") || strs[i].startsWith("N:")) { // 姓名
					map.put("name", value);
				}
				if (strs[i].startsWith("TITLE:")) { // 职位
					map.put("position", value);
				}
				if (strs[i].startsWith("ORG:")) { // 公司
					map.put("company", value);
				}
				if (strs[i].startsWith("TEL;CELL:") || strs[i].startsWith("TEL:")) { // 手机
					map.put("telephone_cell", value);
				}
				if (strs[i].startsWith("TEL;WORK:") || strs[i].startsWith("TEL;TYPE=WORK,VOICE:")) { // 公司电话
					map.put("telephone_work", value);
				}
				if (strs[i].startsWith("ADR;WORK:") || strs[i].startsWith("ADR;TYPE=WORK:")) { // 地址
					map.put("address_work", value);
				}
				if (strs[i].startsWith("URL:")) { // URL
					map.put("person_url", value);
				}
				if (strs[i].startsWith("EMAIL;WORK:")) { // 工作邮箱
					map.put("work_email", value);
				}
				if (strs[i].startsWith("NOTE:")) { // note
					map.put("note", value);
				}

			}

		} else if (scanStr.startsWith("MECARD:")) {
			// MECARD fields are separated by ';', and the first field keeps the "MECARD:" prefix,
			// which is why "MECARD:TEL:" is matched separately as the cell number.
			String[] strs = scanStr.split(";");

			for (int i = 0; i < strs.length; i++) {
				if (strs[i].startsWith("MECARD:TEL:")) {
					map.put("telephone_cell", strs[i].substring(strs[i].lastIndexOf(":") + 1));
				}
				if (strs[i].startsWith("TEL:")) {
					map.put("telephone_work", strs[i].substring(strs[i].indexOf(":") + 1));
				}
				if (strs[i].contains("URL:")) {
					map.put("person_url", strs[i].substring(strs[i].indexOf("URL:") + 4));

				}
				if (strs[i].contains("EMAIL:")) {
					// These fields keep only the text after the last colon, e.g. "EMAIL:a@b" gives
					// "a@b".
					map.put("work_email", strs[i].substring(strs[i].lastIndexOf(":") + 1));

				}
				if (strs[i].contains("NOTE:")) {
					map.put("note", strs[i].substring(strs[i].lastIndexOf(":") + 1));
				}
				// contains also matches the first field "MECARD:N:...", so the name is read from
				// it.
				if (strs[i].contains("N:")) {
					map.put("name", strs[i].substring(strs[i].lastIndexOf(":") + 1));
				}
				if (strs[i].contains("ORG:")) {
					map.put("company", strs[i].substring(strs[i].lastIndexOf(":") + 1));
				}
				if (strs[i].contains("TIL:")) {
					map.put("position", strs[i].substring(strs[i].lastIndexOf(":") + 1));
				}
				if (strs[i].contains("ADR:")) {
					map.put("address_work", strs[i].substring(strs[i].lastIndexOf(":") + 1));
				}
			}
		}
		return map;
	}

	/**
	 * 解析本地图片中的二维码
	 * 
	 * @param path
	 *            the path of bar code image
	 * @return Result, or null if nothing could be decoded
	 */
	public static Result scanningImage(String path) {
		if (TextUtils.isEmpty(path))
			return null;

		// Try opening the retrieved image.
		BitmapFactory.Options option = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, option);
		option.inJustDecodeBounds = false;
		// The sample size is the smaller of the two 350-pixel ratios, and at least 1; a 1400x2100
		// image gives h=6 and w=4, so inSampleSize becomes 4.
		int h = (int) (option.outHeight / 350f);
		int w = (int) (option.outWidth / 350f);
		option.inSampleSize = (h > w ? w : h) > 0 ? (h > w ? w : h) : 1;
		// If the file can't be decoded, decodeFile gives null and the Bitmap overload returns
		// null.
		return scanningImage(BitmapFactory.decodeFile(path, option));
	}

	/**
	 * 解析图片中的二维码
	 * 
	 * @param bitmap
	 *            the bitmap of bar code image
	 * @return Result, or null if nothing could be decoded
	 */
	public static Result scanningImage(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

		RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		// Only QR codes are tried, and each of the three ZXing decode exceptions is printed and
		// turned into a null result.
		try {
			return reader.decode(binaryBitmap, hints);
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Empty body; the overload below calls it, but it has no effect.
	 */
	public static void decodeBarcode(Context context, final String decoded) {
	}

	/**
	 * Returns null on every path, and it calls the empty overload only when clazz is null and
	 * decodeBarcode is true.
	 */
	public static Object decodeBarcode(Context context, String decoded, Class<?> clazz, boolean decodeBarcode) {
		if (clazz == null && decodeBarcode) {
			decodeBarcode(context, decoded);
			return null;
		}
		return null;
	}

	public static Bitmap cretaeBitmap(String contents) throws WriterException {
		return cretaeBitmap(contents, 350);
	}

	public static Bitmap cretaeBitmap(String contents, int size) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// Uses error-correction level H, and a margin of 1 leaves a one-module quiet zone.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix bitMatrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
		// Width and height are read from the matrix rather than from size, because the writer may
		// return a larger matrix.
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];
		// 下面这里按照二维码的算法，逐个生成二维码的图片，
		// 两个for循环是图片横列扫描的结果
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row-major at index y*width+x, with set modules as opaque black
				// and all others as opaque white.
				if (bitMatrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
				else
					pixels[y * width + x] = 0xffffffff;
			}
		}

		// 生成二维码图片的格式，使用ARGB_8888
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}
}
