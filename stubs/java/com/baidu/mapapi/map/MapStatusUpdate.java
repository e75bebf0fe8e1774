/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK, not served). Plain: a change of the map's status.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
