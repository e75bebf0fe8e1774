/*
 * Stand-in for Hyphenate (Easemob) chat SDK's com.hyphenate.EMCallBack (io.hyphenate:hyphenate-chat;
 * the served 3.9.2 needs its native library, which cannot load here).
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
