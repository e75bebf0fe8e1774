/*
 * Single-method callback with no arguments or result, invoked for logout.
 */
package com.dallavan.blfy.listener;

/**
 * Description :退出登录
 */
public interface OnLoginOutListener {

    void loginOut();
}
