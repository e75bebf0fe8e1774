package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史预约
 */
public class AppointHistoryVo extends AbsBaseVoSerializ {


    public String orgId;
    public String pid;
    /**
     * String fields default to "" rather than null, so display code can concatenate them without
     * null checks. Fields with no default can still be null.
     */
    public String workDate = "";//工作时间
    public String doctorLevel;//医生级别
    public String regDt;//挂号日期
    /**
     * The status codes are 1 for booked, 2 for waitlist success and 3 for direct booking, all kept
     * as strings.
     */
    public String status;//状态 1 预约成功  2  候补成功  3 直接预约
    public String seqId;//预约编号id
    public String planTime;//HIS返回的预约号
    public String failFlag;//预约标志
    public String domain;//接口来源
    public String regDeptId;
    public String doctorId;
    public String localDoctorId;
    public String regUser;
    public String mpiId;
    public String regSex;
    public String id;
    public String startDt = "";//开始预约时间
    public String endDt = "";//结束预约时间
    public String regPwd;//身份证
    public String identityNo;//身份证
    public String regName = "";//预约人姓名
    public String cardNo;//银行卡号
    public String identityType;//身份证=未传
    public String regSourceId;//个人=未传
    public String nationality;//国籍
    public String cardType;//银行=未传
    public String regType;//挂号=未传
    public String doctorName = "";//医生名字
    public String deptRegName = "";//科室名称
    public String regRecordId = "";//病历号
    public String clinicFlag = "";//默认为0
    public String clinicDoctorName = "";//医生名字
    public String clinicDoctorId = "";
    public String organizationName = "";//医院名字

    public boolean evaluationFlag;//评价标志位
    public boolean expire;//是否过期标志位


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
