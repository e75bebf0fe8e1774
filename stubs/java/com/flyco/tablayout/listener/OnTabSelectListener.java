/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout, support-library build not served).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
