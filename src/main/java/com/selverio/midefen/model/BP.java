/*
 * Stores one blood-pressure reading as three strings, so any numeric parsing or range check is
 * left to the code that reads it; it adds no behaviour to its base class.
 */
package com.selverio.midefen.model;

/**
 * 血压读数：收缩压、舒张压、脉搏
 */
public class BP extends AbsBaseVoSerializ {
    private String sbp;
    private String dbp;
    private String pulse;

    public String getSbp() {
        return sbp;
    }

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public String getDbp() {
        return dbp;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }
}
