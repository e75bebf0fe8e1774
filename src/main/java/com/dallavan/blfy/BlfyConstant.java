/*
 * Gathers shared constants (header names, document-type codes and payment-type numbers) with no
 * logic attached.
 */
package com.dallavan.blfy;

/**
 * desc: 常量
 */
public class BlfyConstant {
    public static final String JSONREQUEST = "*.jsonRequest";
    /**
     * Names only, written with the X- prefix used for custom HTTP headers; no values are attached
     * here.
     */
    public static final String ACCESS_TOKEN = "X-Access-Token";
    public static final String SERVICE_ID = "X-Service-Id";
    public static final String SERVICE_METHOD = "X-Service-Method";

    /**
     * Codes are strings grouped by thousands: each group has a base ending in 000 (1000, 2000,
     * 3000, 4000) and variants counting up from it, e.g. 1001 to 1003 after 1000.
     */
    public static final String BLFY_SELF_SFZ = "1000";//本人身份证
    public static final String BLFY_SELF_SFZ_01 = "1001";//养老保险卡--暂定
    public static final String BLFY_SELF_SFZ_02 = "1002";//居民健康卡--暂定
    public static final String BLFY_SELF_SFZ_03 = "1003";//困难救助证--暂定

    public static final String BLFY_OTHER_HKB = "3000";//本人户口簿
    public static final String BLFY_OTHER_HKB_01 = "3001";//结婚证--暂定(可以分为两个)
    public static final String BLFY_OTHER_HKB_02 = "3002";//离婚证--暂定(可以分为两个)
    public static final String BLFY_OTHER_HKB_03 = "3003";//死亡证明--暂定(可以分为两个)
    public static final String BLFY_OTHER_HKB_04 = "3004";//热力卡或水气卡
    public static final String BLFY_OTHER_HKB_05 = "3005";//未成年人身份证证明

    public static final String BLFY_OTHER_SFZ = "2000";//本人身份证
    public static final String BLFY_OTHER_SFZ_01 = "2001";//养老保险卡--暂定
    public static final String BLFY_OTHER_SFZ_02 = "2002";//居民健康卡--暂定
    public static final String BLFY_OTHER_SFZ_03 = "2003";//授权（委托）证明--暂定(可以分为两个)
    public static final String BLFY_OTHER_SFZ_04 = "2004";//困难救助证
    public static final String BLFY_OTHER_SFZ_05 = "2005";//未成年人身份证证明

    public static final String BLFY_OTHER_CSZM = "4000";//本人出生证明
    public static final String BLFY_OTHER_CSZM_01 = "4001";//户口簿复印件--近亲属
    public static final String BLFY_OTHER_CSZM_02 = "4002";//身份证复印件--近亲属
    public static final String BLFY_OTHER_CSZM_03 = "4003";//战友证--近亲属
    public static final String BLFY_OTHER_CSZM_04 = "4004";//授权(委托)证明--近亲属

    /**
     * Payment types are ints (2 and 3), unlike the string codes above, so compare them with ==
     * rather than equals.
     */
    public static final int ALIPAY = 2; // 支付宝支付
    public static final int WECHAT = 3; // 微信支付
}
