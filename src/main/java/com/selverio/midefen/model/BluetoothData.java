/*
 * Wraps one measurement outcome as a status code, a message and a typed reading. All three are
 * mutable and start as zero or null until they are set.
 */
package com.selverio.midefen.model;

/**
 * 设备测量结果：code 0 成功，负数为连接/测量过程中的状态或错误；data 为读数
 */
public class BluetoothData<T> {
    private int code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
