/*
 * Holds one earlier diagnosis offered for a follow-up visit request: the disease id and its name,
 * both as text.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 复诊申请可选的既往诊断：疾病编号与名称。
 */
public class OnlineHisClinicVo extends BaseVo {

    private String diseasesId;
    private String diseasesName;

    public String getDiseasesId() {
        return diseasesId;
    }

    public void setDiseasesId(String diseasesId) {
        this.diseasesId = diseasesId;
    }

    public String getDiseasesName() {
        return diseasesName;
    }

    public void setDiseasesName(String diseasesName) {
        this.diseasesName = diseasesName;
    }

}
