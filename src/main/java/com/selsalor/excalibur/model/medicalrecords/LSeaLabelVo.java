/*
 * Holds the two string fields cd and nm with plain getters and setters, and defines no toString of
 * its own.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 科室标签：编码和名称
 */
public class LSeaLabelVo extends LSeaBaseVo {

    private String cd;
    private String nm;

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }
}
