/*
 * Response model that keeps only the message text.
 */
package com.dallavan.paylib.model;

public class OnlyCodeNeedVo {
    public String msg;

}
