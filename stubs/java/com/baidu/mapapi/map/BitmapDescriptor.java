/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK, not served). Plain: the image of a marker (a drawable resource id).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
