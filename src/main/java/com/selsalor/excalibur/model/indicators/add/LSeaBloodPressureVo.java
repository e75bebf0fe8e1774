/*
 * Holds one blood pressure entry as private string fields with plain getters and setters. It has
 * no toString override, so printing it falls back to whatever LSeaBaseVo or Object provides.
 * Besides the overall quantity, it stores a per-reading value and unit, plus a property text that
 * tags which reading that value belongs to.
 */
package com.selsalor.excalibur.model.indicators.add;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaBloodPressureVo extends LSeaBaseVo {
    private String idPern; // 个人ID
    private String cdIndex; // 档案编码
    /**
     * Kept apart from quanValue, which holds the single reading tagged by property, and nothing
     * here checks that the two agree.
     */
    private String quanIndex; // 总的指标量值
    private String dtIndex; // 操作时间
    private String tmScopeIndex; // 范围时间
    private String sdScopeIndex; // 范围代码
    private String nmScopeIndex; // 范围名称
    /**
     * The JSON is kept as raw text and is never parsed or validated here, so setProperty accepts a
     * malformed value, which only fails wherever a caller parses it.
     */
    private String property; // 量化类型：JSON格式，{"code":"1", "name":"SBP"}  或  {"code":"2","name":"DBP"}
    private String quanValue; // 指标量值
    private String unitValue; // 指标单位: mmHg
    /**
     * This is text, so compare it with "1".equals rather than numerically; nmResult is set
     * separately and is not derived from this code.
     */
    private String cdResult; // 结论代码: 1-不正常, 0-正常
    private String nmResult; // 结论名称

    public String getIdPern() {
        return idPern;
    }

    public void setIdPern(String idPern) {
        this.idPern = idPern;
    }

    public String getCdIndex() {
        return cdIndex;
    }

    public void setCdIndex(String cdIndex) {
        this.cdIndex = cdIndex;
    }

    public String getQuanIndex() {
        return quanIndex;
    }

    public void setQuanIndex(String quanIndex) {
        this.quanIndex = quanIndex;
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

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getQuanValue() {
        return quanValue;
    }

    public void setQuanValue(String quanValue) {
        this.quanValue = quanValue;
    }

    public String getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(String unitValue) {
        this.unitValue = unitValue;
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
}
