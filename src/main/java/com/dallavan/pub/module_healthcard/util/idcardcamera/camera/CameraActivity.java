/*
 * Runs an ID card photo screen built in code: a full-screen camera preview, a hint chosen by the
 * requested side, and a shutter button. The camera is opened in onResume and released in onPause,
 * while the surface callbacks start and stop preview whenever both camera and surface exist. The
 * shutter grabs one preview frame, converts it from NV21 to a bitmap, writes a JPEG to cache and
 * finishes with its path, which is empty when any step failed.
 */
package com.dallavan.pub.module_healthcard.util.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 身份证拍照：预览时提示把身份证正面（type 1）或反面（type 2）放入框内，拍照时取一帧预览存为 JPEG，
 * 以结果码 RESULT_CODE 返回，调用方用 getImagePath(data) 取照片路径
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * toCameraActivity uses this request code, and both finish paths set RESULT_CODE instead of
     * RESULT_OK, so callers must match on these values.
     */
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_CODE = 18;
    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    private static final String TAKE_TYPE = "take_type";
    private static final String IMAGE_PATH = "image_path";

    private int mType;
    private Camera mCamera;
    private SurfaceView mPreview;
    private Button mTakeBtn;

    public static void toCameraActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String getImagePath(Intent data) {
        // A null intent gives an empty path, while an intent without the extra gives null.
        return data == null ? "" : data.getStringExtra(IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than TYPE_IDCARD_BACK is treated as the front.
        mType = getIntent().getIntExtra(TAKE_TYPE, TYPE_IDCARD_FRONT);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPreview = new SurfaceView(this);
        root.addView(mPreview);
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setText(mType == TYPE_IDCARD_BACK ? "请将身份证反面（国徽面）放入框内" : "请将身份证正面（人像面）放入框内");
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mTakeBtn = new Button(this);
        mTakeBtn.setText("拍照");
        mTakeBtn.setOnClickListener(v -> takePhoto());
        root.addView(mTakeBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Preview starts from surfaceCreated or surfaceChanged once the surface exists, not here.
        mPreview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null) {
            try {
                // Camera.open throws when the camera is busy or unavailable; mCamera then stays
                // null, and the shutter finishes with an empty path.
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated and on each later size change, attaching the holder again and
        // restarting preview.
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // Only stops preview; the camera itself is released in onPause.
            mCamera.stopPreview();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Without a camera there is nothing to show; an IOException from setPreviewDisplay is
        // dropped and leaves the preview blank.
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException ignored) {
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            // Without a camera the screen finishes at once with an empty path and the same result
            // code.
            setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, ""));
            finish();
            return;
        }
        // Disabling the button keeps further taps from registering another one-shot callback
        // before the frame arrives.
        mTakeBtn.setEnabled(false);
        // 取下一帧预览画面作为照片（与预览所见一致），存为 JPEG
        mCamera.setOneShotPreviewCallback((data, camera) -> {
            // The frame has the preview size, not a picture size, so the saved photo has the
            // preview's resolution.
            Camera.Size size = camera.getParameters().getPreviewSize();
            String path = "";
            if (data != null && size != null) {
                // Uses internal cache when external cache is unavailable; the name carries the
                // side and the current time in milliseconds, e.g. idcard_back_<millis>.jpg.
                File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                        "idcard_" + (mType == TYPE_IDCARD_BACK ? "back" : "front") + "_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Writes a JPEG at quality 90; a write failure leaves path empty.
                    nv21ToBitmap(data, size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    path = file.getAbsolutePath();
                } catch (IOException ignored) {
                }
            }
            // Every path through the callback sets the result and finishes, with an empty path
            // when data or size was missing or the write failed.
            setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, path));
            finish();
        });
    }

    /**
     * 预览帧（NV21：先 Y 平面，再交错的 V、U）转为 ARGB 图片
     */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        // One int per pixel; the chroma plane starts after width*height luma bytes and holds one
        // V,U pair for each 2x2 block of pixels.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yy = (nv21[y * width + x] & 0xff) - 16;
                // Row pairs share chroma (y>>1), and x&~1 rounds down to the even column, e.g.
                // pixel (5,3) in a 640-wide frame reads V at 640*height + 640 + 4.
                int uvIndex = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                // Fixed point with 10 fractional bits: each sum is shifted right by 10, e.g. yy =
                // 219 gives c = 260,904, and with zero chroma r = 260,904 >> 10 = 254; luma below
                // 16 is treated as 0.
                int c = 1192 * Math.max(yy, 0);
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                // Alpha is forced to 255; each channel has been clamped to 0–255, so the shifts
                // never spill into the next channel.
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Keeps a shifted channel within 0–255, e.g. -12 becomes 0 and 300 becomes 255.
        return value < 0 ? 0 : Math.min(value, 255);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Releasing in onPause frees the camera for other apps; onResume opens it again.
            mCamera.release();
            mCamera = null;
        }
    }
}
