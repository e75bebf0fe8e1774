/*
 * Stand-in for com.tbruyelle.rxpermissions.RxPermissions (RxJava 1 API, not served): asks the
 * activity's package for the permissions and emits one result, true only when all are granted.
 * There is no permission dialog here; the result is what the platform (or a test's
 * ShadowApplication.grantPermissions) reports.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions) granted &= isGranted(p);
        return Observable.just(granted);
    }
}
