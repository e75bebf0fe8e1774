/*
 * Stand-in for com.baidu.mapapi.map.Overlay (Baidu map SDK, not served). Plain: a thing drawn on the map.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    private Bundle extraInfo;

    public Bundle getExtraInfo() { return extraInfo; }
    void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }

    public void remove() {
        if (map != null) map.removeOverlay(this);
    }
}
