/*
 * Handles a click by asking the user, through the activity's dialog, whether to call the doctor's
 * phone number. On confirmation it requests CALL_PHONE through the activity's rxPermissions and
 * then opens the dialer. The number is read from doctorDetailVo's doctor info each time, so that
 * object must be set before any click.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallavan.baselib.util.ToastUtil;

class CallDoctorClickListener implements View.OnClickListener {
    final NewTeamDetailActivity activity;

    CallDoctorClickListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog("提示", "是否拨打" + activity.doctorDetailVo.getDocInfo().getPhoneNo(), "拨打", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                    if (granted) {
                        // ACTION_DIAL only puts the number into the dialer, and the user still
                        // places the call; a denied permission shows a toast instead.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + activity.doctorDetailVo.getDocInfo().getPhoneNo()));
                        activity.startActivity(intent);
                    } else {
                        // permission denied
                        ToastUtil.showShort("电话功能权限获取失败");
                    }
                });
            }
        }, null);
    }
}
