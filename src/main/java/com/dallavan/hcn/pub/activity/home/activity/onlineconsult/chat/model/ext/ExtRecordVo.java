/*
 * Holds a past visit record as plain strings, which ExtMsgVo produces from details when
 * contentType is 2.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExtRecordVo extends BaseVo {

    public String departmentName;

    public String diagnosisName;

    public String hisPreVisitNo;

    public String hospitalName;

    public String pastLocalOrgId;

    public String pastRecordId;

    public String visitNo;

    public String visitTime;
}
