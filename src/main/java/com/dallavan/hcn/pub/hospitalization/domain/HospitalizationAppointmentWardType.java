/*
 * Carries one ward type code as a plain string; the setter accepts any value, including null.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医院开放的病房类型："01" 单人间，"02" 普通间，"03" VIP房
 */
public class HospitalizationAppointmentWardType extends BaseVo {
    //病房类型编码
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
