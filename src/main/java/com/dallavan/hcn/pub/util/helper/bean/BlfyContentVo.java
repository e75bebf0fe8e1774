/*
 * Holds the scalar fields of one entry together with its direct children, kept as a list of
 * CHILDBean objects. The children have the same scalar fields but no list of their own, so the
 * structure stops two levels deep. Each accessor reads or writes its field directly, with no
 * checks or conversion.
 */
package com.dallavan.hcn.pub.util.helper.bean;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class BlfyContentVo extends BaseVo {

    private String GBCODE;
    private String ALIAS;
    private int SORT;
    private int PID;
    private String TITLE;
    private String SN;
    private String IDX;
    /**
     * Stored as an int rather than a boolean and defaults to 0. This class gives its values no
     * meaning.
     */
    private int isLeaf;
    private String MEMO;
    private String CID;

    /**
     * Null until setCHILD is called. The getter and setter share the list reference, so changes
     * made through either one also change this object.
     */
    private List<CHILDBean> CHILD;

    public String getGBCODE() {
        return GBCODE;
    }

    public void setGBCODE(String GBCODE) {
        this.GBCODE = GBCODE;
    }

    public String getALIAS() {
        return ALIAS;
    }

    public void setALIAS(String ALIAS) {
        this.ALIAS = ALIAS;
    }

    public int getSORT() {
        return SORT;
    }

    public void setSORT(int SORT) {
        this.SORT = SORT;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int PID) {
        this.PID = PID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getIDX() {
        return IDX;
    }

    public void setIDX(String IDX) {
        this.IDX = IDX;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getMEMO() {
        return MEMO;
    }

    public void setMEMO(String MEMO) {
        this.MEMO = MEMO;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public List<CHILDBean> getCHILD() {
        return CHILD;
    }

    public void setCHILD(List<CHILDBean> CHILD) {
        this.CHILD = CHILD;
    }
}
