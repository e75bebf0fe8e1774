/* Stand-in for SwipeToLoadLayout 1.0.4 (com.aspsine.swipetoloadlayout, not served): the header/footer stage callbacks. */
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onSwipe(int y, boolean isComplete);

    void onRelease();

    void complete();

    void onReset();
}
