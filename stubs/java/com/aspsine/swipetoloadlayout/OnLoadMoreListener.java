/* Stand-in for SwipeToLoadLayout 1.0.4 (com.aspsine.swipetoloadlayout, not served): the load-more callback. */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
