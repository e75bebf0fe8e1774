/*
 * Stand-in for the EasyPermission helper (a copy of the open-source "EasyPermission" run-time
 * permission library that the monitor bundled under this package; its source is not in the tree).
 * Only the members the monitor calls, doing the real checks through the support library.
 */
package com.selverio.healthy.utils.premission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {

    public interface PermissionCallback {
        void onEasyPermissionGranted(int requestCode, String... perms);

        void onEasyPermissionDenied(int requestCode, String... perms);
    }

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for the permissions not yet granted; all granted goes straight to the callback. */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!hasPermissions(activity, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (activity instanceof PermissionCallback) {
                ((PermissionCallback) activity).onEasyPermissionGranted(requestCode, permissions);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Passes a permission result on to the object's PermissionCallback. */
    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (!(object instanceof PermissionCallback)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        PermissionCallback cb = (PermissionCallback) object;
        if (denied.isEmpty()) {
            cb.onEasyPermissionGranted(requestCode, granted.toArray(new String[0]));
        } else {
            cb.onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }

    /**
     * When a denied permission may no longer be asked for, shows a dialog offering the settings
     * and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Activity activity, String rationale, int positiveButton,
                                                              int negativeButton,
                                                              DialogInterface.OnClickListener negativeListener,
                                                              String... perms) {
        for (String p : perms) {
            if (!hasPermissions(activity, p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                new AlertDialog.Builder(activity).setMessage(rationale)
                        .setPositiveButton(positiveButton, null)
                        .setNegativeButton(negativeButton, negativeListener).show();
                return true;
            }
        }
        return false;
    }
}
