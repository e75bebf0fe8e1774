/*
 * Stand-in for com.baidu.mapapi.search.core.CityInfo (Baidu map SDK, not served). Plain: a city where a search found results.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
