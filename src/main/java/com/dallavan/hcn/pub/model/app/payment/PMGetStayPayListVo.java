/*
 * Holds one diagnosis record's date, department, doctor and patient fields, plus its PMReceiptVo
 * fee records.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMGetStayPayListVo extends BaseVo{
    public String diagnosisDate;
    public String deptId;
    public String deptName;
    public String diagnosisRecordId;
    public String doctorId;
    public String patientId;
    public String doctorName;
    public List<PMReceiptVo> feeRecords;

    /**
     * Sets every String field to "" so readers get empty text rather than null. feeRecords alone
     * stays null and must be checked before iterating.
     */
    public PMGetStayPayListVo(){
        diagnosisRecordId = "";
        diagnosisDate = "";
        deptId = "";
        deptName = "";
        doctorId = "";
        doctorName = "";
        patientId = "";
        feeRecords = null;
    }
}
