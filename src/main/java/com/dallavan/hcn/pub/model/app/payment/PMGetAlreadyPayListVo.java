/*
 * Holds one paid fee record together with the patient's id, name, age and sex, on top of every
 * field of PMFilterAlreadyPayRecodVo.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMGetAlreadyPayListVo extends BaseVo {
    /**
     * age is a String, so comparisons on it are textual unless it is parsed first.
     */
    public String age;
    public String barCode;
    public String diagnosisRecordId;
    public String executeDesc;
    public String executeFlag;
    public String feeDate;
    public String feeDesc;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    /**
     * Each PMGuidesVo pairs an item name with an address.
     */
    public List<PMGuidesVo> guides;
    public String invoiceNo;
    public String patientId;
    public String patientName;
    public String payedDate;
    public String sex;
    public String tollCollector;
    public String tollCollectorName;
    public String totalFee;
}
