/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK, not served). Plain: keeps the map's
 * type, status, overlays and marker-click listener; draws no tiles.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus mapStatus;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private final List<Overlay> overlays = new ArrayList<>();

    BaiduMap() {
    }

    public void setMapType(int mapType) { this.mapType = mapType; }
    public void setMapStatus(MapStatusUpdate update) { if (update != null) mapStatus = update.status; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    /**
     * Only stored; this stub takes no touches and never calls it, unlike the SDK, which calls it
     * on a marker tap.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        o.map = this;
        overlays.add(o);
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
        o.map = null;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
    }
}
