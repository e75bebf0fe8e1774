/*
 * Routes permission results for MainTabActivity. Request code 12 sends a grant to
 * permissionGranted and a denial to permissionDenied, and other codes are ignored. The rationale
 * hook does nothing.
 */
package com.dallavan.hcn.pub.activity;

import zzj.library.PermissionProxy;

public class MainTabActivity$$PermissionProxy implements PermissionProxy<MainTabActivity>{

    @Override
    public void granted(MainTabActivity target, int requestCode) {
        if (requestCode == 12) {
            target.permissionGranted();
        }
    }

    @Override
    public void denied(MainTabActivity target, int requestCode) {
        if (requestCode == 12) {
            target.permissionDenied();
        }
    }

    @Override
    public void rationale(MainTabActivity target, int requestCode) {
    }
    /**
     * 是否需要解释
     *
     * @param requestCode 请求码
     * @return 是否需要
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        // Returns false for every request code, reporting that no explanation is needed before
        // asking.
        return false;
    }
}
