/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (Baidu map SDK, not served). Plain: makes status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        // Only centres on the bounds at zoom 12; the SDK also zooms to fit them.
        return new MapStatusUpdate(new MapStatus.Builder().target(bounds.getCenter()).build());
    }
}
