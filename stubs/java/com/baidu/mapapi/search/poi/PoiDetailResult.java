/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult (Baidu map SDK, not served). Plain: the details of one place.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;

    public PoiDetailResult(ERRORNO error) {
        super(error);
    }

    public PoiDetailResult(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
}
