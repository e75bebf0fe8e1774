/*
 * Runs a camera preview with a viewfinder overlay for QR scanning. The preview surface is created
 * asynchronously, so the camera opens either in onResume, when the surface already exists, or in
 * surfaceCreated. onPause closes the camera and drops the handler. Each decoded result beeps and
 * goes through decodeBarcode, and a returned Intent finishes the screen with RESULT_OK.
 */
package com.ralvomex.barcode.zxing;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.view.base.BaseActivity;
import com.google.zxing.Result;
import com.ralvomex.barcode.R;
import com.ralvomex.barcode.zxing.camera.CameraManager;
import com.ralvomex.barcode.zxing.decoding.CaptureActivityHandler;
import com.ralvomex.barcode.zxing.view.ViewfinderView;

/**
 * QR scanner screen: camera preview under a viewfinder; each decoded code beeps and goes to
 * decodeBarcode. The default hands the text back to the caller as the "result" extra;
 * subclasses override decodeBarcode to act on it themselves.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	/**
	 * Tracks whether the preview surface exists, so the camera opens once the surface is ready and
	 * not before.
	 */
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		// Initialised before initUI or onResume reach CameraManager.get.
		CameraManager.init(getApplication());
		initUI();
	}

	/** Builds the preview and the viewfinder in the layout's frame and sets the title. */
	public void initUI() {
		// Assumes the layout root is a ViewGroup whose last child is a FrameLayout; any other
		// layout fails with a ClassCastException.
		ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		FrameLayout frame = (FrameLayout) root.getChildAt(root.getChildCount() - 1);
		surfaceView = new SurfaceView(this);
		viewfinderView = new ViewfinderView(this, null);
		frame.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the preview so the viewfinder draws on top of it.
		frame.addView(viewfinderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.qrCodeTxt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// Camera opening waits for surfaceCreated.
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped before the driver closes, and set to null so the next
			// initCamera builds a new one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			LogCat.e("CaptureActivity", "open camera failed", e);
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening the camera.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/** A code was read: beep, then let decodeBarcode act on its text. */
	public void handleDecode(Result result) {
		playBeep();
		Object back = decodeBarcode(result.getText());
		// Any other return, such as null, leaves the screen open for the subclass to continue.
		if (back instanceof Intent) {
			setResult(RESULT_OK, (Intent) back);
			finish();
		}
	}

	/** Returns the intent to hand back to the caller; null when the subclass handled the code. */
	protected Object decodeBarcode(String decoded) {
		Intent intent = new Intent();
		intent.putExtra("result", decoded);
		return intent;
	}

	private void playBeep() {
		try {
			if (mediaPlayer == null) {
				// Makes the volume keys control the media stream that the beep plays on.
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mediaPlayer = MediaPlayer.create(this, R.raw.mo_scanner_beep);
			}
			// MediaPlayer.create returns null when the sound cannot be loaded, and in that case
			// the scan simply stays silent.
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			LogCat.e("CaptureActivity", "beep", e);
		}
	}
}
