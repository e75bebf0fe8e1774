/*
 * Keeps a single reading as text in value; no unit or format is fixed here.
 */
package com.selverio.midefen.model;

/**
 * HC 系列设备(体温/血氧)读数
 */
public class HC extends AbsBaseVoSerializ {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
