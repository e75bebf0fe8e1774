/*
 * Plain record for one bound device saved on the phone. All seven fields are strings that start as
 * null and are stored exactly as set, with no checks. Because bind is text, it must be compared
 * with the strings "1" or "0", not with numbers.
 */
package com.selverio.midefen.model;

/**
 * 本机保存的一条绑定设备：蓝牙名(btcode)、地址、设备类型(dvtype)、绑定方式(bind: 1 经典蓝牙, 0 BLE)
 */
public class BluetoothInformationHttp {
    private String btcode;
    private String deviceaddress;
    private String dvtype;
    private String bind;
    /**
     * Kept as text; no date format is enforced here.
     */
    private String createdate;
    private String model;
    private String type;

    public String getBtcode() {
        return btcode;
    }

    public void setBtcode(String btcode) {
        this.btcode = btcode;
    }

    public String getDeviceaddress() {
        return deviceaddress;
    }

    public void setDeviceaddress(String deviceaddress) {
        this.deviceaddress = deviceaddress;
    }

    public String getDvtype() {
        return dvtype;
    }

    public void setDvtype(String dvtype) {
        this.dvtype = dvtype;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
