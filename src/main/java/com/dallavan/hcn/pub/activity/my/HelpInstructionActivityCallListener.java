/*
 * Confirm-button handler for the support call dialog: it asks for the call-phone permission
 * through the activity's rxPermissions; on grant it closes the activity's dialog and opens the
 * dialer prefilled with the support number, and on refusal it shows a short toast.
 */
package com.dallavan.hcn.pub.activity.my;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallavan.baselib.util.ToastUtil;

class HelpInstructionActivityCallListener implements View.OnClickListener {
    final HelpInstructionActivity activity;

    HelpInstructionActivityCallListener(HelpInstructionActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) { activity.rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
            if (granted) {
                activity.dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + "0000-5550100"));
                activity.startActivity(i);
            } else {
                ToastUtil.showShort("电话功能权限获取失败");
            }
        });
    }
}
