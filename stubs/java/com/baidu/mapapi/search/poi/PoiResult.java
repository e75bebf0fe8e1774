/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiResult (Baidu map SDK, not served). Plain: the places a search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi = new ArrayList<>();
    private final List<CityInfo> suggestCityList = new ArrayList<>();

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() { return allPoi; }
    public List<CityInfo> getSuggestCityList() { return suggestCityList; }
}
