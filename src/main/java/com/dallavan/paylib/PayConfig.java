/*
 * Keeps payment settings in static fields shared by the whole process, written through setters and
 * read through getters. Callers set user type, base URL and token before calling init, which
 * records the application and then rejects any of those three still null; sn and debug are never
 * checked.
 */
package com.dallavan.paylib;

import android.app.Application;

public class PayConfig {
    /*用户类型*/
    private static UserType mUserType;
    /*身份token*/
    private static String mToken;
    /*身份sn*/
    private static String mSn;
    /*服务器根路径*/
    private static String mBaseUrl;
    /*是否为调试模式*/
    private static boolean mIsDebug;
    /**
     * Public and written by init, so it is null until init runs.
     */
    public static Application mApplication;

    public static void setToken(String token) {
        PayConfig.mToken = token;
    }

    public static void setSn(String Sn) {
        PayConfig.mSn = Sn;
    }

    public static void setUserType(UserType userType) {
        PayConfig.mUserType = userType;
    }

    public static void setBaseUrl(String baseUrl) {
        PayConfig.mBaseUrl = baseUrl;
    }

    public static void setDebug(boolean debug) {
        PayConfig.mIsDebug = debug;
    }

    public static UserType getUserType() {
        return PayConfig.mUserType;
    }

    public static String getBaseUrl() {
        return PayConfig.mBaseUrl;
    }

    public static String getSn() {
        return PayConfig.mSn;
    }

    public static boolean isDebug() {
        return PayConfig.mIsDebug;
    }

    public static String getToken() {
        return PayConfig.mToken;
    }
    public static void init(Application application){
        // Stored before the checks, so the application stays set even when init throws.
        PayConfig.mApplication=application;
        if(PayConfig.mUserType==null){
            throw new RuntimeException("PayConfig::Init::must set UserType!");
        }
        if (PayConfig.mBaseUrl==null){
            throw new RuntimeException("PayConfig::Init::must set baseUrl!");
        }
        if (PayConfig.mToken==null){
            throw new RuntimeException("PayConfig::Init::must set token!");
        }
    }
}
