/*
 * Called after a popup has closed and its gray overlay has been removed.
 */
package com.dallavan.baselib.view.popupwindow;

/**
 * PopupWindow dismiss监听
 */

public interface OnPwDismissListener {
    void onDismiss();
}
