/*
 * Single-method callback that takes an image path and an OnUploadPicCallback to receive the upload
 * outcome.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnUploadPicCallback;

/**
 * Description : 上传图片
 */
public interface OnUploadPicListener {

    void uploadPic(String imagePath, OnUploadPicCallback onUploadButtonClickCallback);

}
