/*
 * Decodes preview frames on the decode thread's looper. Each decode request gets exactly one reply
 * to the result handler: decode_succeeded with the Result, or decode_failed. A quit message stops
 * the looper, which ends DecodeThread.run.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.ralvomex.barcode.R;

import java.util.Hashtable;

/**
 * Runs on the decode thread: reads the Y plane of a preview frame and answers the capture handler
 * with decode_succeeded (the Result) or decode_failed.
 */
final class DecodeHandler extends Handler {

	private final Handler resultHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(Looper looper, Handler resultHandler, ResultPointCallback callback) {
		super(looper);
		this.resultHandler = resultHandler;
		// These hints apply to every later decodeWithState call: the character set is UTF-8, and
		// the result point callback is added only when one is given.
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		if (callback != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
		}
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			// The crop covers the whole frame, from offset 0,0 at full size, without mirroring, so
			// only the first width*height bytes of data are read.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// nothing found in this frame
		} catch (RuntimeException re) {
			// a frame of the wrong size
		} finally {
			// reset runs after success and failure alike, so each frame starts with fresh reader
			// state.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
