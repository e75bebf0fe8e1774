/*
 * Reports a click on a list item part, with its data and position.
 */
package com.selverio.android.common.view;

import android.view.View;

/**
 * 列表项或列表项中某个 view 的点击监听，带数据和位置
 */
public interface OnListItemPartClickListener {
    void onListItemPartClick(View clickView, Object data, int position);
}
