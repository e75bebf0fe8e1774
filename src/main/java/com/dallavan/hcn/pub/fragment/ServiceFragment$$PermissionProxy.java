/*
 * Forwards permission results to ServiceFragment: only request code 5 reaches its
 * permissiongranted or permissiondenied callbacks, any other code is ignored, and
 * needShowRationale returns false for every code.
 */
package com.dallavan.hcn.pub.fragment;

import zzj.library.PermissionProxy;

public class ServiceFragment$$PermissionProxy implements PermissionProxy<ServiceFragment>{
    @Override
    public void granted(ServiceFragment guardedTarget, int requestCode) {
        if (requestCode == 5) {
            guardedTarget.permissiongranted();
        }
    }

    @Override
    public void denied(ServiceFragment guardedTarget, int requestCode) {
        if (requestCode == 5) {
            guardedTarget.permissiondenied();
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(ServiceFragment guardedTarget, int requestCode) {

    }
}
