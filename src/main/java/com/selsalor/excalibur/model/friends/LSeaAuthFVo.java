/*
 * Holds public string fields, including three picture fields kept as plain strings, with no checks
 * on their content.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaAuthFVo extends LSeaBaseVo {
    public String idPern;
    public String nmPernReq;
    public String sdCerttp;
    public String idPernMa;
    public String idPernrl;
    public String nationalpic;
    public String facepic;
    public String figurepic;
}
