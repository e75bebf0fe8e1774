/*
 * Checks five runtime permissions (camera, storage writing, location, phone calls, audio
 * recording) and, when one is already held, calls the matching listener at once; otherwise it asks
 * the system for it under a fixed request code. The activity must forward its
 * onRequestPermissionsResult to this helper, which then calls the same listener on grant or shows
 * a toast on denial. One shared instance holds the listeners, so a caller sets its listener first
 * and then calls the check, both chainable since every setter and check returns this.
 */
package com.dallavan.blfy.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.util.ToastUtil;

public class CheckPermissionHelper {
    /**
     * Codes 1 to 5 let onRequestPermissionsResult tell which check started a request; any other
     * request the activity forwards here with one of these values would be handled as that
     * permission's result.
     */
    public static final int CAMERA_CODE = 1;    //打开相机请求码
    public static final int WRITE_CODE = 2;    //读写储存请求码
    public static final int LOCATION_CODE = 3;  //打开定位请求码
    public static final int CALL_PHONE_CODE = 4;    //打电话权限请求码
    public static final int RECORD_AUDIO_CODE = 5;  //录音权限请求码
    /**
     * 摄像头权限获取回调监听器
     */
    private OnCameraPermissionGrantedListener mOnCameraPermissionGrantedListener;
    /**
     * 读写权限获取
     */
    private OnWritePermissionGrantedListener mOnWritePermissionGrantedListener;
    /**
     * 定位权限获取
     */
    private OnLocationPermissionGrantedListener mOnLocationPermissionGrantedListener;
    /**
     * 打电话权限获取
     */
    private OnCallPhonePermissionGrantedListener mOnCallPhonePermissionGrantedListener;
    /**
     * 录音权限获取
     */
    private OnRecordAudioPermissionGrantedListener mOnRecordAudioPermissionGrantedListener;

    /**
     * Single helper shared by all callers, so a listener set by one screen stays in place until
     * another setter call replaces it.
     */
    private static CheckPermissionHelper instance;

    /**
     * Created lazily; the second null check inside the lock stops two threads that both saw null
     * from each building an instance.
     */
    public static CheckPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (CheckPermissionHelper.class) {
                if (instance == null)
                    instance = new CheckPermissionHelper();
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the helper.
     */
    private CheckPermissionHelper() {
    }

    /**
     * 设置摄像头权限获取回调监听器
     *
     * @param onCameraPermissionGrantedListener 回调
     */
    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnCameraPermissionGrantedListener onCameraPermissionGrantedListener) {
        // Replaces any earlier camera listener; with null, a grant still happens but nothing is
        // called back.
        this.mOnCameraPermissionGrantedListener = onCameraPermissionGrantedListener;
        return this;
    }

    /**
     * 设置读写权限获取回调监听器
     *
     * @param onWritePermissionGrantedListener 回调
     */
    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnWritePermissionGrantedListener onWritePermissionGrantedListener) {
        this.mOnWritePermissionGrantedListener = onWritePermissionGrantedListener;
        return this;
    }

    /**
     * 设置定位权限获取回调监听器
     *
     * @param onLocationPermissionGrantedListener 回调
     */
    public CheckPermissionHelper setOnLocationPermissionGrantedListener(OnLocationPermissionGrantedListener onLocationPermissionGrantedListener) {
        this.mOnLocationPermissionGrantedListener = onLocationPermissionGrantedListener;
        return this;
    }

    /**
     * 设置电话权限获取回调监听器
     *
     * @param onCallPhonePermissionGrantedListener 回调
     */
    public CheckPermissionHelper setOnCallPhonePermissionGrantedListener(OnCallPhonePermissionGrantedListener onCallPhonePermissionGrantedListener) {
        this.mOnCallPhonePermissionGrantedListener = onCallPhonePermissionGrantedListener;
        return this;
    }

    /**
     * 设置录音权限获取回调监听器
     *
     * @param onRecordAudioPermissionGrantedListener 回调
     */
    public CheckPermissionHelper setOnRecordAudioPermissionGrantedListener(OnRecordAudioPermissionGrantedListener onRecordAudioPermissionGrantedListener) {
        this.mOnRecordAudioPermissionGrantedListener = onRecordAudioPermissionGrantedListener;
        return this;
    }

    /**
     * 检查摄像头权限状态，有权限时回调监听器，无权限主动申请权限
     *
     * @param activity 发出请求的Activity
     */
    public CheckPermissionHelper checkCameraPermissions(Activity activity) {
        // When already granted, the listener runs synchronously inside this call and no system
        // dialog appears.
        if (hasPermission(activity, Manifest.permission.CAMERA)) {
            if (mOnCameraPermissionGrantedListener != null)
                mOnCameraPermissionGrantedListener.cameraPermissionGranted();
        } else {
            // Returns at once; the answer arrives later through the activity's
            // onRequestPermissionsResult, which must pass it to this helper for the listener to
            // fire.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
        }
        return this;
    }

    /**
     * 检查读写权限状态，有权限时回调监听器，无权限主动申请权限
     *
     * @param activity 发出请求的Activity
     */
    public CheckPermissionHelper checkWritePermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mOnWritePermissionGrantedListener != null)
                mOnWritePermissionGrantedListener.writePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
        }
        return this;
    }

    /**
     * 检查定位权限状态，有权限时回调监听器，无权限主动申请权限
     *
     * @param activity 发出请求的Activity
     */
    public CheckPermissionHelper checkLocationPermissions(Activity activity) {
        // Both fine and coarse location must already be held for the immediate callback; if either
        // is missing, both are requested together under one code.
        if (hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (mOnLocationPermissionGrantedListener != null)
                mOnLocationPermissionGrantedListener.locationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }
        return this;
    }

    /**
     * 检查打电话权限状态，有权限时回调监听器，无权限主动申请权限
     *
     * @param activity 发出请求的Activity
     */
    public CheckPermissionHelper checkCallPhonePermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.CALL_PHONE)) {
            if (mOnCallPhonePermissionGrantedListener != null)
                mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
        }
        return this;
    }

    /**
     * 检查录音权限状态，有权限时回调监听器，无权限主动申请权限
     *
     * @param activity 发出请求的Activity
     */
    public CheckPermissionHelper checkRecordAudioPermissions(Activity activity) {
        if (hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            if (mOnRecordAudioPermissionGrantedListener != null)
                mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        }
        return this;
    }

    /**
     * 查看是否有权限
     *
     * @return 是否有权限
     */
    private boolean hasPermission(Context context, String permission) {
        // Compares the current state from ContextCompat with PERMISSION_GRANTED, so a denied
        // permission gives false.
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * 需要在 Activity 的 onRequestPermissionsResult 方法中调用
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes not listed here fall through with no effect, so the activity can forward
        // every result.
        switch (requestCode) {
            case CAMERA_CODE: {
                // grantResults can be empty when the request is cancelled, so the length is tested
                // before reading index 0; only one permission was requested, so index 0 is the
                // whole answer.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCameraPermissionGrantedListener != null)
                        mOnCameraPermissionGrantedListener.cameraPermissionGranted();
                } else {
                    // On denial only a toast is shown; listeners have no denial method, so callers
                    // hear nothing back.
                    ToastUtil.showShort("未获取到拍照权限，无法拍照");
                }
                break;
            }
            case WRITE_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnWritePermissionGrantedListener != null)
                        mOnWritePermissionGrantedListener.writePermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到读写权限，无法选择图片");

                }
                break;
            }
            case LOCATION_CODE: {
                // Two results are expected, fine then coarse, and either one granted is enough:
                // results [DENIED, GRANTED] still call the listener, unlike
                // checkLocationPermissions, which needs both held before calling directly.
                if (grantResults.length > 1
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (mOnLocationPermissionGrantedListener != null)
                        mOnLocationPermissionGrantedListener.locationPermissionGranted();
                } else {
                    ToastUtil.showShort("定位权限被拒绝，您可以在系统设置中开启");
                }
                break;
            }
            case CALL_PHONE_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnCallPhonePermissionGrantedListener != null)
                        mOnCallPhonePermissionGrantedListener.callPhonePermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到拨打电话权限，无法拨打电话");

                }
                break;
            }
            case RECORD_AUDIO_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnRecordAudioPermissionGrantedListener != null)
                        mOnRecordAudioPermissionGrantedListener.recordAudioPermissionGranted();
                } else {
                    ToastUtil.showShort("未获取到录音权限，无法录音");
                }
                break;
            }
        }
    }

    /**
     * 摄像头权限获取回调
     */
    public interface OnCameraPermissionGrantedListener {
        /**
         * Called from checkCameraPermissions when already held, or from onRequestPermissionsResult
         * after a grant.
         */
        void cameraPermissionGranted();
    }

    /**
     * 读写权限获取回调
     */
    public interface OnWritePermissionGrantedListener {
        void writePermissionGranted();
    }

    /**
     * 定位权限获取回调
     */
    public interface OnLocationPermissionGrantedListener {
        void locationPermissionGranted();
    }

    /**
     * 打电话权限获取回调
     */
    public interface OnCallPhonePermissionGrantedListener {
        void callPhonePermissionGranted();
    }

    /**
     * 录音权限获取回调
     */
    public interface OnRecordAudioPermissionGrantedListener {
        void recordAudioPermissionGranted();
    }
}
