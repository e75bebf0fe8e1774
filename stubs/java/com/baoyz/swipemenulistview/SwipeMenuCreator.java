/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (not served on Maven Central).
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
