/*
 * Routes permission results for request code 12 to the fragment's permissiongranted or
 * permissiondenied methods; other codes are ignored.
 */
package com.dallavan.hcn.pub.fragment.report;

import zzj.library.PermissionProxy;

public class FragmentSpecificReport$$PermissionProxy implements PermissionProxy<FragmentSpecificReport> {
    @Override
    public void granted(FragmentSpecificReport t, int request) {
        switch (request){
            // Only request code 12 is matched; any other code leaves the fragment untouched.
            case 12:
                t.permissiongranted();
                break;
        }
    }

    @Override
    public void denied(FragmentSpecificReport t, int request) {
        switch (request){
            case 12:
                t.permissiondenied();
                break;
        }
    }

    @Override
    public void rationale(FragmentSpecificReport t, int request) {

    }

    @Override
    public boolean needShowRationale(int request) {
        // Returns false for every request code.
        return false;
    }
}
