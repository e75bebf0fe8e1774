/*
 * Holds business-type codes as static string constants, each a distinct numeric string from one
 * through thirteen.
 */
package com.dallavan.paylib;

/**
 * 业务类型
 */
public class BusType {
    public static final String YYGH = "1";
    /*住院预缴*/
    public static final String ZYYJ = "4";
    /*诊间缴费*/
    public static final String ZJZF = "2";
    public static final String CYJS = "5";
    /*在线问诊*/
    public static final String ZXWZ = "6";
    public static final String FZPY = "7";
    /*复诊处方*/
    public static final String FZCF = "8";
    public static final String YZZF = "9";
    public static final String BLFY = "10";
    /*体检预约*/
    public static final String TJYY = "11";
    public static final String JYQY = "12";
    public static final String QDQH = "13";
    /**
     * 账户充值
     */
    public static final String ZHCZ = "3";
}
