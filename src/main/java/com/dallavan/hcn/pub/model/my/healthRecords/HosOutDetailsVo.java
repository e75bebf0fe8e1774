/*
 * Holds one hospital discharge record: the patient, the institution, the attending doctor, the
 * admission and discharge diagnoses, and a list of titled text sections.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class HosOutDetailsVo extends BaseVo {
    public String mpiid; //患者编号
    public String orgCode; //医院（机构代码）
    public String orgName; //医院（机构名称）
    public String doctorCode; //：主管医生（医师代码）
    public String doctorName; //：主管医生（医师姓名）
    public String inDiagnosis; //入院诊断
    public String outDiagnosis; //出院诊断
    /**
     * Each entry is a HosOutInfoVo, which pairs a title with its content.
     */
    public List<HosOutInfoVo> information; //病例类信息

}
