/*
 * Callback for a failed network request, receiving an error code and message.
 */
package com.dallavan.blfy.network.listener;

/**
 * 网络请求失败回调接口
 */

public interface OnNetworkFailListener {
    void onFail(int errorCode, String errorMessage);
}
