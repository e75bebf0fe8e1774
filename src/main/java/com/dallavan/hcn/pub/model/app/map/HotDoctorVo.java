/*
 * Holds one hot-doctor entry. Every String field defaults to "" rather than null, and doctors is
 * the only field that starts null.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 热门专家
 */
public class HotDoctorVo extends BaseVo {

    public String number = "";
    public String contentType = "";
    public String doctorId = "";
    public String name = "";
    public String path = "";
    public String localDocotrId = "";
    public String fullName = "";
    public String shortName = "";
    public String deptName = "";
    public String stardardDeptName = "";
    public String fileId = "";//头像id
    public String doctorName = "";
    public String hospitalName = "";
    public String departmentId = "";
    public String orgId = "";
    /**
     * 门诊级别
     */
    public String level = "";


    /**
     * Nests further entries of this same type and stays null until it is assigned.
     */
    public List<HotDoctorVo> doctors;

    public  String diseaseName = "";
    /**
     * This is a float here, while HospitalDetailVo stores avglevel as a String.
     */
    public float avglevel = 0;

    public String dlevel = "";

    public String filte = "";
}
