/* Stand-in for SwipeToLoadLayout 1.0.4 (com.aspsine.swipetoloadlayout, not served): a load-more footer view. */
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
