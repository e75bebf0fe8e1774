/*
 * Cancellation premise: the cancellations left, as text, and int flags renew and isCancel, whose 1
 * and 0 values the constants name.
 */
package com.dallavan.hcn.pub.model;

/**
 * 解约premise
 */
public class UnSignTimesBean extends BaseVo {

    public static int CAN_RENEW = 1;
    public static int CAN_NOT_RENEW = 0;
    public static int CAN_CANCEL = 1;
    public static int CAN_NOT_CANCEL = 0;

    public String cancelSignTimes;
    public int renew;
    public int isCancel;
}
