/*
 * Holds one plan row with org, department and doctor ids, work date and time, three fee item
 * fields and the stop flag, reason and date, mostly as Strings.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

public class RegplansVo extends BaseVo {
    public String address;
    /**
     * charge and count are ints that default to 0, so an unset value cannot be told apart from a
     * real zero.
     */
    public int charge;
    public int count;
    public String deptAddress;
    public String deptId;
    public String feeItem1;
    public String feeItem2;
    public String feeItem3;
    public String fullName;
    public int id;
    public String localDoctorId;
    public String orgId;
    public String planTime;
    public String regDeptId;
    public String regDeptName;
    public String rmRegDeptId;
    public String seqId;
    public String stopConfirmDt;
    public String stopFlag;
    public String stopReason;
    public String workDate;

}
