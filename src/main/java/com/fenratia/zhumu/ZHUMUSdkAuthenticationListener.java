/*
 * Declares two callbacks that deliver login and logout results as long codes.
 */
package com.fenratia.zhumu;

/**
 * 智睦账号登录/登出结果回调
 */
public interface ZHUMUSdkAuthenticationListener {
    void onZhuMuSDKLoginResult(long result);

    void onZhuMuSDKLogoutResult(long result);
}
