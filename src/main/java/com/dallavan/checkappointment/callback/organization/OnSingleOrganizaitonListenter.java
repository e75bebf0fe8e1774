/*
 * Abstract adapter for single-campus use: the multi-campus select ignores its callback and the
 * default transmit returns null, so subclasses only implement onSignleOrganizationTransmit.
 */
package com.dallavan.checkappointment.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * 功能:单院区回调，用于非医院选择界面向医院选择界面传递区域
 */
public abstract class OnSingleOrganizaitonListenter implements OnSelectOrganizationListener {
    @Override
    public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {

    }

    @Override
    public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
        return null;
    }
}
