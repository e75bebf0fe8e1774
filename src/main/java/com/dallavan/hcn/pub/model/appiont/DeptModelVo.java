/*
 * Describes a hospital department, and optionally a doctor in it, with ids from several schemes
 * (platform, hospital registration, third-party local, standard), fees, queue info, schedules and
 * morning and afternoon slot data. buideJson copies only department and standard-department ids
 * from JSON, while toJson writes a smaller set around the registration department, doctor and
 * search flag; a toJson-then-buideJson round trip keeps just orgId, regDeptId and regDeptName.
 * Most fields are public and set directly; the slot counts and slot lists are private behind
 * getters and setters.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.appoint.CustomRegpalan;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptModelVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the deptId key by buideJson but never written by toJson.
     */
    public String deptId;

    /**
     * Hospital id; both read by buideJson and written by toJson.
     */
    public String orgId;

    /**
     * 这个是数据库的id
     */
    public String id;

    /**
     * 医院的id
     */
    public String hospitalId;

    /**
     * 科室id
     */
    public String departmentId;

    /**
     * 医院名称
     */
    public String hospitalName;

    /**
     * 科室类型
     */
    public String deptType;

    /**
     * 医院所在区域编码
     */
    public String areaCode;
    /**
     * 区域类型
     */
    public String areaType;

    /**
     * 科室名称
     */
    public String departmentName;

    /**
     * 科室级别
     */
    public String level;

    /**
     * Separate from localDoctorId, which is the doctor id toJson writes; neither JSON method uses
     * this one.
     */
    public String doctorId;

    /**
     * 科室描述
     */
    public String inpormtant;

    /**
     * 业务类型：0门诊，1住院
     */
    public String bizType;

    /**
     * 科室大图片
     */
    public String avatarFileId;

    /**
     * Slot counts are private strings reached only through the accessors below; toString,
     * buideJson and toJson all skip them.
     */
    private String morningCount;

    private String morningOrderCount;
    private String afternoonCount;
    private String afternoonOrderCount;
    /**
     * Builds a debug string of ids, names, fees and flags; null fields print as null, and
     * organization and doctor print through their own toString.
     */
    @Override
    public String toString() {
        return "DeptModelVo{" +
                "deptId='" + deptId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", localOrgId='" + localOrgId + '\'' +
                ", localDeptId='" + localDeptId + '\'' +
                ", regDeptId='" + regDeptId + '\'' +
                ", regDeptName='" + regDeptName + '\'' +
                ", expertFlag='" + expertFlag + '\'' +
                ", regFee='" + regFee + '\'' +
                ", diagoniseFee='" + diagoniseFee + '\'' +
                ", deptAddress='" + deptAddress + '\'' +
                ", name='" + name + '\'' +
                ", localDeptPid='" + localDeptPid + '\'' +
                ", deptType='" + deptType + '\'' +
                ", zxFlag='" + zxFlag + '\'' +
                ", stardardDeptId='" + stardardDeptId + '\'' +
                ", stardardDeptCode='" + stardardDeptCode + '\'' +
                ", stardardDeptName='" + stardardDeptName + '\'' +
                ", stardardDeptPid='" + stardardDeptPid + '\'' +
                ", organization=" + organization +
                ", doctor=" + doctor +
                ", orgFullName='" + orgFullName + '\'' +
                ", localDoctorId='" + localDoctorId + '\'' +
                ", doctorname='" + doctorname + '\'' +
                ", signSoure=" + signSoure +
                '}';
    }

    /**
     * Morning and afternoon slot lists, kept apart from regplansList and regplans; only the
     * accessors touch them.
     */
    private List<AppointNumVo> morningOdsRegplanList;
    private List<AppointNumVo> afternoonOdsRegplanList;
    /**
     * 是否是查询Id，默认不是
     */
    public boolean isSearch;
    /**
     * 名称
     */
    public String name;
    /**
     * 诊疗费
     */
    public String diagoniseFee;

    /**
     * 科室地址
     */
    public String deptAddress;
    /**
     * 医院挂号科室id
     */
    public String regDeptId = "";
    /**
     * Starts as an empty string like regDeptId and regDeptName; buideJson overwrites those two
     * only when the key holds a non-null value, so they stay empty otherwise, and this one it
     * never sets.
     */
    public String rmRegDeptId = "";
    /**
     * 医院挂号科室名称
     */
    public String regDeptName = "";
    /**
     * 简介
     */
    public String description;
    /**
     * Printed by toString; neither JSON method reads or writes it.
     */
    public String zxFlag;

    /**
     * 是否是专家号
     */
    public String expertFlag;

    /**
     * 挂号费
     */
    public String regFee;

    /**
     * 是否有待就诊队列信息 0-无；1-有，需要查询队列详情
     */
    public String queueFlag;
    /**
     * 待就诊队列人数
     */
    public String queueSize;


    /**
     * 第三方科室ID
     */
    public String localDeptId;

    /**
     * 第三方医院ID
     */
    public String localOrgId;
    /**
     * 第三方科室PID
     */
    public String localDeptPid;
    /**
     * 标准科室CODE
     */
    public String stardardDeptCode;
    /**
     * 标准科室ID
     */
    public String stardardDeptId;
    /**
     * 标准科室名称
     */
    public String stardardDeptName;
    /**
     * 标准科室PID
     */
    public String stardardDeptPid;
    /**
     * 排班
     */
    public List<Schedule> schedules;
    /**
     * Also reachable through getRegplansList and setRegplansList; no JSON method fills it.
     */
    public List<CustomRegpalan> regplansList;
    /**
     * Hospital object printed by toString but left out of toJson.
     */
    public HosVo organization;
    /**
     * 职务
     */
    public String doctorRank;
    /**
     * 号源
     */
    public AppointNum regplans;
    /**
     * 性别
     */
    public String sex;
    /**
     * 医生
     */
    public DoctorVo doctor;
    /**
     * 专家介绍
     */
    public String introduce;
    /**
     * 医院全称
     */
    public String orgFullName;
    /**
     * 第三方医生Id
     */
    public String localDoctorId;
    public String doctSpeciality;
    public String doctIntroduce;
    /**
     * 医生名字
     */
    public String doctorname;
    /**
     * 医院名称
     */
    public String orgName;
    /**
     * Two separate int fields, both zero by default; toString prints only signSoure.
     */
    public int signSoure;
    public int signSource;

    /**
     * Leaves every field at its default: null, 0, false, or an empty string for regDeptId,
     * rmRegDeptId and regDeptName.
     */
    public DeptModelVo() {

    }

    /**
     * Argument order puts the name before the id: new DeptModelVo("d1", "o1", "Dept A", "r1", "Org
     * A") sets localDoctorId d1, orgId o1, regDeptName Dept A, regDeptId r1 and orgName Org A, and
     * every other field keeps its default.
     */
    public DeptModelVo(String localDoctorId, String orgId, String regDeptName, String regDeptId,String orgName) {
        this.localDoctorId = localDoctorId;
        this.orgId = orgId;
        this.regDeptName= regDeptName;
        this.regDeptId = regDeptId;
        this.orgName = orgName;
    }

    public List<CustomRegpalan> getRegplansList() {
        return regplansList;
    }

    public void setRegplansList(List<CustomRegpalan> regplansList) {
        this.regplansList = regplansList;
    }



    public String getAfternoonCount() {
        return afternoonCount;
    }

    public void setAfternoonCount(String afternoonCount) {
        this.afternoonCount = afternoonCount;
    }



    public String getAfternoonOrderCount() {
        return afternoonOrderCount;
    }

    public void setAfternoonOrderCount(String afternoonOrderCount) {
        this.afternoonOrderCount = afternoonOrderCount;
    }


    public List<AppointNumVo> getAfternoonOdsRegplanList() {
        return afternoonOdsRegplanList;
    }

    public void setAfternoonOdsRegplanList(List<AppointNumVo> afternoonOdsRegplanList) {
        this.afternoonOdsRegplanList = afternoonOdsRegplanList;
    }

    public String getMorningCount() {
        return morningCount;
    }

    public void setMorningCount(String morningCount) {
        this.morningCount = morningCount;
    }

    public String getMorningOrderCount() {
        return morningOrderCount;
    }

    public void setMorningOrderCount(String morningOrderCount) {
        this.morningOrderCount = morningOrderCount;
    }


    public List<AppointNumVo> getMorningOdsRegplanList() {
        return morningOdsRegplanList;
    }

    public void setMorningOdsRegplanList(List<AppointNumVo> morningOdsRegplanList) {
        this.morningOdsRegplanList = morningOdsRegplanList;
    }

    /**
     * Copies ten string keys, each only when present and not JSON null, so missing keys keep the
     * current value and repeated calls merge rather than reset. A null obj throws
     * NullPointerException, which the catch does not cover.
     */
    @Override
    public void buideJson(JSONObject obj) {
        // If one getString throws JSONException the catch ends the copy there: keys checked
        // earlier are kept and later ones are not read.
        try {
            if (!obj.isNull("deptId")) {
                deptId = obj.getString("deptId");
            }
            if (!obj.isNull("orgId")) {
                orgId = obj.getString("orgId");
            }
            if (!obj.isNull("localDeptId")) {
                this.localDeptId = obj.getString("localDeptId");
            }
            if (!obj.isNull("regDeptId")) {
                regDeptId = obj.getString("regDeptId");
            }
            if (!obj.isNull("regDeptName")) {
                regDeptName = obj.getString("regDeptName");
            }
            if (!obj.isNull("expertFlag")) {
                expertFlag = obj.getString("expertFlag");
            }
            if (!obj.isNull("stardardDeptId")) {
                stardardDeptId = obj.getString("stardardDeptId");
            }
            if (!obj.isNull("stardardDeptCode")) {
                stardardDeptCode = obj.getString("stardardDeptCode");
            }
            if (!obj.isNull("stardardDeptName")) {
                stardardDeptName = obj.getString("stardardDeptName");
            }
            if (!obj.isNull("stardardDeptPid")) {
                stardardDeptPid = obj.getString("stardardDeptPid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always writes isSearch; org.json's put drops a key whose value is null, so null fields are
     * absent rather than JSON null. A fresh instance gives
     * {"regDeptId":"","regDeptName":"","isSearch":false}.
     */
    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orgId", orgId);
            obj.put("orgFullName", orgFullName);
            obj.put("regDeptId", regDeptId);
            obj.put("regDeptName", regDeptName);
            obj.put("localDoctorId", localDoctorId);
            obj.put("isSearch", isSearch);
            // doctor is nested as its own toJson result only when set.
            if (doctor != null) {
                obj.put("doctor", doctor.toJson());
            }
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return obj;
    }
}
