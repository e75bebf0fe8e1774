/*
 * Stand-in for com.baidu.mapapi.map.MapStatus (Baidu map SDK, not served). Plain: the map's centre and zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    final LatLng target;
    final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = 12;

        public Builder target(LatLng target) { this.target = target; return this; }
        /** The SDK keeps the zoom level within 4..21. */
        public Builder zoom(float zoom) { this.zoom = Math.max(4f, Math.min(21f, zoom)); return this; }
        public MapStatus build() { return new MapStatus(target, zoom); }
    }
}
