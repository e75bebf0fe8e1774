/*
 * Plain bean for one queue entry: the patient name, department, room number and the address of its
 * detail page. It has only getters and setters.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 旧排队界面的一条排队（hcn.pdjhService）：就诊人、科室、诊室和详情页地址。
 */
public class pListVo extends BaseVo {
    /**
     * A fixed version id, so serialized instances keep matching this class as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String patientName;
    private String deptName;
    private String roomNo;
    /** 排队详情网页 */
    private String detailURl;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getDetailURl() {
        return detailURl;
    }

    public void setDetailURl(String detailURl) {
        this.detailURl = detailURl;
    }

}
