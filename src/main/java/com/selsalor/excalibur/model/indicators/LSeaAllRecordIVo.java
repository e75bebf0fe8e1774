/*
 * Holds one measurement row as private string fields with plain getters and setters, and prints
 * them in toString. Unlike the classes in the add package, it does not extend LSeaBaseVo, so it
 * inherits nothing from that base class. Every value, including the measured quantity and its
 * result code, is text, so any numeric or date handling is left to the caller.
 */
package com.selsalor.excalibur.model.indicators;

public class LSeaAllRecordIVo {
    private String idMyent; // 个人ID
    private String idBodyindex; // 档案编码
    private String nmIndex; // 档案名称
    private String nmScopeIndex; // 测量名称
    private String quanIndex; // 指标量值
    private String unitIndex; // 指标单位
    /**
     * This is a String, so checks must compare text, for example "1".equals(getCdResult()); a null
     * result then fails the test instead of throwing.
     */
    private String cdResult; // 结论代码: 1-不正常, 0-正常
    private String dtIndex;//操作时间
    /**
     * Stored separately from dtIndex, so nothing here keeps the two in step when one of them
     * changes.
     */
    private String dayWeek;//星期

    public String getIdMyent() {
        return idMyent;
    }

    public void setIdMyent(String idMyent) {
        this.idMyent = idMyent;
    }

    public String getIdBodyindex() {
        return idBodyindex;
    }

    public void setIdBodyindex(String idBodyindex) {
        this.idBodyindex = idBodyindex;
    }

    public String getNmIndex() {
        return nmIndex;
    }

    public void setNmIndex(String nmIndex) {
        this.nmIndex = nmIndex;
    }

    public String getNmScopeIndex() {
        return nmScopeIndex;
    }

    public void setNmScopeIndex(String nmScopeIndex) {
        this.nmScopeIndex = nmScopeIndex;
    }

    public String getQuanIndex() {
        return quanIndex;
    }

    public void setQuanIndex(String quanIndex) {
        this.quanIndex = quanIndex;
    }

    public String getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(String unitIndex) {
        this.unitIndex = unitIndex;
    }

    public String getCdResult() {
        return cdResult;
    }

    public void setCdResult(String cdResult) {
        this.cdResult = cdResult;
    }

    public String getDtIndex() {
        return dtIndex;
    }

    public void setDtIndex(String dtIndex) {
        this.dtIndex = dtIndex;
    }

    public String getDayWeek() {
        return dayWeek;
    }

    public void setDayWeek(String dayWeek) {
        this.dayWeek = dayWeek;
    }

    /**
     * Each field is quoted, so a null value shows as 'null'.
     */
    @Override
    public String toString() {
        return "LSeaAllIndicatorsVo{" +
                "idMyent='" + idMyent + '\'' +
                ", idBodyindex='" + idBodyindex + '\'' +
                ", nmIndex='" + nmIndex + '\'' +
                ", nmScopeIndex='" + nmScopeIndex + '\'' +
                ", quanIndex='" + quanIndex + '\'' +
                ", unitIndex='" + unitIndex + '\'' +
                ", cdResult='" + cdResult + '\'' +
                ", dtIndex='" + dtIndex + '\'' +
                ", dayWeek='" + dayWeek + '\'' +
                '}';
    }
}
