/*
 * Negative integer error codes, -900 to -904, for payment setup problems such as no WeChat install
 * or missing inputs.
 */
package com.dallavan.paylib.inter.api.utils;

public class ErrCode {
    public static final int NOT_INSTALLED_WECHAT = -900;//未安装微信
    public static final int PAY_SIGN_IS_NULL = -901;//Sign为空
    public static final int ACTIVITY_IS_NULL = -902;//Activity为空
    public static final int PARAMETER_IS_NULL = -903;//形参为空
    public static final int NOT_INIT = -904;//未初始化
}
