/*
 * When the view is tapped, asks at runtime for the CALL_PHONE permission. If it is granted, opens
 * the dialer prefilled with the owner's team phone number; if it is refused, shows a toast.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallavan.baselib.util.ToastUtil;

import rx.functions.Action1;

class CallPhonePermissionListener implements View.OnClickListener {

    // this指向的是内部类的对象，所以只有保留一份外部类的对象才可以
    final SeeTeamNewDetailActivity.CallClickListener owner;

    CallPhonePermissionListener(SeeTeamNewDetailActivity.CallClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // RxPermissions reports the outcome asynchronously, as one Boolean delivered to the
        // subscriber below.
        new com.tbruyelle.rxpermissions.RxPermissions(owner.activity).request("android.permission.CALL_PHONE")
                .subscribe((Action1<Boolean>) granted -> {
                    if (granted) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The number is read only when permission is granted, so it reflects
                        // owner.teamInfoBean at that moment.
                        Uri data = Uri.parse("tel:" + owner.teamInfoBean.getPhoneNo());
                        intent.setData(data);
                        owner.activity.startActivity(intent);
                    } else {
                        ToastUtil.showShort("电话功能权限获取失败");
                    }
                });
    }
}
