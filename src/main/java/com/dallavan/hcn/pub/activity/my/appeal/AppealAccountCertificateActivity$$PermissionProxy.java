/*
 * Routes permission results for AppealAccountCertificateActivity. Only request code 12 is
 * forwarded, to permissionGranted or permissionDenied, and other codes are dropped.
 * needShowRationale always returns false, and rationale does nothing.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import zzj.library.PermissionProxy;

public class AppealAccountCertificateActivity$$PermissionProxy implements PermissionProxy<AppealAccountCertificateActivity> {

    @Override
    public void granted(AppealAccountCertificateActivity activity, int requestCode) {
        if (requestCode == 12) {
            activity.permissionGranted();
        }
    }

    @Override
    public void denied(AppealAccountCertificateActivity activity, int requestCode) {
        if (requestCode == 12) {
            activity.permissionDenied();
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(AppealAccountCertificateActivity activity, int requestCode) {

    }
}
