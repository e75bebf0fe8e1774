/*
 * Holds one breathing rate entry as private string fields with plain getters and setters and no
 * validation. It has the same eight fields, with the same names and types, as LSeaHeartRateVo, so
 * code that fills one can fill the other the same way.
 */
package com.selsalor.excalibur.model.indicators.add;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaBreathingRateVo extends LSeaBaseVo {
    private String idPern; // 个人ID
    private String cdIndex; // 档案编码
    private String quanIndex; // 指标量值
    private String dtIndex; // 操作时间
    /**
     * Carried on each entry rather than fixed, so each object states its own unit, and nothing
     * here converts between units.
     */
    private String unitValue; // 指标单位
    private String tmScopeIndex; // 监测时间
    /**
     * Free text set independently of quanIndex, and nothing here derives it from the reading, so a
     * null or stale code is kept as given.
     */
    private String cdResult; // 结论代码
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

    public String getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(String unitValue) {
        this.unitValue = unitValue;
    }
}
