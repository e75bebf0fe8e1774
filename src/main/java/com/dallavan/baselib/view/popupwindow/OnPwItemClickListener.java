/*
 * Receives the zero-based index of a tapped row, before the popup closes.
 */
package com.dallavan.baselib.view.popupwindow;

/**
 * PopupWindow item点击监听
 */

public interface OnPwItemClickListener {
    void onItemClick(int position);
}
