/*
 * Plain mutable record for one device-binding entry: thirteen private fields, each exposed through
 * a getter and a setter that store and return the value unchanged, with no validation or derived
 * state. Every field is a String except dvtype, which is an int, so unset strings read as null
 * while an unset dvtype reads as 0. Dates and user fields are kept as text, so any parsing or
 * formatting is left to callers. Most field names match those in BluetoothDeviceInformation, where
 * dvtype is a String instead, so copying between the two needs a conversion.
 */
package com.selverio.midefen.model;

public class BindModel {
    private String bind;
    private String btcode;

    private String bttype;
    private String btversion;
    private String createdate;

    private String createuser;
    /**
     * Because this field is a primitive, a value that was never set cannot be told apart from an
     * explicit 0.
     */
    private int dvtype;
    private String fid;
    private String id;

    private String lastmodifydate;
    private String lastmodifyuser;
    private String  mods;
    private String status;

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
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

    public String getBtversion() {
        return btversion;
    }

    public void setBtversion(String btversion) {
        this.btversion = btversion;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public int getDvtype() {
        return dvtype;
    }

    public void setDvtype(int dvtype) {
        this.dvtype = dvtype;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastmodifydate() {
        return lastmodifydate;
    }

    public void setLastmodifydate(String lastmodifydate) {
        this.lastmodifydate = lastmodifydate;
    }

    public String getLastmodifyuser() {
        return lastmodifyuser;
    }

    public void setLastmodifyuser(String lastmodifyuser) {
        this.lastmodifyuser = lastmodifyuser;
    }

    public String getMods() {
        return mods;
    }

    public void setMods(String mods) {
        this.mods = mods;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
