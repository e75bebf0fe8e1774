/*
 * Partial listener for the multi-organization case; subclasses must still implement organization
 * selection and the default organization.
 */
package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * 多机构选择的回调
 */
public abstract class OnMultiOrganizationListener implements OnSelectOrganizationListener {

    @Override
    public OrganizationInfoVo onSignleOrganizationTransmit() {
        // Null: no single current organization is supplied.
        return null;
    }
}
