/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory (Baidu map SDK, not served). Plain: makes marker images from resources.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    /**
     * Keeps only the id; the SDK decodes the resource into a bitmap.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
