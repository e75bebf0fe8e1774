/*
 * SurfaceView that shows a camera opened by its caller. surfaceCreated attaches the display, and
 * each surfaceChanged stops any running preview, rotates it 90 degrees, attaches the frame
 * callback again, restarts the preview and asks for one autofocus. The view never opens or
 * releases the camera. Errors are only logged, so a failed start leaves the preview blank with no
 * notice.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：把相机画面显示在 SurfaceView 上，预览帧交给 previewCallback，并持续自动对焦。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private final SurfaceHolder mHolder;
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
                         Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity releases the camera.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null) {
            return;
        }
        try {
            // The preview must be stopped before its display or orientation changes; a failure
            // here is ignored because the preview may not have started yet.
            mCamera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        try {
            // The fixed 90 degrees suits a back camera held in portrait; other orientations are
            // not handled.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // autoFocus focuses once per call, so further focusing depends on autoFocusCallback
            // asking again.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }
}
