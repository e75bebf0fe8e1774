/*
 * Holds one hospital choice with its location, contact, level and service data, and defines
 * equality by orgId so that two copies with the same org match.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * @desc 选择医院
 */
public class PMSelectHospitalVo extends BaseVo {
    public String address;
    public String avatarField;
    public String contactNo;
    /**
     * The distance double is kept beside the ready-made distanceText string.
     */
    public double distance;
    public String distanceText;
    public String fullName;
    public boolean hasQueue;
    public boolean hasSign;
    public String hospitalCode;
    public String latitude;
    public String level;
    public String levelText;
    public String localDeptId;
    public String longitude;
    public String nature;
    public String orgId;
    public String regPhone;
    public List<String> serviceOpens;
    public List<PMServicePropertysVo> servicePropertys;

    /**
     * When this object and obj both have a non-null orgId, orgId alone decides: two instances with
     * orgId "A" are equal even if every other field differs. If either orgId is null, or obj is
     * another type, the inherited equals decides. List.contains and indexOf rely on equals, so
     * they find a hospital by orgId.
     */
    @Override
    public boolean equals(Object obj) {
        if (orgId != null && obj instanceof PMSelectHospitalVo) {
            PMSelectHospitalVo vo = (PMSelectHospitalVo) obj;
            if (vo.orgId != null) {
                return orgId.equals(vo.orgId);
            } else {
                return super.equals(obj);
            }
        } else {
            return super.equals(obj);
        }
    }
}
