/*
 * Sends the permission library's callbacks for request code 12 to the host activity: a grant calls
 * permissionGranted() and a denial calls permissionDenied(). Any other request code is ignored,
 * needShowRationale() always returns false, and rationale() does nothing.
 */
package com.dallavan.hcn.pub.activity.service;

import zzj.library.PermissionProxy;

public class CycloHealthyActivity$$PermissionProxy implements PermissionProxy<CycloHealthyActivity> {


    @Override
    public void rationale(CycloHealthyActivity host, int requestCode) {
       
    }


    @Override
    public void granted(CycloHealthyActivity host, int requestCode) {
        if (requestCode == 12) {
                host.permissionGranted();
        }
    }


    @Override
    public void denied(CycloHealthyActivity host, int requestCode) {
        if (requestCode == 12) {
                host.permissionDenied();
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
