/*
 * Carries one inpatient record id string, odsInpatientRecordId, as a BaseVo.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

public class RecordIdVo extends BaseVo {

    /**
     * Null until setOdsInpatientRecordId is called.
     */
    private String odsInpatientRecordId;

    public String getOdsInpatientRecordId() {
        return odsInpatientRecordId;
    }

    public void setOdsInpatientRecordId(String odsInpatientRecordId) {
        this.odsInpatientRecordId = odsInpatientRecordId;
    }
}
