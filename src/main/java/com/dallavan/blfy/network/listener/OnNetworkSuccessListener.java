/*
 * Success callback that receives the raw response text plus a version and a method string.
 */
package com.dallavan.blfy.network.listener;

/**
 * 网络请求成功回调接口
 */

public interface OnNetworkSuccessListener {

    void onSuccess(String returnString, String version, String method);
}
