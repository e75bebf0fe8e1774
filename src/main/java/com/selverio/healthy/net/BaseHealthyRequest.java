/*
 * Builds signed JSON requests for the health service and interprets its replies.
 * requestWithParams2 adds a "head" block to the caller's params and posts them to the server URL
 * set up by the base client. The head has openid, method, timestamp, version and an MD5 sign.
 * checkResponseState copies the reply's code and msg into an ALDResult, swaps in local messages
 * for known codes, and returns true only for code "0". decodeJSONArray replaces the base parser so
 * that lists are read from the reply's "data" key.
 */
package com.selverio.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.Md5Utils;
import com.selverio.healthy.AijkApi2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Class:  检查单数据基类</p>
 */
public class BaseHealthyRequest extends BasicsHttpClient {

    private String openId;
    private String openKey;

    /**
     * @param context 上下文
     * @param listener 接口
     */
    public BaseHealthyRequest(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
    }

    /**
     * request 请求
     *
     * @param params json数据
     * @param mathod method
     * @param requestType requestType
     */
    public void requestWithParams2(JSONObject params, String mathod, HttpRequestPath requestType, boolean isArrayParams) {
        final String url = mServerUrl;
        // addHead writes the head into the given object and returns that same object, so the
        // caller's params are changed as well.
        params = addHead(params, mathod);
        httpPostWithParams(params, url, requestType, isArrayParams);
    }

    /**
     * 判断返回并处理数据
     *
     * @param responserObj JSONObject
     * @param result ALDResult
     * @return boolean
     */
    public boolean checkResponseState(JSONObject responserObj, ALDResult result) {
        // The code is rewritten as well as read: server "0" (success) becomes "1" and server "1"
        // becomes "-2". For example, a reply with code "-12" keeps "-12", sets needLogin and
        // returns false.
        String code = JSONOpUtils.getString(responserObj, "code");
        result.setCode(code);
        String msg = JSONOpUtils.getString(responserObj, "msg");
        result.setErrorMsg(msg);
        // Codes -100, -12, -11 and -10 mark the result as needing login, while the other listed
        // codes only replace the message. Unlisted codes keep the server's msg.
        if (code.equals("-100")) {
            result.setNeedLogin(true);
            result.setErrorMsg("你的账号在其他设备登陆，请确认是否本人操作！");
        } else if (code.equals("-24")) {
            result.setErrorMsg("openid或者openkey验证失败");
        } else if (code.equals("-23")) {
            result.setErrorMsg("openkey不合法");
        } else if (code.equals("-22")) {
            result.setErrorMsg("openid不合法");
        } else if (code.equals("-12")) {
            result.setNeedLogin(true);
            result.setErrorMsg("登陆已过期，请重新登陆");
        } else if (code.equals("-11")) {
            result.setNeedLogin(true);
            result.setErrorMsg("你的账号被禁用，请联系管理员");
        } else if (code.equals("-10")) {
            result.setNeedLogin(true);
            result.setErrorMsg("登陆已过期，请重新登陆");
        } else if (code.equals("-9")) {
            result.setErrorMsg("请求失败，接口不存在");
        } else if (code.equals("-4")) {
            result.setErrorMsg("抱歉，没有访问权限");
        } else if (code.equals("-3")) {
            result.setErrorMsg("抱歉，没有访问权限");
        } else if (code.equals("-1")) {
            // For -1 the outcome depends on msg. An empty msg means invalid parameters, and the
            // lost-session text forces login. The no-signed-doctor text becomes code "0" so it
            // shows as empty data. Any other msg is kept.
            String error = result.getErrorMsg();
            if (TextUtils.isEmpty(error)) {
                result.setErrorMsg("请求参数无效");
            } else if (error.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")) {
                result.setNeedLogin(true);
                result.setErrorMsg("登陆已过期，请重新登陆");
            } else if (error.equals("未找到签约中或已签约的医生")) {
                // 没有签约的医生按无数据处理
                result.setCode("0");
            }
        } else if (code.equals("0")) {
            result.setCode("1");
            return true;
        } else if (code.equals("1")) {
            result.setCode("-2");
            result.setErrorMsg("请求参数错误");
        }

        return false;
    }

    /**
     * addHead  添加公共信息
     *
     * @param params JSONObject
     * @param method method
     * @return json
     */
    private JSONObject addHead(JSONObject params, String method) {
        JSONObject json = new JSONObject();

        JSONOpUtils.addObjToJSONObject(json, "openid", AijkApi2.getOpenId());
        JSONOpUtils.addObjToJSONObject(json, "method", method);
        // A 14-digit local time string, computed once because the same value must appear in both
        // the head and the signed string.
        String timestamp = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
        JSONOpUtils.addObjToJSONObject(json, "timestamp", timestamp);
        JSONOpUtils.addObjToJSONObject(json, "version", "1.0");

        // 签名: openid;openkey;method;version;timestamp 的MD5
        String str = AijkApi2.getOpenId() + ";" + AijkApi2.getOpenKey() + ";" + method + ";" + "1.0" + ";" + timestamp;
        String sing = Md5Utils.md5ToHex(str);
        JSONOpUtils.addObjToJSONObject(json, "sign", sing);
        JSONOpUtils.addObjToJSONObject(params, "head", json);
        return params;
    }

    /**
     * decodeJSONArray 解析JSONArray
     *
     * @param responserObj JSONObject
     * @param obj class
     * @param result ALDResult
     */
    @Override
    public void decodeJSONArray(JSONObject responserObj, Class<?> obj, ALDResult result) {
        // Reads from "data" instead of the base class's "result" key. Only a hasNext of 1 means
        // more pages. An empty or non-array value sets code "0", and a mapping failure sets
        // "-500".
        Object resultObj = JSONOpUtils.getObject(responserObj, "data");
        if (resultObj instanceof JSONArray) {
            JSONArray jarray = (JSONArray) resultObj;
            if (jarray.length() > 0) {
                int hasNext = JSONOpUtils.getIntData(responserObj, "hasNext");
                result.setHasNext(hasNext == 1);
                try {
                    List list = JSONOpUtils.jsonToList(jarray, obj);
                    result.setObj(list);
                } catch (Exception e) {
                    result.setCode("-500");
                }
            } else {
                result.setErrorMsg("暂无数据");
                result.setCode("0");
            }
        } else {
            result.setErrorMsg("返回数据错误");
            result.setCode("0");
        }
    }

    private void setOpenId(String openId) {
        this.openId = openId;
    }

    private void setOpenKey(String openKey) {
        this.openKey = openKey;
    }


}
