/*
 * Wraps one chosen AddressAdminVo as an event object; the constructor and setter store the given
 * reference as is, and the getter hands it back.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event;

import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;

public class AddressChooseEvent {

    private AddressAdminVo addressAdminVo;

    public AddressChooseEvent(AddressAdminVo addressAdminVo) {
        this.addressAdminVo = addressAdminVo;
    }

    public AddressAdminVo getAddressAdminVo() {
        return addressAdminVo;
    }

    public void setAddressAdminVo(AddressAdminVo addressAdminVo) {
        this.addressAdminVo = addressAdminVo;
    }
}
