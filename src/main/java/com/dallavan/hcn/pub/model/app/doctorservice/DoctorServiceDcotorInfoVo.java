/*
 * String-only record linking a patient mpiId to a signing: protocol and sign ids, begin and end
 * dates, the doctor's id, name, avatar, introduction and type, plus the team and organization,
 * with nowDate carried as text.
 */
package com.dallavan.hcn.pub.model.app.doctorservice;

import com.dallavan.hcn.pub.model.BaseVo;

public class DoctorServiceDcotorInfoVo extends BaseVo {

    public String mpiId;//病人主索引
    public String path;
    public String name;
    public String protocolId;
    public String beginDate;
    public String signId;
    public String endDate;
    public String avatarFileId;
    public String introduce;
    public String docType;
    public String teamId;
    public String teamName;
    public String orgId;
    public String orgName;
    public String doctorId;
    public String nowDate;

}
