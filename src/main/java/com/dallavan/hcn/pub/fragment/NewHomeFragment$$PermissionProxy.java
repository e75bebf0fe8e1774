/*
 * Forwards permission results to NewHomeFragment: only request code 12 reaches its
 * permissiongranted or permissiondenied callbacks, any other code is ignored, and
 * needShowRationale returns false for every code.
 */
package com.dallavan.hcn.pub.fragment;

import zzj.library.PermissionProxy;

public class NewHomeFragment$$PermissionProxy implements PermissionProxy<NewHomeFragment>{
    @Override
    public void granted(NewHomeFragment guardedTarget, int requestCode) {
        if (requestCode == 12) {
            guardedTarget.permissiongranted();
        }
    }

    @Override
    public void denied(NewHomeFragment guardedTarget, int requestCode) {
        if (requestCode == 12) {
            guardedTarget.permissiondenied();
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(NewHomeFragment guardedTarget, int requestCode) {

    }
}
