/*
 * Constants and getters that Guide reads on each show to place a panel. A fit other than FIT_START
 * or FIT_END centers the panel, and an anchor outside the five constants acts as ANCHOR_BOTTOM.
 */
package com.dallavan.hcn.pub.view.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 新手引导中贴在高亮目标旁的一块说明：它的视图，放在目标的哪一侧（getAnchor），
 * 在那一侧如何对齐（getFitPosition），以及再平移多少 dp（getXOffset / getYOffset）。
 */
public interface Component {

    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
