package com.ralvomex.ylibs.core.recycler;

import android.view.View;

/**
 * Reports a click on a whole item or on a view inside it, along with its data and position.
 */
public interface OnListItemPartClickListener {
    /**
     * Item指定view 或 Item中的 view的点击监听
     * @param clickView
     * @param t
     * @param position
     */
    void onListItemPartClick(View clickView, Object t, int position);
}
