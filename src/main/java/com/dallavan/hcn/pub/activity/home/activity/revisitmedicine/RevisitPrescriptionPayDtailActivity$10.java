/*
 * Places a phone call to the contact number held by an ExecuteAddressVo when the enclosing
 * pay-detail activity's view is clicked. An empty number only shows a toast. Otherwise the
 * CALL_PHONE permission is requested through the activity's rxPermissions, and the call intent
 * starts only if the permission is granted.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.tanklib.util.StringUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;

class RevisitPrescriptionPayDtailActivity$10 implements View.OnClickListener {
    final RevisitPrescriptionPayDtailActivity activity;
    final ExecuteAddressVo data;

    RevisitPrescriptionPayDtailActivity$10(RevisitPrescriptionPayDtailActivity revisitPrescriptionPayDtailActivity, ExecuteAddressVo executeAddressVo) {
        this.activity = revisitPrescriptionPayDtailActivity;
        this.data = executeAddressVo;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void onClick(View v) {
        // Checking for an empty number first means no permission prompt appears for a call that
        // could not be dialled.
        if (StringUtil.isEmpty(this.data.getContactNo())) {
            ToastUtil.showShort("电话不能为空");
        } else {
            // The subscriber gets true only when the permission is granted, and a denial falls
            // through to the failure toast.
            this.activity.rxPermissions.request("android.permission.CALL_PHONE").subscribe(b -> {
                if (b) {
                    Intent intent = new Intent("android.intent.action.CALL");
                    intent.setData(Uri.parse("tel:" + RevisitPrescriptionPayDtailActivity$10.this.data.getContactNo()));
                    RevisitPrescriptionPayDtailActivity$10.this.activity.startActivity(intent);
                    return;
                }
                ToastUtil.showShort("电话权限获取失败");
            });
        }
    }
}
