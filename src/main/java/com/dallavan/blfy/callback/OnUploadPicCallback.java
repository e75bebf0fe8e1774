/*
 * Single callback invoked once the host finishes a picture upload, whether it succeeded or failed.
 */
package com.dallavan.blfy.callback;

/**
 * 宿主上传图片后回传结果：resultCode 1 成功（picUrl 为图片地址），其它为失败（resultMsg 为原因）
 */
public interface OnUploadPicCallback {
    void uploadPicResult(int resultCode, String picUrl, String resultMsg);
}
