/*
 * Callback whose single method an implementer uses to log out.
 */
package com.dallavan.operationsearch.callback;

public interface OnLoginoutListener {

    /**
     * 退出登录
     */
    void loginOut();
}
