/*
 * Holds one blood sugar entry as private string fields with plain getters and setters and no
 * checks. It has the same scope and result fields as LSeaBloodPressureVo but no property or
 * quanValue, so quanIndex is the only reading it stores.
 */
package com.selsalor.excalibur.model.indicators.add;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaBloodSugarVo extends LSeaBaseVo {
    private String idPern; // 个人ID
    private String cdIndex; // 档案编码
    /**
     * This is text, so the caller must parse a value such as 5.6, and an unparseable string is
     * stored without complaint.
     */
    private String quanIndex; // 指标量值
    private String dtIndex; // 操作时间
    private String tmScopeIndex; // 范围时间
    /**
     * The scope time, code and name are independent strings, so changing the code does not update
     * the name.
     */
    private String sdScopeIndex; // 范围代码
    private String nmScopeIndex; // 范围名称
    private String unitValue; // 指标单位
    /**
     * Set independently of quanIndex, since nothing here derives the code from the reading, so the
     * two can disagree if a caller sets only one.
     */
    private String cdResult; // 结论代码: 1-异常, 0-正常
    private String nmResult; // 结论名称

    public String getQuanIndex() {
        return quanIndex;
    }

    public void setQuanIndex(String quanIndex) {
        this.quanIndex = quanIndex;
    }

    public String getCdResult() {
        return cdResult;
    }

    public void setCdResult(String cdResult) {
        this.cdResult = cdResult;
    }

    public String getNmResult() {
        return nmResult;
    }

    public void setNmResult(String nmResult) {
        this.nmResult = nmResult;
    }

    public String getCdIndex() {
        return cdIndex;
    }

    public void setCdIndex(String cdIndex) {
        this.cdIndex = cdIndex;
    }

    public String getIdPern() {
        return idPern;
    }

    public void setIdPern(String idPern) {
        this.idPern = idPern;
    }

    public String getDtIndex() {
        return dtIndex;
    }

    public void setDtIndex(String dtIndex) {
        this.dtIndex = dtIndex;
    }

    public String getTmScopeIndex() {
        return tmScopeIndex;
    }

    public void setTmScopeIndex(String tmScopeIndex) {
        this.tmScopeIndex = tmScopeIndex;
    }

    public String getSdScopeIndex() {
        return sdScopeIndex;
    }

    public void setSdScopeIndex(String sdScopeIndex) {
        this.sdScopeIndex = sdScopeIndex;
    }

    public String getNmScopeIndex() {
        return nmScopeIndex;
    }

    public void setNmScopeIndex(String nmScopeIndex) {
        this.nmScopeIndex = nmScopeIndex;
    }

    public String getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(String unitValue) {
        this.unitValue = unitValue;
    }
}
