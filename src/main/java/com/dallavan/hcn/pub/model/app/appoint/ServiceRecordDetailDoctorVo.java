/*
 * String-only full record of a service appointment: who booked it and for whom, its cancellation
 * and chk details, the signed package and service ids, and the team and member involved.
 * ServiceAppointRecordDetailVo holds it alongside the execution record.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceRecordDetailDoctorVo extends BaseVo {

    /**
     * apptId, apptStatus, apptDt, personName, teamName, packName and serviceName share their names
     * with the summary fields of ServiceAppointRecordVo.
     */
    public String apptId;
    public String apptStatus;
    public String personName;
    public String idType;
    public String idOrNo;
    public String teamName;
    public String apptUserId;
    public String apptUserName;
    public String contact;
    public String cancelDt;
    public String cancelUserId;
    public String cancelUserName;
    public String cancelInfo;
    public String servceDate;
    public String operDt;
    public String remark;
    public String memberId;
    public String memberName;
    public String apptUserId2;
    public String signPackId;
    public String spPackId;
    public String packName;
    public String signServiceId;
    public String spServiceId;
    public String serviceName;
    public String exeWay;
    public String teamId;
    public String chkDt;
    public String chkInfo;
    public String chkUserName;
    public String apptDt;
    public String mpiId;
}
