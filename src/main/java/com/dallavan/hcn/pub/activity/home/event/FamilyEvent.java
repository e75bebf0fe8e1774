/*
 * Declares an empty class that holds no fields, state or behaviour.
 */
package com.dallavan.hcn.pub.activity.home.event;

public class FamilyEvent {
}
