/*
 * Shared constants: server status codes kept as strings, storage keys and local directory paths,
 * the extra keys and request codes that IntentHelper and callers pass between screens, and a
 * lookup of the server base URL.
 */
package com.dalroro.healthy.utils;

import android.content.Context;

public class AppConstant {

	/**
	 * Character set name used for encoding text, the same one named in WEBTYPE.
	 */
	public static final String DEFENCODING="UTF-8";
	public static final String cacheFile = "cache.dat";
	
	/**权限成功标识*/
	public static final String OK = "1";
	/**登录过期*/
	public static final String LOGIN_EXPIRED="508";
	/**其他地方登录*/
	public static final String LOGGED_IN_ELSEWHERE="509";
	/**无结果标识*/
	public static final String NO_RESULT = "0";
	/**用户名或密码错误 */
	public static final String PARAM_ERROR = "-2";
	/**数据传输或解析失败 */
	public static final String DATA_ERROR = "-500";
	/**无操作*/
	public static final String NO_OPERATION ="-5000";
	/**访问地址名有误，域名错误 */
	public static final String HOST_ERROR = "-3";
	/**应用appid有误，域名错误 */
	public static final String APPID_ERROR = "-1";
	/**未授权*/
	public static final String NOT_AUTHORIZED = "401";
	/**连接超时*/
	public static final String NET_TIMEOUT = "-100";
	/**网络连接有误*/
	public static final String NET_ERROR = "-400";
	/**木有登录，特殊情况*/
	public static final String INCOMPLETE = "01110001";
	/**账号被冻结*/
	public static final String FREEZE_ACCOUNT = "2";
	
	/**
	 * Kept as a string like the codes above, so callers compare it with equals rather than as a
	 * number.
	 */
	public static final String HTTP_OK = "200";
	
	public static final String GLOBAL_APPID_KEY = "appconfig_appid";
	public static final String GLOBAL_SHARENAME_KEY = "global_sp";
	public static final String GLOBAL_XSID_KEY = "global_xisd";

	public static final String WEBTYPE = "text/html;charset=UTF-8";
	/**图片保存地址*/
	public final static String IMAGESDIRROOT = "com_dalroro_healthy/.temp/images";
	/**项目名称*/
	public final static String PROJECTNAME = "com_dalroro_healthy";
	/**本地数据文件目录，相对项目根地址*/
	public final static String LOCALDATAPATH = "com_dalroro_healthy/data/";

	/**
	 * IntentHelper puts the single launch parameter under KEY; the target must read it with the
	 * getter that matches the stored type.
	 */
	public static final String KEY = "key1";
	public static final String KEY2 = "key2";
	public static final String KEY3 = "key3";
	public static final String KEY4="key4";
	public static final String KEY5="key5";
	public static final String KEY6="key6";
	/**
	 * IntentHelper stores this under KEY2 when it starts a screen for a result.
	 */
	public static final boolean isForResult = true;
	public static final int requestCode = 100;
	public static final int requestCode2 = 101;

	public final static int REQUEST_BLUETOOTH_ENABLE = 100;
	/**详情页嵌套九宫格请求码*/
	public static final int REQUEST_GRID = 102;

	/**
	 * 服务器地址
	 */
	public static String getServerUrl(Context mContext) {
		// If the system property hcn.server is set, a slash is appended to it; otherwise the
		// built-in address, which already ends in a slash, is used.
		String serverUrl = System.getProperty("hcn.server") != null ? System.getProperty("hcn.server") + "/"
				: "http://monitor.api.healthapp.example/";
		return serverUrl;
	}

}
