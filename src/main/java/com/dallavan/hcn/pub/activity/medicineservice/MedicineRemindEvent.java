/*
 * Empty class with no fields or methods.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

public class MedicineRemindEvent {
}
