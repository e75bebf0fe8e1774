package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * 选择机构的回调
 */
public interface SelectOrganizationCallback {

    /**
     * 选择机构的回调
     *
     * @param organizationInfo 选择的机构信息
     */
    void onSelectOrganizationReceiver(OrganizationInfoVo organizationInfo);
}
