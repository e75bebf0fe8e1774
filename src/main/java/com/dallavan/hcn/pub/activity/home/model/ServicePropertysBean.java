/*
 * Describes one extended property attached to an open service, held as private fields with plain
 * getters and setters on top of BaseVo. The code, its text, its data and its type are all strings.
 * The dates lastModifyDt and startDt stay strings too, so any parsing or checking happens outside
 * this class.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServicePropertysBean extends BaseVo {

    /**
     * effectiveFlag is a string, not a boolean, so callers compare it against code values rather
     * than testing it directly.
     */
    private String effectiveFlag;
    private String exPropertyCode;
    private String exPropertyCodeText;
    private String exPropertyData;
    private String exPropertyType;
    /**
     * Both id and openserviceId are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int id;
    private String lastModifyDt;
    private String lastModifyUser;
    private int openserviceId;
    private String startDt;

    public String getEffectiveFlag() {
        return effectiveFlag;
    }

    public void setEffectiveFlag(String effectiveFlag) {
        this.effectiveFlag = effectiveFlag;
    }

    public String getExPropertyCode() {
        return exPropertyCode;
    }

    public void setExPropertyCode(String exPropertyCode) {
        this.exPropertyCode = exPropertyCode;
    }

    public String getExPropertyCodeText() {
        return exPropertyCodeText;
    }

    public void setExPropertyCodeText(String exPropertyCodeText) {
        this.exPropertyCodeText = exPropertyCodeText;
    }

    public String getExPropertyData() {
        return exPropertyData;
    }

    public void setExPropertyData(String exPropertyData) {
        this.exPropertyData = exPropertyData;
    }

    public String getExPropertyType() {
        return exPropertyType;
    }

    public void setExPropertyType(String exPropertyType) {
        this.exPropertyType = exPropertyType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastModifyDt() {
        return lastModifyDt;
    }

    public void setLastModifyDt(String lastModifyDt) {
        this.lastModifyDt = lastModifyDt;
    }

    public String getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public int getOpenserviceId() {
        return openserviceId;
    }

    public void setOpenserviceId(int openserviceId) {
        this.openserviceId = openserviceId;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }
}
