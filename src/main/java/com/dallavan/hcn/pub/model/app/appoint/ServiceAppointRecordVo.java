/*
 * Summary row for one service appointment: id, status and date as strings, plus service, person,
 * member, team and package names.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceAppointRecordVo extends BaseVo {
    public String apptId;
    public String apptStatus;
    public String apptDt;
    public String serviceName;
    public String personName;
    public String memberName;
    public String teamName;
    public String packName;
}
