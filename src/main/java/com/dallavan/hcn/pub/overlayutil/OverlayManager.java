/*
 * Places a subclass's overlay options on a Baidu map and keeps the overlays that result in shown.
 * addToMap removes the previous set before adding the new one, so calling it again replaces the
 * overlays instead of duplicating them. zoomToSpan and isShown both work from the shown list, so
 * they find nothing until addToMap has run.
 */
package com.dallavan.hcn.pub.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组一起放到地图上的覆盖物；点到其中的标记时交给 onMarkerClick。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private final List<Overlay> shown = new ArrayList<>();

    protected OverlayManager(BaiduMap map) {
        this.map = map;
    }

    /** 要放到地图上的覆盖物 */
    protected abstract List<OverlayOptions> getOverlayOptions();

    /** 把上次放的覆盖物换成现在的 */
    public void addToMap() {
        for (Overlay overlay : shown) {
            overlay.remove();
        }
        shown.clear();
        // getOverlayOptions must not return null, or this loop throws.
        for (OverlayOptions options : getOverlayOptions()) {
            shown.add(map.addOverlay(options));
        }
    }

    /** 把地图移到所放标记的中间 */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Tracks whether any marker was found; with none, building the bounds is skipped and the
        // map stays where it is.
        boolean any = false;
        for (Overlay overlay : shown) {
            if (overlay instanceof Marker) {
                bounds.include(((Marker) overlay).getPosition());
                any = true;
            }
        }
        if (any) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        }
    }

    /** 这个标记是不是本组放的 */
    boolean isShown(Marker marker) {
        // A subclass's onMarkerClick can use this to ignore markers that belong to another group.
        return shown.contains(marker);
    }
}
