/*
 * Receives the OrganizationInfoVo chosen after onMultiOrganizationSelect hands this callback out.
 */
package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

public interface SelectOrganizationCallback {
    void onSelectOrganizationReceiver(OrganizationInfoVo organization);
}
