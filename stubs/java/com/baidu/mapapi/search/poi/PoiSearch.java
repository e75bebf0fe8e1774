/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiSearch (Baidu map SDK, not served). Plain: there is no map search service here; every search answers RESULT_NOT_FOUND to its listener on the main looper.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || listener == null || option == null) return false;
        final OnGetPoiSearchResultListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) l.onGetPoiDetailResult(new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
