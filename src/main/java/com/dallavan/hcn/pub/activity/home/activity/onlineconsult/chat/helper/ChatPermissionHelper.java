/*
 * Asks for storage, camera and record-audio permissions one at a time and calls the listener once
 * all three are granted. Each check either requests the missing permission or moves on to the next
 * one. The host activity must forward its onRequestPermissionsResult here, so that a granted
 * result resumes the chain. A denial stops the chain with a toast, and calling
 * checkChatPermissions again starts over from storage.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.util.ToastUtil;

public class ChatPermissionHelper {
    private Activity mActivity;
    /**
     * Public, and also settable through the chainable setter; if it is null, a complete grant
     * passes silently.
     */
    public OnAllPermissionsGrantedListener mOnAllPermissionsGrantedListener;
    /**
     * Codes 1–3 tell the three results apart. The host activity's other permission requests must
     * not reuse them, since results are routed here by code alone.
     */
    private static int WRITE_CODE = 1;
    private static int CAMERA_CODE = 2;
    private static int RECORD_AUDIO_CODE = 3;

    public ChatPermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 检查聊天所需要用到的权限
     */
    public void checkChatPermissions() {
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        } else {
            checkCameraPermission();
        }
    }

    private void checkCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        } else {
            checkRecordAudioPermission();
        }
    }

    /**
     * Last step in the chain. For example, with storage and camera already allowed,
     * checkChatPermissions falls through to here and requests audio under code 3, and the listener
     * then fires from onRequestPermissionsResult.
     */
    private void checkRecordAudioPermission() {
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        } else {
            if (mOnAllPermissionsGrantedListener != null)
                mOnAllPermissionsGrantedListener.onAllPermissionsGranted();
        }
    }

    /**
     * 判断是否有权限
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 处理权限申请结果，依次申请下一项权限
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WRITE_CODE) {
            // An empty grantResults, which Android delivers when a request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission();
            } else {
                ToastUtil.showShort("存储权限被拒绝无法咨询");
            }
        }
        if (requestCode == CAMERA_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                checkRecordAudioPermission();
            } else {
                ToastUtil.showShort("相机权限被拒绝无法咨询");
            }
        }
        if (requestCode == RECORD_AUDIO_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mOnAllPermissionsGrantedListener != null)
                    mOnAllPermissionsGrantedListener.onAllPermissionsGranted();
            } else {
                ToastUtil.showShort("录音权限被拒绝无法咨询");
            }
        }
    }

    /**
     * Returns this so that checkChatPermissions() can be chained right after setting the listener.
     */
    public ChatPermissionHelper setOnAllPermissionsGrantedListener(OnAllPermissionsGrantedListener onAllPermissionsGrantedListener) {
        mOnAllPermissionsGrantedListener = onAllPermissionsGrantedListener;
        return ChatPermissionHelper.this;
    }

    public interface OnAllPermissionsGrantedListener {
        void onAllPermissionsGranted();
    }
}
