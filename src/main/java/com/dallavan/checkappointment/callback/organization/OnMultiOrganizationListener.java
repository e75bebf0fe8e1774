/*
 * Abstract adapter for multi-campus use that answers the single-campus transmit with null, leaving
 * both multi-campus methods to subclasses.
 */
package com.dallavan.checkappointment.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * 功能：区域选择回调,用于多院区模式下,在无区域选择界面进行区域选择传递
 */

public abstract class OnMultiOrganizationListener implements OnSelectOrganizationListener {

    @Override
    public OrganizationInfoVo onSignleOrganizationTransmit() {
        return null;
    }
}
