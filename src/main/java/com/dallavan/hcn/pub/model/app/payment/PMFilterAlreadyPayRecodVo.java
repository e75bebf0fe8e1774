/*
 * Holds one paid fee record: fee and invoice numbers, pay date, collector, total and a list of
 * PMGuidesVo entries. It has the same fields as PMGetAlreadyPayListVo minus the patient's age, id,
 * name and sex.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMFilterAlreadyPayRecodVo extends BaseVo {
    public String barCode;
    public String diagnosisRecordId;
    public String executeDesc;
    public String executeFlag;
    public String feeDate;
    public String feeDesc;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public List<PMGuidesVo> guides;
    public String invoiceNo;
    public String payedDate;
    public String tollCollector;
    public String tollCollectorName;
    public String totalFee;
}
