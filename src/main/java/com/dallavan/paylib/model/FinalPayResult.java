/*
 * Final payment outcome, made of a success flag and its explanatory text.
 */
package com.dallavan.paylib.model;

public class FinalPayResult {
    public String resultMsg;//支付结果说明
    public boolean isSucceed;//是否成功
}
