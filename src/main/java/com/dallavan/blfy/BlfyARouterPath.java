/*
 * Holds route path strings as public constants, each of the form "/blfy/<Name>", so every path
 * shares one first segment; nothing here builds or checks them.
 */
package com.dallavan.blfy;

/**
 * desc: 路由路径
 */
public class BlfyARouterPath {
    public static final String BLFY_APPLY_ACTIVITY = "/blfy/ApplyPrintActivity";//异步申请打印
    public static final String BLFY_CONFIRM_PAY_ACTIVITY = "/blfy/BlfyConfirmPayActivity";//确认缴费界面
    public static final String BLFY_HOME_ACTIVITY = "/blfy/BlfyHomeActivity";//异步申请打印首页界面
    public static final String BLFY_RECORD_ACTIVITY = "/blfy/ApplyRecordActivity";//异步申请打印记录界面
    public static final String BLFY_RECORD_DETAIL_ACTIVITY = "/blfy/ApplyRecordDetailActivity";//申请记录详情界面
    public static final String BLFY_WEB_ACTIVITY = "/blfy/BlfyWebActivity";//web界面

}
