/*
 * User kinds that choose which auth headers the network interceptor adds.
 */
package com.dallavan.dischargemedication.moduleConfig;

public enum TypeOfUser {
    HWLYY,
    JKCS,
}
