/*
 * Stand-in for com.baidu.mapapi.search.core.SearchResult (Baidu map SDK, not served). Plain: the outcome of a search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    protected SearchResult() {
    }

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
