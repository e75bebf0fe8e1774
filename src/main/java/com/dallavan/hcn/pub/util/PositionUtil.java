/*
 * Runs a one-shot location request. getPosition builds a client with GPS on, bd09ll coordinates,
 * full address and no cache, then registers a listener and starts it. The first fix stops the
 * client and is passed to the callback as coordinates, then address, then POIs. setCallback must
 * be called before the fix arrives, because a fix that finds no callback is dropped. stop ends a
 * request that is still running.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

/**
 * 一次定位：取得经纬度、地址和周边POI，交给回调后停止定位。
 */
public class PositionUtil {

    public interface positionCallback {
        void getLatitudeAndLLongitude(double latitude, double longitude);

        void getAddress(Address address);

        void getPoi(List<Poi> poiList);
    }

    private final Context context;
    private positionCallback callback;
    private LocationClient mLocationClient;

    public PositionUtil(Context context) {
        this.context = context;
    }

    public void setCallback(positionCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts locating; the first fix is handed to the callback (coordinates, then address, then
     * POIs) and locating stops.
     */
    public void getPosition() {
        // A repeated call stops the previous client before replacing it, so this instance keeps at
        // most one client locating.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinates come in Baidu's bd09ll system, not WGS84.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.disableCache(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping first keeps the request one-shot, even when the fix or the callback is
                // null.
                mLocationClient.stop();
                if (location == null || callback == null) {
                    return;
                }
                callback.getLatitudeAndLLongitude(location.getLatitude(), location.getLongitude());
                callback.getAddress(location.getAddress());
                callback.getPoi(location.getPoiList());
            }
        });
        mLocationClient.start();
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
