/*
 * Declares a single no-argument hook that carries no outcome data.
 */
package com.dallavan.blfy.network.listener;

/**
 * 网络请求结束回调接口，包括成功回调和失败回调
 */

public interface OnNetworkFinishListener {
    void onFinish();
}
