/*
 * Carries the fields of one person entry as public mutable strings that are set and read directly,
 * with no getters or checks, and prints them all in toString.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaAddFVo extends LSeaBaseVo {
    public String idPern;
    public String nmCountry;
    public String sdCountry;
    public String nmPern;
    public String nmCerttp;
    public String sdCerttp;
    public String idCert;
    public String nmSex;
    public String sdSex;
    public String bod;
    public String comTele;
    public String nmPernlkrole;
    public String sdPernlkrole;

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and an empty one as
     * ''. The date field bod is printed exactly as stored, with no format applied.
     */
    @Override
    public String toString() {
        return "LSeaAddFVo{" +
                "idPern='" + idPern + '\'' +
                ", nmCountry='" + nmCountry + '\'' +
                ", sdCountry='" + sdCountry + '\'' +
                ", nmPern='" + nmPern + '\'' +
                ", nmCerttp='" + nmCerttp + '\'' +
                ", sdCerttp='" + sdCerttp + '\'' +
                ", idCert='" + idCert + '\'' +
                ", nmSex='" + nmSex + '\'' +
                ", sdSex='" + sdSex + '\'' +
                ", bod='" + bod + '\'' +
                ", comTele='" + comTele + '\'' +
                ", nmPernlkrole='" + nmPernlkrole + '\'' +
                ", sdPernlkrole='" + sdPernlkrole + '\'' +
                '}';
    }
}
