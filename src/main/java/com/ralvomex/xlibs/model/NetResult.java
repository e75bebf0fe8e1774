/*
 * Plain holder for the outcome of a network call: a status code, a message, a raw data string, a
 * single result object or list, a has-next flag, a tag and extra key-value pairs. It does no
 * checking. Setters store the given references and getters hand them back, with unset fields left
 * at 0, false or null.
 */
package com.ralvomex.xlibs.model;

import java.util.ArrayList;
import java.util.HashMap;

public class NetResult {
    private int code;
    private boolean mHasNext;
    private HashMap<Object, Object> mExtras;
    private Object mTag;
    private Object mResultData;
    private ArrayList<?> mResultList;
    private String msg;
    /**
     * Kept apart from mResultData, so a string payload and an object can both be carried.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isHasNext() {
        return mHasNext;
    }

    public void setHasNext(boolean mHasNext) {
        this.mHasNext = mHasNext;
    }

    public HashMap<Object, Object> getExtras() {
        return mExtras;
    }

    public void setExtras(HashMap<Object, Object> mExtras) {
        this.mExtras = mExtras;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    public Object getResultData() {
        return mResultData;
    }

    public void setResultData(Object mResultData) {
        this.mResultData = mResultData;
    }

    public ArrayList<?> getResultList() {
        return mResultList;
    }

    public void setResultList(ArrayList<?> mResultList) {
        this.mResultList = mResultList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
