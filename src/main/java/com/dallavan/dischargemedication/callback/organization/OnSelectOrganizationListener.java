/*
 * Contract for supplying an organization, either later through a SelectOrganizationCallback or
 * directly as a returned default or single OrganizationInfoVo.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

public interface OnSelectOrganizationListener {
    void onMultiOrganizationSelect(SelectOrganizationCallback callback);

    OrganizationInfoVo onMultiOrganizationDefaultTransmit();

    OrganizationInfoVo onSignleOrganizationTransmit();
}
