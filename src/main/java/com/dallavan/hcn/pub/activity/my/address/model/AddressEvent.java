/*
 * Empty marker event, posted on EventBus after an address is saved.
 */
package com.dallavan.hcn.pub.activity.my.address.model;

public class AddressEvent {
}
