/*
 * Routes permission results for FeedbackActivity: only request code 12 is acted on, forwarding a
 * grant to permissionGranted and a denial to permissionDenied, while rationale does nothing
 * because needShowRationale always returns false.
 */
package com.dallavan.hcn.pub.activity.my;

import zzj.library.PermissionProxy;

public class FeedbackActivity$$PermissionProxy implements PermissionProxy<FeedbackActivity> {
    @Override
    public void granted(FeedbackActivity target, int requestCode) {
        //通过申请
        if (requestCode == 12) {
            target.permissionGranted();
        }
    }

    @Override
    public void denied(FeedbackActivity target, int requestCode) {
        //拒绝申请，通知Target去做对应的逻辑处理
        if (requestCode == 12) {
            target.permissionDenied();
        }
    }

    @Override
    public void rationale(FeedbackActivity target, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
