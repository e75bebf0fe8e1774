/*
 * Gathers app-wide constants: request codes, local storage path and file names, the encoding and
 * content type, key names, and the return codes the network layer reports. It also provides
 * getServerUrl, which chooses the server root. The return codes are strings, so callers compare
 * them with equals, as GetValueUtils does with OK, NET_ERROR and NET_TIMEOUT. OK is "1" while
 * HTTP_OK is "200", so a business return code and an HTTP status must not be mixed up.
 */
package com.selverio.healthy.utils;

import android.content.Context;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.HttpRequestPath;

public class JKJCAppConstant {
    public static final int REQUEST_BLUETOOTH_ENABLE = 100;
    public static final int REQUEST_GRID = 102;
    public static final String PROJECTNAME = "com_dalroro_healthy";
    /**
     * LOCALDATAPATH and IMAGESDIRROOT are relative paths with no leading slash, built on
     * PROJECTNAME.
     */
    public static final String LOCALDATAPATH = PROJECTNAME + "/data/";// 私有目录
    // PROJECTNAME/data/
    // sd卡内存目录
    public static final String IMAGESDIRROOT = PROJECTNAME + "/.temp/images";
    public static final String DEFENCODING = "UTF-8";
    public static final String WEBTYPE = "text/html;charset=UTF-8";
    /**
     * requestCode has the same value, 100, as REQUEST_BLUETOOTH_ENABLE, so a result handler cannot
     * tell the two apart by code alone.
     */
    public static final int requestCode = 100;
    public static final String VERSION = "1.0";
    public static final int requestCode2 = 101;
    public static final boolean isForResult = true;
    public static final String cacheFile = "cache.dat";
    public static final String FILE_ITEM_PATH = "item_path";
    public static final String FILE_USER_INFO_PATH = "user_info";
    public static final String KEY = "key1";
    public static final String KEY2 = "key2";
    public static final String KEY3 = "key3";
    public static final String KEY4 = "key4";
    public static final String KEY5 = "key5";
    public static final String KEY6 = "key6";

    public static final String GRAPH_WORK_GET_DATA = "graph_work_get_data";
    /**
     * 结果未携带signature
     */
    public static final String INCOMPLETE = "01110001";
    public static final String GLOBAL_SHARENAME_KEY = "global_sp";
    public static final String GLOBAL_XSID_KEY = "global_xisd";
    public static final String GLOBAL_APPID_KEY = "appconfig_appid";

    /**
     * 接口返回公共返回码
     */

    /** 接口请求成功 */
    public static final String OK = "1";
    /** 错误码：数据异常 */
    public static final String DATA_ERROR = "-500";
    /** 错误码：参数错误 本地生成服务端未收到 */
    public static final String PARAM_ERROR = "-2";
    /** 错误码：接口请求失败 由于已有该用户的注册记录，该用户的账号已冻结*/
    public static final String FREEZE_ACCOUNT = "2";
    /** 错误码:接口请求失败 程序逻辑没有结果 或被使用过 */
    public static final String NO_RESULT = "0";
    /** 错误码：未授权的操作 */
    public static final String NO_OPERATION = "-5000";
    /** 错误码：网络连接错误 返回本地生成 */
    public static final String NET_ERROR = "-400";
    /** 错误码：主机地址错误 返回本地生成 */
    public static final String HOST_ERROR = "-3";
    /** 错误码：appid错误 */
    public static final String APPID_ERROR = "-1";
    /** 错误码：连接超时 */
    public static final String NET_TIMEOUT = "-100";
    /** 错误码：未授权的操作*/
    public static final String NOT_AUTHORIZED = "401";
    /** 错误码：未知设备 */
    public static final String UNKNOWN_DEVICE = "100";

    /** 登录过期，重新登录 */
    public static final String LOGIN_EXPIRED = "508";
    /** 账号在其它地点登录 */
    public static final String LOGGED_IN_ELSEWHERE = "509";
    /** http 状态码 */
    public static final String HTTP_OK = "200";

    /**
     * 获得主机地址服务器地址
     */
    public static String getServerUrl(Context context) {
        // The boolean resource jkjc_is_test picks the root. When it is true, the fixed test root
        // is returned unchanged.
        if (context.getResources().getBoolean(R.bool.jkjc_is_test)) {
            return "http://203.0.113.10:9002/rest/";
        } else {
            // Otherwise the root comes from HttpRequestPath.serverRoot, given the default URL and
            // its /rest/ suffix.
            return HttpRequestPath.serverRoot("http://service.example/rest/", "/rest/");
        }
    }

}
