/*
 * Turns a POI search result, set with setData, into map markers, one per place that has
 * coordinates. Each marker carries its position in result.getAllPoi() in its extra Bundle under
 * "index". A click on one of this overlay's markers reads that index back and hands it to
 * onPoiClick, which subclasses override, and getPoiResult lets them look the place up by that
 * index.
 */
package com.dallavan.hcn.pub.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索到的地点，每个有坐标的地点一个标记；点到标记时把它在结果里的序号交给 onPoiClick。
 */
public class PoiOverlay extends OverlayManager {

    private static final String KEY_INDEX = "index";

    private PoiResult result;

    public PoiOverlay(BaiduMap map) {
        super(map);
    }

    public void setData(PoiResult result) {
        this.result = result;
    }

    public PoiResult getPoiResult() {
        return result;
    }

    @Override
    protected List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markers = new ArrayList<>();
        if (result == null) {
            return markers;
        }
        List<PoiInfo> places = result.getAllPoi();
        for (int i = 0; i < places.size(); i++) {
            PoiInfo place = places.get(i);
            // Places without coordinates get no marker but still use up their index, so indices
            // can have gaps: with place 0 lacking a location and place 1 having one, the single
            // marker carries index 1.
            if (place.location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt(KEY_INDEX, i);
            markers.add(new MarkerOptions()
                    .position(place.location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .extraInfo(extra));
        }
        return markers;
    }

    /** 点到第 index 个地点时做的事，这里不做，由子类决定 */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!isShown(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt(KEY_INDEX));
    }
}
