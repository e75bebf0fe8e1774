/*
 * Holds one guide tab as an id and a name. It shares these two fields with ClinicGuideDetailVo but
 * has no image file id.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 就诊指南的一个页签（hcn.hospitalGuideService.queryConsultGuideList）。
 */
public class ClinicGuideTabVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String id;
    private String guideName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

}
