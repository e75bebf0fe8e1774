/*
 * Stand-in for zzj.library.PermissionRequest of the permission library (not served): asks the system for
 * permissions and hands the outcome to the target's generated Xxx$$PermissionProxy (granted / denied).
 */
package zzj.library;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public final class PermissionRequest {

    private PermissionRequest() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (allGranted(activity, permissions)) {
            dispatch(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        if (allGranted(fragment.getActivity(), permissions)) {
            dispatch(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /** Called from the target's onRequestPermissionsResult: all granted goes to granted, else denied. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        dispatch(target, requestCode, granted);
    }

    private static boolean allGranted(Activity activity, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void dispatch(Object target, int requestCode, boolean granted) {
        PermissionProxy<Object> proxy = proxyOf(target.getClass());
        if (proxy == null) return;
        if (granted) proxy.granted(target, requestCode);
        else proxy.denied(target, requestCode);
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxyOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return (PermissionProxy<Object>) Class.forName(c.getName() + "$$PermissionProxy")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // try the superclass
            }
        }
        return null;
    }
}
