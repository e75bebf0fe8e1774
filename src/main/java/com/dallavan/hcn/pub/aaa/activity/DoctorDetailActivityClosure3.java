package com.dallavan.hcn.pub.aaa.activity;

import android.view.View;

/**
 * Click handler for the call button; it only asks for confirmation, and the permission request and
 * dialing happen in DoctorDetailCallPermissionListener.
 */
class DoctorDetailActivityClosure3 implements View.OnClickListener {
    final DoctorDetailActivity activity;

    DoctorDetailActivityClosure3(DoctorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(null, "确定拨打该电话吗?", "确定","取消", new DoctorDetailCallPermissionListener(this), null);
    }
}
