/*
 * Plain holder for the fields of a certification submission, with a toString that prints every
 * field.
 */
package com.selsalor.excalibur.model.certification;

/**
 * 认证提交时需要的参数
 */
public class LSeaBegProveVo {

    public int sdSex;
    public String nmUsr;
    public String idCert;
    public String sdCerttp;
    public String mobileRg;
    public String figurepic;
    public String nationalpic;
    public String facepic;
    public String nmCerttp;
    public String bod;
    public String idcontent;

    @Override
    public String toString() {
        // The printed label is LSeaIdtVo. String fields are wrapped in single quotes, so an unset
        // one prints as 'null'. sdSex is an int, so it prints bare and shows 0 when never set.
        return "LSeaIdtVo{" +
                "sdSex=" + sdSex +
                ", nmUsr='" + nmUsr + '\'' +
                ", idCert='" + idCert + '\'' +
                ", sdCerttp='" + sdCerttp + '\'' +
                ", mobileRg='" + mobileRg + '\'' +
                ", figurepic='" + figurepic + '\'' +
                ", nationalpic='" + nationalpic + '\'' +
                ", facepic='" + facepic + '\'' +
                ", nmCerttp='" + nmCerttp + '\'' +
                ", bod='" + bod + '\'' +
                ", idcontent='" + idcontent + '\'' +
                '}';
    }
}
