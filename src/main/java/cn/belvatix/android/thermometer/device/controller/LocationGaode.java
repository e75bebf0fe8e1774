package cn.belvatix.android.thermometer.device.controller;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.basic.util.Callback;
import com.orhanobut.logger.Logger;

/**
 * 高德定位：定位一次，把 AMapLocation 交给回调（失败时回调 false 和错误信息）。
 */
public class LocationGaode implements ILocation {

    private AMapLocationClient locationClient;

    @Override
    public void startLocation(final Context context, final Callback callback) {
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context.getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                locationClient.setLocationOption(option);
            }
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    stopLocation();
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
            callback.doCallback(false, t.getMessage());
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
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
