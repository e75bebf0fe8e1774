/*
 * Implemented by the host; onCloseModule takes no arguments and returns nothing.
 */
package com.dallavan.checkappointment.callback;

/**
 * 功能：检预约模块关闭回调
 */
public interface OnCloseModuleListener {

    void onCloseModule();

}
