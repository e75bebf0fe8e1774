/*
 * Doctor profile with an int average rating, impressions, and the organizations the doctor works
 * in as DoctorOrgVo entries.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class DoctorDetail extends BaseVo {
    /**
     * avglevel is an int here, so a fractional average can't be held, unlike the float in
     * DoctorEvaluation.
     */
    public int avglevel;
    public String doctorName;
    public String diseaseName;
    public List<ImpressesVo> impresses;
    public List<DoctorOrgVo> doctorOrg;
}
