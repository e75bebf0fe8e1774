/*
 * Stand-in for com.baidu.mapapi.map.Marker (Baidu map SDK, not served). Plain: a marker on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final BitmapDescriptor icon;
    private final LatLng position;

    Marker(BitmapDescriptor icon, LatLng position) {
        this.icon = icon;
        this.position = position;
    }

    public LatLng getPosition() { return position; }
}
