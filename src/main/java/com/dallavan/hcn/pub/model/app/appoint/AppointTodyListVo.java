package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of today's appointment list. Every field is a String, including dates and the
 * identityType code, so callers compare text such as "1" rather than numbers.
 */
public class AppointTodyListVo extends AbsBaseVoSerializ {
    public String seqId;// 序号
    public String id;// 就诊记录Id患者记录表主键
    public String regRecordId;//就诊记录Id
    public String mpiId;// 业务id
    public String regDt;// 就诊日期
    public String planTime;// 时间
    public String regSex;// 患者性别
    public String doctorName;// 就诊医生
    public String regName;// 就诊患者
    public String workDate;// 出诊时间
    public String startDt;// 开始时间
    public String endDt;// 结束时间
    public String regDeptId;// 科室id
    public String deptRegName;// 就诊科室
    public String identityNo;// 身份证
    public String identityType;// 证件类型:1身份证;2医保卡;3其它
    public String localDoctorId;// 医生Id(医院本地系统)
    public String organizationName;// 医院名字
    public String orgId;// 操作人所属机构ID
    public String regUser;// 就诊人（是否本人：1本人；0非本人）
    public String clinicFlag;//就诊地点

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    /**
     * Always returns null, and buideJson reads nothing, so this type is never written to or read
     * from JSON through these two methods.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
