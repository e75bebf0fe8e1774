/*
 * Handles the call button: it shows a confirmation dialog with the doctor's phone number from the
 * activity's doctorDetailVo and, once the user confirms, requests CALL_PHONE through RxPermissions
 * before opening the dialer.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallavan.baselib.util.ToastUtil;

/**
 * Call button handler for the team detail screen; it asks for confirmation before opening the
 * dialer with the doctor's phone number.
 */
class SeeNewTeamDetailActivityCallDoctorListener implements View.OnClickListener {
    /**
     * Kept so the handler can show the dialog, request the permission and start the dialer from
     * this activity.
     */
    final SeeNewTeamDetailActivity activity;

    SeeNewTeamDetailActivityCallDoctorListener(SeeNewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The number is read from doctorDetailVo both when the dialog is built and when dialing,
        // so the doctor details must be loaded before the button is tapped.
        activity.showDialog("提示", "是否拨打" + activity.doctorDetailVo.getDocInfo().getPhoneNo(), "拨打", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CALL_PHONE is requested at tap time; only a grant leads to the dial intent, and
                // a denial shows a toast.
                new com.tbruyelle.rxpermissions.RxPermissions(activity).request(Manifest.permission.CALL_PHONE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        // ACTION_DIAL only fills the dialer with the number, so the user still has
                        // to press call.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                        // The tel: scheme lets the dialer take the number from the intent data.
                        phoneIntent.setData(Uri.parse("tel:" + activity.doctorDetailVo.getDocInfo().getPhoneNo()));
                        activity.startActivity(phoneIntent);
                    } else {
                        ToastUtil.showShort("电话功能权限获取失败");
                    }
                });
            }
        }, null);
    }
}
