/*
 * One registered device as returned by the platform: an id plus the Bluetooth name, Bluetooth type
 * and device type. All are kept as strings with no checks, so an empty or null field passes
 * through unchanged.
 */
package com.selverio.midefen.model;

/**
 * 平台返回的一条已注册蓝牙设备
 */
public class BluetoothRegisterHttp {
    private String id;
    private String btcode;
    private String bttype;
    private String dvtype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBtcode() {
        return btcode;
    }

    public void setBtcode(String btcode) {
        this.btcode = btcode;
    }

    public String getBttype() {
        return bttype;
    }

    public void setBttype(String bttype) {
        this.bttype = bttype;
    }

    public String getDvtype() {
        return dvtype;
    }

    public void setDvtype(String dvtype) {
        this.dvtype = dvtype;
    }
}
