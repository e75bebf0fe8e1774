/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult (Baidu map SDK, not served). Plain: the details of one place.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    PoiDetailResult(ERRORNO error) {
        super(error);
    }

    /** The stand-in search finds no place, so there is no name or address. */
    public String getName() { return null; }
    public String getAddress() { return null; }
}
