/*
 * Runs one AMap location fix and calls back exactly once for each startLocation call. A per-call
 * AtomicBoolean settles the race between three outcomes: the listener's answer, a timeout posted
 * on the main looper, and an exception while starting. Whichever sets the flag first calls back,
 * and the others do nothing. The client is built once and reused: stopLocation halts it, and
 * destroyLocation frees it so the next start builds a new one.
 */
package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 高德定位：定位一次，把 AMapLocation 交给回调（失败时回调 false 和错误信息）。
 * 每次定位只回调一次；TIMEOUT_MS 内没有回答时放弃，回调 false。
 */
public class LocationGaode implements ILocation {

    /**
     * Thirty seconds, i.e. 30 * 1000 ms, before giveUp reports failure.
     */
    private static final long TIMEOUT_MS = 30 * 1000;

    private AMapLocationClient locationClient;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void startLocation(final Context context, final Callback callback) {
        // Only the first compareAndSet(false, true) on this flag wins, so only one of the
        // listener, the timeout and the catch block reaches the callback.
        final AtomicBoolean answered = new AtomicBoolean();
        final Runnable giveUp = new Runnable() {
            @Override
            public void run() {
                if (answered.compareAndSet(false, true)) {
                    stopLocation();
                    Logger.i("location timeout");
                    callback.doCallback(false, "location timeout");
                }
            }
        };
        // The timeout is posted before the client is touched, so it also covers a start that never
        // answers. The other paths remove it once they win the flag.
        handler.postDelayed(giveUp, TIMEOUT_MS);
        try {
            // The options are set only when the client is built: a single location with an
            // address.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context.getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                locationClient.setLocationOption(option);
            }
            // The listener is set on every call, replacing any earlier one, so it captures this
            // call's flag and timeout.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (!answered.compareAndSet(false, true)) {
                        return;
                    }
                    handler.removeCallbacks(giveUp);
                    stopLocation();
                    // Success needs a non-null location whose error code is LOCATION_SUCCESS.
                    // Otherwise false is passed with the error info, or null when there is no
                    // location.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        callback.doCallback(true, aMapLocation);
                    } else {
                        Logger.i("location failed : " + (aMapLocation == null ? null : aMapLocation.getErrorInfo()));
                        callback.doCallback(false, aMapLocation == null ? null : aMapLocation.getErrorInfo());
                    }
                }
            });
            locationClient.startLocation();
        } catch (Throwable t) {
            Logger.e(t, "location error");
            // Reports the start failure only if neither the timeout nor the listener has already
            // answered.
            if (answered.compareAndSet(false, true)) {
                handler.removeCallbacks(giveUp);
                callback.doCallback(false, t.getMessage());
            }
        }
    }

    @Override
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void destroyLocation() {
        // Clearing the field makes the next startLocation build a new client and apply the options
        // again.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
