package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallavan.baselib.util.ToastUtil;

import java.util.List;

/**
 * Click handler for a phone entry: asks for the call permission each time, then dials the number
 * whose list position is stored in the clicked view's tag.
 */
class BornBedFindActivityClosure6 implements View.OnClickListener {
    final BornBedFindActivity activity;
    final List phoneNo;

    BornBedFindActivityClosure6(BornBedFindActivity activity, List phoneNo) {
        this.activity = activity;
        this.phoneNo = phoneNo;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onClick(View view) {
        activity.rxPermissions.request("android.permission.CALL_PHONE").subscribe(granted -> {
            // The tag must be an Integer index into phoneNo; a missing tag fails the unboxing cast
            // and an out-of-range index fails the list lookup.
            if (granted) {
                // 点击的视图的tag保存了号码在列表中的位置
                int position = (Integer) view.getTag();
                // ACTION_CALL dials straight away without the dialer screen, which is why
                // CALL_PHONE must be granted first.
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + (String) phoneNo.get(position)));
                activity.startActivity(intent);
            } else {
                ToastUtil.showShort("电话功能权限获取失败");
            }
        });
    }
}
