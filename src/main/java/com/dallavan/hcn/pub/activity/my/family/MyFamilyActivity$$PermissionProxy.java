/*
 * Routes permission results for request code 12 to MyFamilyActivity: a grant calls
 * permissionGranted, a denial calls permissionDenied, and every other code is ignored. No
 * rationale is ever shown, because needShowRationale returns false for all codes and rationale
 * does nothing.
 */
package com.dallavan.hcn.pub.activity.my.family;

import zzj.library.PermissionProxy;

public class MyFamilyActivity$$PermissionProxy implements PermissionProxy<MyFamilyActivity> {
    @Override
    public void granted(MyFamilyActivity target, int requestCode) {
        switch ( requestCode ) {
            case 12: {
                target.permissionGranted();
            }
            break;
            default: {

            } break;
        }
    }

    @Override
    public void denied(MyFamilyActivity target, int requestCode) {
        switch ( requestCode ) {
            case 12: {
                target.permissionDenied();
            }
            break;
            default: {

            } break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch ( requestCode ) {
            case 12:
            return false;
            default: break;
        }
        return false;
    }

    @Override
    public void rationale(MyFamilyActivity target, int requestCode) {
        switch ( requestCode ) {
            default: break;
        }
    }
}
