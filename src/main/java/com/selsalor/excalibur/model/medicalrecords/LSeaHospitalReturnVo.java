/*
 * Holds the two string fields cd and nm with getters and setters, and prints both in toString.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 医院查询返回的一家医院：编码和名称
 */
public class LSeaHospitalReturnVo extends LSeaBaseVo {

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

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes.
        return "LSeaHospitalReturnVo{cd='" + cd + "', nm='" + nm + "'}";
    }
}
