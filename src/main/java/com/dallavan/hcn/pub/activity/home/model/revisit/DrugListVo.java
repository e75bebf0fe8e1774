/*
 * Describes one drug from a visit record, with its platform id, name and specification. It is sent
 * back as it is when a follow-up request is made. The public isCheck flag starts false, so every
 * drug begins unticked in the picker.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 就诊记录里的一种西药（queryClinicMedicineList 的 drugList），复诊申请时原样提交。
 */
public class DrugListVo extends BaseVo {
    /**
     * Platform drug code; kept as text and not validated.
     */
    private String orgDrugId;//平台药品编码
    private String orgDrugName;//药品名称
    private String specification;//规格

    public String getOrgDrugId() {
        return orgDrugId;
    }

    public void setOrgDrugId(String orgDrugId) {
        this.orgDrugId = orgDrugId;
    }

    public String getOrgDrugName() {
        return orgDrugName;
    }

    public void setOrgDrugName(String orgDrugName) {
        this.orgDrugName = orgDrugName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    /**
     * 不是服务端数据：选药弹窗用它记录这一项是否勾选。
     */
    public boolean isCheck;

}
