/*
 * An enum of two user kinds; their ordinals follow declaration order, HWLYY 0 and JKCS 1.
 */
package com.dallavan.checkappointment.moduleconfig;

public enum TypeOfUser {
    HWLYY, JKCS
}
