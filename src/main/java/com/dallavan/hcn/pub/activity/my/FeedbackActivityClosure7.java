package com.dallavan.hcn.pub.activity.my;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dallavan.baselib.util.ToastUtil;

class FeedbackActivityClosure7 implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackActivityClosure7(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only storage is requested here, because picking from the album does not need the camera.
        activity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                // The chooser dialog is dismissed before the SD check, so it closes even when the
                // card is unavailable.
                activity.builder.dismiss();
                if (activity.checkSDCard()) {
                    Intent i;
                    // From API 19 on, ACTION_PICK on the media store is used; older versions fall
                    // back to a generic image picker.
                    if (Build.VERSION.SDK_INT >= 19) {
                        i = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // setDataAndType replaces the data set by the constructor, keeping the
                        // same Uri and adding the image MIME type.
                        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                    } else {
                        i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.setType("image/*");
                    }
                    activity.startActivityForResult(i, activity.REQUEST_ALBUM);
                } else {
                    Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showLong("未获取到文件读取权限");
            }
        });
    }
}
