/* Stand-in for SwipeToLoadLayout 1.0.4 (com.aspsine.swipetoloadlayout, not served): a refresh header view. */
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
