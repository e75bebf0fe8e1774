/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

public class OutSelmentEvent {
}
