/*
 * Shows a live camera preview, decodes barcodes from preview frames with ZBar, and broadcasts the
 * first decoded text to the app's own package before leaving the screen. Frames arrive in
 * previewCb, which uses the barcodeScanned flag to let only one frame be decoded at a time.
 * autoFocusCB and doAutoFocus keep refocusing every 500 ms while previewing is true. onPause
 * releases the camera and sets barcodeScanned, which onResume reads as the signal to rebuild the
 * preview and reopen the camera.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.view.CameraPreview;
import com.dtr.zbar.build.ZBarDecoder;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 扫码界面
 */
public class BarcodeActivity extends BaseActivity {
	private FrameLayout preview;

	private Camera mCamera;
	/**
	 * Doubles as a frame gate and a resume marker: it is true while a frame is being decoded,
	 * after a successful decode, and after onPause.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Checked by doAutoFocus so the focus loop stops calling autoFocus once releaseCamera has run.
	 */
	private boolean previewing = true;
	private RelativeLayout scanContainer, scanCropView, title;
	private CameraPreview mPreview;

	private String codeResult;
	/**
	 * Crop area in rotated preview-frame coordinates, recomputed by initCrop for every decoded
	 * frame.
	 */
	private Rect mCropRect = null;
	private Handler autoFocusHandler;
	private ObjectAnimator show;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		autoFocusHandler = new Handler();
		findView();
	}

	@Override
	public void findView() {
		// 初始化actionbar
		findActionBar();
		actionBar.setTitle("扫一扫");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.centerView);
		scanCropView.setVisibility(View.VISIBLE);

		preview = (FrameLayout) findViewById(R.id.cameraPreview);

		startCamera();

		findViewById(R.id.maskView).setVisibility(View.GONE);
	}

	/**
	 * 开启摄像头
	 */
	private void startCamera() {
		mCamera = getCameraInstance();
		if (null == mCamera) {
			// 摄像头初始化失败
			Toast.makeText(baseContext, "启动摄像头失败,请检查是否被禁用", Toast.LENGTH_SHORT).show();
			back();
			return;
		}
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		preview.addView(mPreview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (barcodeScanned) {
			barcodeScanned = false;
			mPreview = null;
			// The old CameraPreview holds the released camera, so it is dropped before startCamera
			// adds a new one.
			preview.removeAllViews();
			startCamera();
			if (mCamera == null) {
				return;
			}

			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			mCamera.autoFocus(autoFocusCB);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera(); // release the camera immediately on pause event
		barcodeScanned = true;
	}

	/**
	 * 释放摄像头
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * A safe way to get an instance of the Camera object.
	 * Falls back to a front-facing camera when no default camera is available.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Camera.open() returns null when there is no back-facing camera, so the loop below
			// then looks for a front-facing one; any exception while opening leaves the result
			// null, which startCamera treats as failure.
			c = Camera.open();
			if (null == c) {
				Camera.CameraInfo camInfo=new Camera.CameraInfo();
				int cnt=Camera.getNumberOfCameras();
				for(int i=0;i<cnt;i++){
					Camera.getCameraInfo(i, camInfo);
					if(camInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
						c=Camera.open(i);
					}
				}
			}
		} catch (Exception e) {
		}
		return c;
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Setting the flag first makes later frames skip decoding until this one fails or the
			// screen resumes.
			if (!barcodeScanned) {
				barcodeScanned = true;
				// 处理data
				codeResult = null;
				Camera.Size size = camera.getParameters().getPreviewSize();
				byte[] rotatedData = new byte[data.length];
				// 将预览数据顺时针旋转90度
				for (int y = 0; y < size.height; y++) {
					for (int x = 0; x < size.width; x++) {
						// Rotates only the first width*height bytes, the luminance plane, by 90
						// degrees clockwise; for a 4x3 frame, pixel x=0,y=0 lands at index
						// 1*3-0-1=2, the end of the first rotated row.
						rotatedData[(x + 1) * size.height - y - 1] = data[x + y * size.width];
					}
				}
				// Reverse X and Y in size
				int tmp = size.width;
				// The decoder needs the rotated dimensions, so width and height are swapped to
				// match rotatedData.
				size.width = size.height;
				size.height = tmp;
				initCrop();
				ZBarDecoder zBarDecoder = new ZBarDecoder();
				codeResult = zBarDecoder.decodeCrop(rotatedData, size.width, size.height, mCropRect.left,
						mCropRect.top, mCropRect.width(), mCropRect.height());
				// On success the flag stays true so no further frames are decoded, and removing
				// any pending decode keeps the 800 ms delayed broadcast from running twice.
				if (!TextUtils.isEmpty(codeResult)) {
					autoFocusHandler.removeCallbacks(decode);
					autoFocusHandler.postDelayed(decode, 800);
				} else {
					// Clearing the flag lets the next preview frame be tried.
					barcodeScanned = false;
				}
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each focus result schedules another attempt through doAutoFocus, forming a loop that
			// runs until previewing is false.
			autoFocusHandler.postDelayed(doAutoFocus, 500);
		}
	};

	private Runnable decode = new Runnable() {
		@Override
		public void run() {
			decodeBarcode(codeResult);
		}
	};
	private Runnable reset = new Runnable() {
		@Override
		public void run() {
			barcodeScanned = false;
		}
	};

	/**
	 * Maps the on-screen scan window onto the rotated preview frame by scaling its position and
	 * size by the ratio of preview size to container size. Preview width and height are swapped
	 * because the frame has been rotated: with a 1280x720 preview, cameraWidth is 720, and a crop
	 * left of 180 in a 1080-wide container gives x = 180*720/1080 = 120.
	 */
	private void initCrop() {
		int cameraWidth = mCamera.getParameters().getPreviewSize().height;
		int cameraHeight = mCamera.getParameters().getPreviewSize().width;

		// 获取scanCropView左上角在窗口中的位置的点
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		// 获取显示屏状态栏尺寸
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int cropLeft = location[0];
		// Window coordinates include the status bar, so its height is subtracted to make the top
		// relative to the content area.
		int cropTop = location[1] - statusBarHeight;

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		// 获取布局中扫描容器的尺寸
		int captureWidth = scanContainer.getWidth();
		int captureHeight = scanContainer.getHeight();

		// 获取相机预览界面的横轴和纵轴中两个需要的变量
		int x = cropLeft * cameraWidth / captureWidth;
		int y = cropTop * cameraHeight / captureHeight;
		int width = cropWidth * cameraWidth / captureWidth;
		int height = cropHeight * cameraHeight / captureHeight;

		// 生成最终的截取的矩形范围
		mCropRect = new Rect(x, y, width + x, height + y);
	}

	/**
	 * 处理扫描结果
	 *
	 * @param result
	 */
	public void decodeBarcode(String result) {
		Intent intent = new Intent();
		intent.setAction("com.dallavan.mhealthp.app.report.barcode");
		intent.putExtra("result", result);
		// Limiting the broadcast to this app's package means only its own receivers get the
		// result.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		back();
	}
}
