/*
 * Asks the user to confirm cancelling an application record, then posts the cancel request through
 * one shared network task while a loading dialog is shown. On success it shows a toast and posts a
 * BlfyCancelApplySuccessEvent on the default EventBus. On failure it shows the error message and
 * closes the loading dialog. The endpoint and extra service headers depend on whether the
 * configured project type is JKCS.
 */
package com.dallavan.blfy.util;

import android.support.v4.content.ContextCompat;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.network.NetworkTask;

import org.greenrobot.eventbus.EventBus;

public class CancelApplyHelper {

    /**
     * A single static task serves every cancel call from every activity.
     */
    private static NetworkTask mNetworkTask = new NetworkTask();

    public static void cancelApply(BaseLoadingActivity activity, String recordId) {
        new CustomDialog.Builder(activity)
                .setContent("您确定要取消本次申请吗？")
                .setConfirmTextColor(ContextCompat.getColor(activity, R.color.blfy_main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();

                    cancel(activity, recordId);
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private static void cancel(BaseLoadingActivity activity, String recordId) {
        // Passes a callback that cancels the shared task from the loading dialog.
        activity.showLoadingDialog("取消中...", () -> mNetworkTask.cancel());
        // JKCS projects call a generic *.jsonRequest endpoint and name the service and method in
        // headers. Other projects call the cancel path directly with no extra headers.
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/cancel");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "cancelApply");
        }
        mNetworkTask.addParameter("copyApplyRecordId", recordId)
                .onSuccess((returnString, version, method) -> {
                    activity.dismissLoadingDialog();
                    ToastUtil.showShort("取消成功");
                    EventBus.getDefault().post(new Event<>("BlfyCancelApplySuccessEvent"));
                })
                .onFail((errorCode, errorMessage) -> {
                    ToastUtil.showLong(errorMessage);
                    activity.dismissLoadingDialog();
                })
                .post(activity);
    }

    private static boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
