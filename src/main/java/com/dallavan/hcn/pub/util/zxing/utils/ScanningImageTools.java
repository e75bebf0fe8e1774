/*
 * Decodes a QR code from either an image file path or an in-memory Bitmap on a shared cached
 * thread pool, and reports the outcome through IZCodeCallBack. Both scanning overloads build a
 * UTF-8 character-set hint, wrap the pixels in RGBLuminanceSource, binarize them with
 * HybridBinarizer and hand them to a QRCodeReader. For non-empty input the callback runs on a pool
 * thread, not the caller's thread, so UI work inside it must be posted back. When the path is
 * empty or the bitmap is null, the callback gets null at once on the caller's thread. recode is
 * separate from scanning and re-reads text as GB2312 when every character fits in ISO-8859-1.
 */
package com.dallavan.hcn.pub.util.zxing.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanningImageTools {
    /**
     * Creates threads on demand and reuses idle ones; both overloads share it, so concurrent scans
     * each run on their own thread.
     */
    static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * 接口回调
     */
    public interface IZCodeCallBack {
        // 执行更新操作的方法,Result:解析结果
        void ZCodeCallBackUi(Result result);
    }

    /**
     * @param path     二维码图片路径地址
     * @param callBack 二维码解析返回的结果
     */
    public static void scanningImage(final String path, final IZCodeCallBack callBack) {
        // Empty or null path: the callback receives null synchronously and nothing is queued on
        // the pool.
        if (TextUtils.isEmpty(path)) {
            callBack.ZCodeCallBackUi(null);
            return;
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decodeFile call only fills
                // outWidth/outHeight and allocates no pixels.
                options.inJustDecodeBounds = true; // 先获取原大小
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false; // 获取新的大小
                // Downsamples so the decoded image is roughly 200 pixels tall, e.g. outHeight 1000
                // gives 5; heights under 200 give 0, which is clamped to 1 (full size).
                int sampleSize = (int) (options.outHeight / (float) 200);
                if (sampleSize <= 0)
                    sampleSize = 1;
                options.inSampleSize = sampleSize;
                Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
                // A missing or non-image file yields null here, and the callback reports null.
                if (scanBitmap == null) {
                    callBack.ZCodeCallBackUi(null);
                    return;
                }
                RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
                BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result result = null;
                // Expected decode failures (no code found, checksum or format errors) are only
                // printed and leave result null, so the callback below still runs with null; any
                // other Throwable reports null first and is then rethrown on the pool thread.
                try {
                    result = reader.decode(bitmap1, hints);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    callBack.ZCodeCallBackUi(null);
                    throw e;
                }
                // Receives either the decoded Result or null; callers must handle both.
                callBack.ZCodeCallBackUi(result);
            }
        });
    }

    /**
     * @param bmap     二维码图片
     * @param callBack 二维码解析返回的结果
     */
    public static void scanningImage(final Bitmap bmap, final IZCodeCallBack callBack) {
        // Null bitmap: the callback receives null synchronously and nothing is queued on the pool.
        if (bmap == null) {
            callBack.ZCodeCallBackUi(null);
            return;
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
                // The caller's bitmap is read at full size with no downsampling, and it is read
                // later on a pool thread, so it must stay valid and unrecycled until the callback
                // fires.
                RGBLuminanceSource source = new RGBLuminanceSource(bmap);
                BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result result = null;
                try {
                    // Same failure handling as the path overload: known decode exceptions end with
                    // a null result, others report null and are rethrown.
                    result = reader.decode(bitmap1, hints);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    callBack.ZCodeCallBackUi(null);
                    throw e;
                }
                callBack.ZCodeCallBackUi(result);
            }
        });
    }

    /**
     * If str can be encoded as ISO-8859-1, its characters are taken as raw bytes and re-read as
     * GB2312; otherwise str is returned unchanged. Pure ASCII such as "abc" passes the check, but
     * its bytes mean the same in GB2312, so it comes back as "abc".
     */
    public static String recode(String str) {
// 判断是否是ISO8859-1
        String formart = "";
        try {
            boolean ISO8859_1 = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (ISO8859_1) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", formart);
                str = formart;
            } else {
                Log.i("1234      stringExtra", str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = formart;
        }
        return str;
    }

}
