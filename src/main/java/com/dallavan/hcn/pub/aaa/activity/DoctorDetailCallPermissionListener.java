/*
 * Handles a click by asking for the phone-call permission through RxPermissions; when granted it
 * closes the activity's dialog and opens the dialer for the current team's number, and when
 * refused it shows a toast. The activity, its dialog and currentTeam are all reached through the
 * wrapped CallClickListener.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallavan.baselib.util.ToastUtil;

class DoctorDetailCallPermissionListener implements View.OnClickListener{
    final DoctorDetailActivity.CallClickListener listener;

    DoctorDetailCallPermissionListener(DoctorDetailActivity.CallClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        new com.tbruyelle.rxpermissions.RxPermissions(listener.activity).request(Manifest.permission.CALL_PHONE).subscribe(aBoolean -> {
            if (aBoolean){

                listener.activity.dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI only opens the dialer with the number filled in; the
                // user still places the call.
                Uri data = Uri.parse("tel:" + listener.activity.currentTeam.getPhoneNo());
                intent.setData(data);
                listener.activity.startActivity(intent);

            }else{
                ToastUtil.showShort("电话功能权限获取失败");
            }
        });
    }
}
