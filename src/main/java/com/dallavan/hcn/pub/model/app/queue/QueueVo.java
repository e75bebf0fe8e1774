package com.dallavan.hcn.pub.model.app.queue;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 队列实体对象
 */
public class QueueVo extends BaseVo {

    /** 医院编号 */
    public String orgId;
    /** 医院名称 */
    public String orgFullname;
    /** 患者编号 */
    public String patientNo;
    /** 患者名字 */
    public String name;
    /** 就诊科室id */
    public String regDeptId;
    /** 就诊科室名称 */
    public String regDeptName;
    /** 调用该接口的当前日期 */
    public String workDate;
    /** 排队编号 */
    public String queueNo;
    /** 当前叫号 */
    public String currentNo;
    /** 医生名字 */
    public String doctorName;
    /** 医生编号 */
    public String localDoctorId;
    /** 平均耗时 */
    public String avgTime;
}
