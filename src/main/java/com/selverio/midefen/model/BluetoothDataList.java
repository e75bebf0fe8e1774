/*
 * Has the same shape as BluetoothData but carries a list of items. getData and setData hand out
 * and keep the caller's own list reference, so changes made through it show up here.
 */
package com.selverio.midefen.model;

import java.util.List;

/**
 * 设备字典加载结果：code、提示和设备列表
 */
public class BluetoothDataList<T> {
    private int code;
    private String message;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
