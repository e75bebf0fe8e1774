/*
 * Holds an oxygen-saturation value and a pulse, both as strings, with no parsing or range checks
 * in this class.
 */
package com.selverio.midefen.model;

/**
 * 血氧读数：血氧饱和度、脉搏
 */
public class Spo2 extends AbsBaseVoSerializ {
    private String spo2;
    private String pulse;

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }
}
