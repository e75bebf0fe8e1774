/*
 * Carries three lists side by side, of CommonDiseaseVo, HotDoctorVo and HotHospitalVo entries;
 * none is initialized, so each stays null until assigned.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CommonDiseaseVo;

import java.util.List;

public class HotMainVo extends BaseVo {
    public List<CommonDiseaseVo> disease;

    public List<HotDoctorVo> doctor;
    public List<HotHospitalVo> hospital;
}
