package com.dallavan.hcn.pub.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

import com.app.tanklib.AppContext;

import java.util.List;

/** Device state the screens check: location switched on, app in the foreground. */
public class AppUtil {

    /** Whether GPS or network location is on (needed before hospitals are looked up near the user). */
    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; a device with only network location still counts as on.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isAppOnForeground() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process whose name equals the package, the main process, is checked; other
            // processes of the app are ignored.
            if (p.processName.equals(context.getPackageName())
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
