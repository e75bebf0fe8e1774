/*
 * Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK, not served). Plain: a plain view holding its BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public BaiduMap getMap() { return map; }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { map.clear(); }
}
