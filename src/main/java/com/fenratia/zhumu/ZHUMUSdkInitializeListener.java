/*
 * A single callback carrying the initialization result as two integer codes.
 */
package com.fenratia.zhumu;

/**
 * 智睦SDK初始化结果回调，errorCode为0表示成功
 */
public interface ZHUMUSdkInitializeListener {
    void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
