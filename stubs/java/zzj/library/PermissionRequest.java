/*
 * Stand-in for zzj.library.PermissionRequest of the permission library (not served): asks for
 * permissions from an Activity or a support Fragment and hands the answer to the target's
 * generated <Target>$$PermissionProxy (granted / denied for the request code). Permissions already
 * held are answered at once as granted.
 */
package zzj.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public final class PermissionRequest {

    private PermissionRequest() {
    }

    public static void requestPermissions(Object target, int requestCode, String... permissions) {
        Context context = target instanceof Fragment ? ((Fragment) target).getActivity() : (Context) target;
        boolean all = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        if (all) {
            dispatch(target, requestCode, true);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        dispatch(target, requestCode, granted);
    }

    @SuppressWarnings("unchecked")
    private static void dispatch(Object target, int requestCode, boolean granted) {
        PermissionProxy<Object> proxy;
        try {
            proxy = (PermissionProxy<Object>) Class.forName(target.getClass().getName() + "$$PermissionProxy")
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (granted) {
            proxy.granted(target, requestCode);
        } else {
            proxy.denied(target, requestCode);
        }
    }
}
