/*
 * Keeps one scale weight as text; neither the unit nor the precision is fixed here.
 */
package com.selverio.midefen.model;

/**
 * 美伦体重秤读数
 */
public class MeiLenWeight extends AbsBaseVoSerializ {
    private String weight;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
