package com.dallavan.hcn.pub.activity.my;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.dallavan.baselib.util.ToastUtil;

class FeedbackActivityClosure6 implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackActivityClosure6(FeedbackActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // The callback runs only after the user answers the dialog; granted is true only when all
        // three permissions are given.
        activity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                if (activity.checkSDCard()) {
                    activity.builder.dismiss();
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file Uri is kept on the activity so the result handler can find the
                    // photo, since EXTRA_OUTPUT makes the camera write there instead of returning
                    // data.
                    activity.cameraUri = Uri.fromFile(activity.getFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            activity.cameraUri);
                    // Quality 0 asks the camera app for its low-quality output.
                    intent.putExtra("android.intent.extra.videoQuality", 0);
                    activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
                } else {
                    Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showLong("未获取到拍照权限，无法拍照");
            }
        });
    }
}
