/*
 * Bundles an appointment record (ServiceRecordDetailDoctorVo), an execution record
 * (ServiceRecordDetailVo) and an EvaluateBean into one detail object.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.EvaluateBean;

public class ServiceAppointRecordDetailVo extends BaseVo {
    public ServiceRecordDetailDoctorVo pcnApptFamilyDoctor;
    public ServiceRecordDetailVo pcnServiceExecExtVo;
    public EvaluateBean evaluationRecord;
}
