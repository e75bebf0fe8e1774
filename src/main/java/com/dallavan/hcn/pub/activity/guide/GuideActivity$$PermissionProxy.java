/*
 * Passes permission results for request code 100 to GuideActivity's permissiongranted or
 * permissiondenied and ignores other codes; rationale does nothing and needShowRationale always
 * returns false.
 */
package com.dallavan.hcn.pub.activity.guide;

import zzj.library.PermissionProxy;

public class GuideActivity$$PermissionProxy implements PermissionProxy<GuideActivity> {
    @Override
    public void granted(GuideActivity target, int requestCode) {
        if (requestCode == 100)
            target.permissiongranted();
    }

    @Override
    public void denied(GuideActivity target, int requestCode) {
        if (requestCode == 100)
            target.permissiondenied();
    }

    @Override
    public void rationale(GuideActivity target, int requestCode) {
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
