/*
 * Coordinates the scan loop on this handler's thread. A frame is requested for the decode thread's
 * handler, which answers here with decode_succeeded or decode_failed. A failure requests the next
 * frame. A success stops the loop and passes the Result to the activity, and scanning resumes only
 * through restart_preview. The state field decides both whether focus repeats and whether a
 * restart does anything.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.ralvomex.barcode.R;
import com.ralvomex.barcode.zxing.CaptureActivity;
import com.ralvomex.barcode.zxing.camera.CameraManager;
import com.ralvomex.barcode.zxing.view.ViewfinderResultPointCallback;

/**
 * Drives the scan on the main thread: asks the camera for frames, passes them to the decode
 * thread, and gives a decoded code to the activity; a frame without a code asks for the next one.
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the first restartPreviewAndDecode pass its check. startPreview
		// must run before it because frame requests are ignored while the camera is not
		// previewing.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Focus is repeated only in PREVIEW, so the focus loop ends after a success or a quit.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Results the decode thread posted before quitting are discarded, so none reach the
		// activity after this returns.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
