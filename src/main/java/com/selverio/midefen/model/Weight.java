/*
 * Keeps one weight reading as text; no unit or parsing lives here.
 */
package com.selverio.midefen.model;

/**
 * 体重秤读数
 */
public class Weight extends AbsBaseVoSerializ {
    private String weight;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
