/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiDetailSearchOption (Baidu map SDK, not served). Plain: which place's details to look up.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
