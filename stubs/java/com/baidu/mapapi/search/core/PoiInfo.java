/*
 * Stand-in for com.baidu.mapapi.search.core.PoiInfo (Baidu map SDK, not served). Plain: one place a search found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public LatLng location;
}
