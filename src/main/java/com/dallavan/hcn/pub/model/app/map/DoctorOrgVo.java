/*
 * Joins a doctor to one organization and department: cloud and local HIS doctor ids, level and
 * queue status, the organization's names, classification and QR fields, the department's ids and
 * description, and release time slots as AppointNumList entries. DoctorDetail lists these for each
 * doctor.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;

import java.util.List;

public class DoctorOrgVo extends BaseVo {
    public String doctorName;
    public String doctorId;
    public String diseaseName;
    public String dlevel;// 医生级别
    public String localDeptId;// deptfullname就是本地HIS接口获取到的医生科室名称
    public String localDoctorId;//就是本地HIS接口获取到的医生ID
    public String status;//医生状态(P:排队中，R:叫号中，C:就诊中)
    public String fullName;
    public String shortName;
    public String nature;
    public String level;
    public String classify;
    public String mnemonic;
    public String qrAvatarFileld;
    public String qrCode;
    public String area;    //地区
    /**
     * fileId is an int while the other ids here are strings, so it reads 0 when unset.
     */
    public int fileId;      //文件ID
    public String source;   //来源
    public String deptName;//科室名字
    /**
     * regplans has no initializer and stays null until set.
     */
    public List<AppointNumList> regplans;//放号时段
    public String medicalOrgId;//查询医院Id
    public String deptId;//科室ID
    public String createDt;
    public String orgId;
    public String deptDescription; //科室描述
    public String introduce;       //医生介绍
    public String lastModify;
    public String cloudFlag;//是否开启云医院全码放号 1 否 2是
    public String localOrgId;
    public String qrAvatarFileId;
}
