package com.dallavan.checkappointment.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * 功能： 区域选择回调
 */

public interface SelectOrganizationCallback {
    /**
     * 需要向区域选择界面传递参数
     * @param info
     */
    void onSelectOrganizationReceiver(OrganizationInfoVo info);
}
