/*
 * Holds one registration or appointment record: patient, department and schedule ids, fee, payment
 * card and identity, and the order, invoice and serial numbers returned after payment. Some fields
 * are declared at the top and others sit between or after their accessor pairs. Every getter and
 * setter here only reads or writes its public field, so a value set through either path is seen by
 * both. Status and flag codes are kept as Strings.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医医问答-我的签约-签约服务团队-预约挂号详细信息
 */
public class AppointChildDetailVo extends AbsBaseVoSerializ {

    public String admNo; //就诊流水号
    public String area;
    public String regDeptName; //就诊科室
    /**
     * id and seqId both point at the schedule cycle; seqId is documented as matching the cycle
     * table's ID.
     */
    public String id; //周期Id
    public String workDate; //挂号日期
    public String startDt; //预约开始时间
    public String endDt; //预约结束时间
    public String regDeptId; //就诊科室编号
    public String orgId; //就诊医院编号
    public String seqId; //排班编号，与周期表ID对应
    /**
     * regFee is the only numeric money field here; payAmout is a String, so totals mixing the two
     * need parsing first.
     */
    public double regFee; //挂号费
    public String regName; //挂号人姓名
    public String regSex; //挂号人性别
    /**
     * The codes are the strings "1" to "4", so match them with equals, not by number or reference.
     */
    public String status; //挂号状态：1-锁号成功；2-挂号成功；3-挂号失败；4-预约成功，取消失败
    /**
     * Empty, null and "0" all mean not finished, so a check for completion must test for "1", not
     * for non-empty.
     */
    public String failFlag; //门诊预约取号完成标志：默认为空或0；1：挂号成功标志
    public String payType;//付款方式 银行
    /**
     * cardType, like identityType, may stay null, which the comment describes as the default.
     */
    public String cardType;//默认为空；onecard,cloudpay,bank
    public String cardNo;//银行卡号
    public String mpiId;//预约人员id
    public String identityType;//默认为空；idcard,passport,another
    public String identityNo;//身份证
    public String regPhoneNo;//挂号人电话
    public String reviewFlag;//复诊标志0.初诊；1.复诊提供短时间内就诊且计费为0的复诊就诊记录，不为0或0或空的则显示为复诊就诊记录。
    public String hisOrderNumber;//HIS的挂号订单号
    public String localDoctorId;
    public String clinicFlag;
    public String payAmout;
    public String regDt;
    public String regSeqNo;

    public String getHisOrderNumber() {
        return hisOrderNumber;
    }

    public void setHisOrderNumber(String hisOrderNumber) {
        this.hisOrderNumber = hisOrderNumber;
    }

    /**
     * invoiceNumber is declared below this method; Java resolves fields at class scope, so the
     * order of declaration has no effect here.
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String invoiceNumber;//HIS的票据号（缴费成功后的返回）

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    /**
     * The remaining slot count is a String; parse it and allow for null before comparing or doing
     * arithmetic.
     */
    public String leftTime;//剩余号量

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String nationality;//取号人民族

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }

    public String paymentBudgetNumber;//第三方的支付订单号（缴费成功后的返回）

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String planTime;//HIS的预约号

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    /**
     * Returns 0.0 when regFee was never set, because the field is a primitive double.
     */
    public double getRegFee() {
        return regFee;
    }

    public void setRegFee(double regFee) {
        this.regFee = regFee;
    }

    public String getRegPhoneNo() {
        return regPhoneNo;
    }

    public void setRegPhoneNo(String regPhoneNo) {
        this.regPhoneNo = regPhoneNo;
    }

    public String getRegPwd() {
        return regPwd;
    }

    public void setRegPwd(String regPwd) {
        this.regPwd = regPwd;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public String getRegWay() {
        return regWay;
    }

    public void setRegWay(String regWay) {
        this.regWay = regWay;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getVisitAddress() {
        return visitAddress;
    }

    public void setVisitAddress(String visitAddress) {
        this.visitAddress = visitAddress;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * Despite its name, regPwd holds an ID-card number returned after payment, alongside
     * identityNo.
     */
    public String regPwd;//身份证（缴费成功后的返回）
    public String regType;//1.挂号；2.预约
    public String regUser;//挂号人id或openid
    public String regWay;//addtionService：家庭医生平台，weixin：微信
    public String serialNumber;//流水号（缴费成功后的返回）
    public String source;//来源，后台编辑
    public String tenantId;//租户ID
    public String visitAddress;//就诊地址
    /**
     * workId links the merged schedule-plan and doctor-slot tables and is the key used to lock a
     * slot when booking.
     */
    public String workId;//排班计划表和医生号表合并后关联的id用于进行预约锁号。

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
