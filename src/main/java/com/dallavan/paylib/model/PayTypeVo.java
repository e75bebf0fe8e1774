package com.dallavan.paylib.model;

/**
 * 医院为某业务开放的一种支付方式：payType 2 支付宝、3 微信，其它走 hpay；payTypeName 为显示名称
 */
public class PayTypeVo {
    /**
     * The codes are strings, so compare them with "2" and "3", not numbers.
     */
    public String payType;
    public String payTypeName;
}
