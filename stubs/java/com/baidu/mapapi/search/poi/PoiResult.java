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
    private List<PoiInfo> allPoi = new ArrayList<>();
    private List<CityInfo> suggestCityList = new ArrayList<>();

    public PoiResult() {
    }

    public PoiResult(ERRORNO error) {
        super(error);
    }

    public List<PoiInfo> getAllPoi() { return allPoi; }
    public void setAllPoi(List<PoiInfo> allPoi) { this.allPoi = allPoi; }
    public List<CityInfo> getSuggestCityList() { return suggestCityList; }
    public void setSuggestCityList(List<CityInfo> list) { this.suggestCityList = list; }
}
