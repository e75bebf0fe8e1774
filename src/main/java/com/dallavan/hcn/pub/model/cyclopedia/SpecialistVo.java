/*
 * Specialist department with its code, id and name.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 专科
 */
public class SpecialistVo extends BaseVo {
    public String specialistEncode;// 科室编码
    public String specialistId;// 科室ID
    public String specialistName;// 科室名称
}
