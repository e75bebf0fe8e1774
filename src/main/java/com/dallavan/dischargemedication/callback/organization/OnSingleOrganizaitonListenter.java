/*
 * Partial organization listener that stubs out both multi-organization methods, so a subclass only
 * implements onSignleOrganizationTransmit.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

public abstract class OnSingleOrganizaitonListenter implements OnSelectOrganizationListener {
    @Override
    public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
    }

    @Override
    public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
        return null;
    }
}
