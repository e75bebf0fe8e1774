/*
 * Keeps one shared camera for the scanner and runs the one-shot request loops that feed frames and
 * focus results to handlers. init creates the single instance from the application context, and
 * get returns it (null until init has run). Callers open the camera on a surface with openDriver
 * and then call startPreview; requestPreviewFrame and requestAutoFocus are ignored unless the
 * preview is running. Each request stores a handler and message id that the matching camera
 * callback uses once and then clears. stopPreview clears both stored handlers, so callbacks that
 * arrive later send nothing.
 */
package com.ralvomex.barcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the back camera for the scanner: opens it on a surface, runs the preview, hands single
 * preview frames to the decode handler and keeps auto focus going.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			if (handler != null && camera != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				// arg1 and arg2 carry the preview size, which DecodeHandler needs to read the raw
				// data buffer.
				handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				// Clearing the handler means each requestPreviewFrame call delivers at most one
				// frame, and later frames are dropped until the next request.
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The focus result is posted 1500 ms later, and CaptureActivityHandler asks again
				// while it is in PREVIEW, so focus repeats about every 1.5 s.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			// The application context is used so that the long-lived singleton holds no activity.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() with no id returns null when the device has no back-facing camera, and
			// that case is reported as IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// If autoFocus throws, no focus message is ever sent, so the repeating focus
				// requests stop until requestAutoFocus is called again.
				autoFocusHandler = null;
			}
		}
	}

	/** The square in the middle of the screen where the user should hold the code. */
	public Rect getFramingRect() {
		// The rectangle is computed once and cached, so a later change of display size is not
		// picked up.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// On a 1080x1920 display, side = 1080*3/4 = 810, left = (1080-810)/2 = 135 and top =
			// (1920-810)/2 = 555, which gives the rectangle (135, 555, 945, 1365).
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
