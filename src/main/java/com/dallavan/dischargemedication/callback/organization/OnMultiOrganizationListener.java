/*
 * Partial organization listener that makes onSignleOrganizationTransmit return null. Subclasses
 * still implement onMultiOrganizationSelect and onMultiOrganizationDefaultTransmit.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

public abstract class OnMultiOrganizationListener implements OnSelectOrganizationListener {
    @Override
    public OrganizationInfoVo onSignleOrganizationTransmit() {
        return null;
    }
}
