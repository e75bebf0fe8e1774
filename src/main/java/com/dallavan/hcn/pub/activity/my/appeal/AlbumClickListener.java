/*
 * Handles a tap on the album option of the activity's image dialog. It requests storage read and
 * write permissions through the activity's rxPermissions. Once they are granted, it closes the
 * dialog, checks storage with checkSDCard and launches a gallery picker with request code
 * REQUEST_ALBUM. The picked image is returned to the activity's onActivityResult, not to this
 * listener.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dallavan.baselib.util.ToastUtil;

/**
 * 选择图片
 */
@SuppressLint("CheckResult")
class AlbumClickListener implements View.OnClickListener {
    private final AppealAccountCertificateActivity activity;

    AlbumClickListener(AppealAccountCertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(aBoolean -> {
                // aBoolean is true only when every requested permission was granted; if either is
                // denied, a long toast is shown and the dialog stays open.
                if (aBoolean) {
                    activity.builder.dismiss();
                    // Here the dialog is dismissed before the storage check, so a failed check
                    // leaves only the toast.
                    if (activity.checkSDCard()) {
                    //激活系统图库，选择一张图片
                        Intent intent;
                        if (Build.VERSION.SDK_INT >= 19) {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        }
                        activity.startActivityForResult(intent, activity.REQUEST_ALBUM);
                    } else {
                        Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.showLong("未获取到文件读取权限");
                }
            });
    }
}
