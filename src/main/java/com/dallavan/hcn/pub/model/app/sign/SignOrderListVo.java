package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 订单列表实体对象
 */
public class SignOrderListVo extends BaseVo {
    /** 病人姓名 */
    public String name;
    /** 领取药物标识：0-不可领药，1-可领药 */
    public String pickFlag;
    /** 病人性别 */
    public String sex;
    /** 医院订单号 */
    public String hisOrderNumber;
    /** 支付状态：0-未支付，1-已支付，2-支付异常 */
    public String payStatus;
    /** 科室名称 */
    public String regDeptName;
    /** 挂号方式：1) 个人自助挂号 2) 个人注册时挂号 3) 挂号中心代理挂号 4) REC代理挂号 */
    public String regWay;
    /** 金额 */
    public String totalFee;
    /** 就诊时间 */
    public String startDt;
    /** 诊疗费 */
    public String diagoniseFee;
    /** 病人 */
    public String patientId;
    /** 订单状态:0-已取消</br>1-待支付</br>2-已支付;交易成功<br>3-交易失败<br>4-已退款;交易关闭</br>5-交易进行中</br>6-已生成支付单</br>7-已接理赔 */
    public String orderStatus;
    /** 就诊时间 */
    public String workDate;
    /** 挂号费用 */
    public String regFee;
    /** 第三方平台订单号 */
    public String outOrderNumber;
    /** 签约费用 */
    public String expertFee;
    /** 申请序号 */
    public String feeNo;
    /** 医院编码 */
    public String hospitalCode;
    /** 科室 */
    public String regDeptId;
    /** 接口来源是院内还是到院平台1：院内 2：到院 */
    public String feeTypeCode;
    /** 医保标识 */
    public String insuranceFlag;
    /** 预约接诊结束时间－－－收费时间 */
    public String endDt;
    /** 医生 */
    public String doctorName;
    /** 挂号记录编号 */
    public String regRecordId;
    /** 挂号时间(格式:yyyy-MM-dd) */
    public String regDate;
    /** 医院编号 */
    public String orgId;
    /** 医生编号 */
    public String doctorId;
    /** 部门名称 */
    public String deptName;
    /** 科室 */
    public String deptId;
}
