/*
 * Stand-in for com.baidu.mapapi.model.LatLng (Baidu map SDK, not served). Plain: a latitude/longitude pair.
 */
package com.baidu.mapapi.model;

public class LatLng {
    /**
     * Package-private here; the SDK's latitude and longitude are public.
     */
    final double latitude;
    final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
