/*
 * Partial listener for the single-organization case; subclasses implement only the method
 * returning the current organization.
 */
package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * 单机构的回调
 */
public abstract class OnSingleOrganizaitonListenter implements OnSelectOrganizationListener {

    @Override
    public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
        // Null: there is no default organization in this case.
        return null;
    }

    /**
     * Does nothing, so the passed callback is never invoked.
     */
    @Override
    public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
    }
}
