/*
 * Carries eleven public string fields that are set and read directly, and prints every one of them
 * in toString.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaModifyInfoVo extends LSeaBaseVo{
    public String idPern;
    /**
     * Spelled idPernRl here but idPernrl in LSeaApplyVo and LSeaAuthFVo, so any code that matches
     * fields by exact name sees these as different keys.
     */
    public String idPernRl;
    public String nmCountry;
    public String sdCountry;
    public String nmSex;
    public String sdSex;
    public String bod;
    public String comTele;
    public String nmPernlkrole;
    public String sdPernlkrole;
    public String reason;

    /**
     * Uses the same quoting as the other classes in this package, so null fields appear as 'null',
     * and the output follows the order of the field declarations.
     */
    @Override
    public String toString() {
        return "LSeaModifyInfoVo{" +
                "idPern='" + idPern + '\'' +
                ", idPernRl='" + idPernRl + '\'' +
                ", nmCountry='" + nmCountry + '\'' +
                ", sdCountry='" + sdCountry + '\'' +
                ", nmSex='" + nmSex + '\'' +
                ", sdSex='" + sdSex + '\'' +
                ", bod='" + bod + '\'' +
                ", comTele='" + comTele + '\'' +
                ", nmPernlkrole='" + nmPernlkrole + '\'' +
                ", sdPernlkrole='" + sdPernlkrole + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
