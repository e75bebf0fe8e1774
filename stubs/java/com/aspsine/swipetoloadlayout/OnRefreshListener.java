/* Stand-in for SwipeToLoadLayout 1.0.4 (com.aspsine.swipetoloadlayout, not served): the refresh callback. */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
