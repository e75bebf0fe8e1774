/*
 * Bundles a department list with a doctor list in one container; each setter stores the caller's
 * list reference directly and each getter returns that same reference, so later changes to the
 * list show through both.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ConsultDocWithDepartVo extends BaseVo {
    private List<ConsultDepartDepartVo> deptList;
    private List<ConsultHotDoctorVo> doctorConfigExts;

    public List<ConsultDepartDepartVo> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<ConsultDepartDepartVo> deptList) {
        this.deptList = deptList;
    }

    public List<ConsultHotDoctorVo> getDoctorConfigExts() {
        return doctorConfigExts;
    }

    public void setDoctorConfigExts(List<ConsultHotDoctorVo> doctorConfigExts) {
        this.doctorConfigExts = doctorConfigExts;
    }
}
