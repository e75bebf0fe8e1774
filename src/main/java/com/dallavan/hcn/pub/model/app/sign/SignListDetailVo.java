/*
 * Detail of one signed specialist booking: the total fee as a double, registration and clinic
 * numbers, booked room and registration department, doctor, card number, date and time window,
 * queue number, patient name, age and sex, and the charge items.
 */
package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class SignListDetailVo extends BaseVo {
    /**
     * 预约单号生成时间
     */
    public String takeNumberDt;
    /**
     * 签约总价
     */
    public double regFee;
    /**
     * 挂号流水号
     */
    public String regId;
    /**
     * 就诊顺序号
     */
    public String clinicNo;
    /**
     * 专家标识
     */
    public String expertFlag;
    /**
     * 科室地址
     */
    public String departmentLocation;
    /**
     * 预约针对诊室ID
     */
    public String deptId;
    /**
     * 预约针对诊室名称
     */
    public String deptName;
    /**
     * 挂号科室ID
     */
    public String regDeptId;
    /**
     * 挂号科室名称
     */
    public String regDeptName;
    public String doctorId;

    public String doctorName;
    /**
     * 就诊卡号
     */
    public String patientMedicalCardNumber;
    /**
     * 预约日期(yyyy-MM--dd)
     */
    public String workDate;
    /**
     * 就诊时间开始段
     */
    public String startDt;
    /**
     * 就诊时间结束段
     */
    public String endDt;
    /**
     * 预约序号
     */
    public String queueNo;

    public String name;

    public String age;

    public String sex;

    /**
     * Charge items; SignPointVo keeps each amount in its field named address.
     */
    public List<SignPointVo> points;
}
