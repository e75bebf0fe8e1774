/*
 * Carries an inpatient's account summary: identity, bed, prepaid balance, settled total and
 * validity flag, plus the list of individual prepayment records. Amounts are held as strings, so
 * any sum or comparison needs parsing first.
 */
package com.dallavan.hcn.pub.model.app.recharge;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 住院病人基本信息
 */
public class InPatientVo extends BaseVo {
    /**
     * 账户流水号
     */
    public String inpatientSerialVo;
    /**
     * 患者姓名
     */
    public String patientName;
    /**
     * 身份证号
     */
    public String idCard;
    /**
     * 医院编号
     */
    public String orgId;
    /**
     * 床号
     */
    public String bedNo;
    /**
     *预交金余额
     */
    public String advicedAmount;
    /**
     *已结算总金额
     */
    public String payedAmount;
    /**
     *有效标识
     */
    public String validFlag;
    /**
     *已预交金额记录信息
     */
    public List<Records>records;

    /**
     * Inner non-static class, so each Records instance is tied to an enclosing InPatientVo.
     */
    public class Records{
        /**
         *预交金金额
         */
        public String payedAmount;
        /**
         *预交金类型
         */
        public String payedType;
        /**
         *预交时间
         */
        public String payedTime;
    }
}
