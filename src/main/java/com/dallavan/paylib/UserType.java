/*
 * Enumerates the two user types; PayConfig.init requires one to be set.
 */
package com.dallavan.paylib;

public enum UserType {
    HLWYY,
    JKCS
}
