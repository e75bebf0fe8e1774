/*
 * HttpApi fills the public fields with the reply status and raw JSON text; data is a typed slot
 * that HttpApi itself never fills.
 */
package com.selverio.midefen.http.model;

/**
 * 平台接口的返回：statue 1 表示请求到达并有应答；contentJson 为返回内容，errorJson 为错误信息(ErrorMessage)
 */
public class PageList<T> {
    public int statue;
    public String contentJson;
    public String errorJson;
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
