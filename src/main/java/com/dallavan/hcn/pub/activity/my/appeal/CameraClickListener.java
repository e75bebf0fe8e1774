/*
 * Handles a tap on the camera option. It requests storage and camera permissions through
 * rxPermissions; once all are granted and checkSDCard passes, it closes the dialog and starts the
 * system camera with request code REQUEST_CAMERA. The photo is written to the file from
 * activity.getFile, and that file's URI is kept in activity.cameraUri so the activity can locate
 * the image when the result returns.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 拍照
 */
@SuppressLint("CheckResult")
class CameraClickListener implements View.OnClickListener {
    private final AppealAccountCertificateActivity activity;

    CameraClickListener(AppealAccountCertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
            .subscribe(aBoolean -> {
                // Any denied permission gives false and a long toast instead.
                if (aBoolean) {
                    // Unlike the album listener, this listener keeps the dialog open when the
                    // storage check fails.
                    if (activity.checkSDCard()) {
                    activity.builder.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // cameraUri must be set before the camera starts, because the result
                        // intent is not read for the image location here.
                        activity.cameraUri = Uri.fromFile(activity.getFile());
// 将拍照结果保存至cameraUri
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                        intent.putExtra("android.intent.extra.videoQuality", 0);
                        activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
                    } else {
                        Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    ToastUtil.showLong("未获取到拍照权限，无法拍照");
                }
            });

    }
}
