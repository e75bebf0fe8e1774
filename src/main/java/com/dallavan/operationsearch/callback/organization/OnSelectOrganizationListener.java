package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * 机构选择模块回调
 */
public interface OnSelectOrganizationListener {

    /**
     * 单机构时，传递当前机构信息
     *
     * @return 当前信息
     */
    OrganizationInfoVo onSignleOrganizationTransmit();

    /**
     * 选择机构
     *
     * @param callback 回调
     */
    void onMultiOrganizationSelect(SelectOrganizationCallback callback);

    /**
     * 多机构时，默认显示的机构
     *
     * @return 当前机构信息
     */
    OrganizationInfoVo onMultiOrganizationDefaultTransmit();
}
