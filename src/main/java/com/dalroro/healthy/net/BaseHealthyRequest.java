/*
 * Builds signed form requests for the health service and interprets its replies. packageParams
 * adds openid, v and timestamp to the call's JSON object, sorts every key, and adds an MD5 sign
 * over the sorted key=value pairs plus OPEN_KEY. The resulting map is posted through
 * httpPostWithParams. On reply, checkResponseState maps the server's code and msg onto an
 * ALDResult and rewrites success to "1", and decodeJSONArray turns a "data" array into a typed
 * list.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHealthyRequest extends  BasicsHttpClient{

    /**
     * Sent as the openid field of every request; OPEN_KEY is never sent, only appended to the
     * string that is hashed for the sign.
     */
    private final String OPEN_ID = "YOUR_OPEN_ID";
    private final String OPEN_KEY = "YOUR_OPEN_KEY";

    public BaseHealthyRequest(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
    }

    /**
     * Posts to mServerUrl itself and names the call only through the method field, whereas
     * requestWithParams2 appends api to the URL and sends no method field.
     */
    public void requestWithParams(JSONObject object,String api, HttpRequestPath requestPath, boolean isNeedLogin){
        // Mutates the caller's object: the api as "method", openid, v and timestamp are added to it
        // before signing, so the logged JSON includes them too.
        JSONOpUtils.addObjToJSONObject(object, "method", api);
        HashMap<String,String> params = packageParams(object,api);
        String url = mServerUrl;
        if (mIsDebug) {
            LogCat.i("--Request：" + requestPath.getUrl() + " " + maskSecret(object));
        }
        httpPostWithParams(params, url, requestPath, isNeedLogin);
    }

    /**
     * The endpoint is mServerUrl + api, so api must be a relative path such as "health/data/list";
     * packageParams still adds openid, v and timestamp to the caller's object.
     */
    public void requestWithParams2(JSONObject object,String api, HttpRequestPath requestPath, boolean isNeedLogin){
        HashMap<String,String> params = packageParams(object,api);
        String url = mServerUrl + api;
        if (mIsDebug) {
            LogCat.i("--Request：" + requestPath.getUrl() + " " + maskSecret(object));
        }
        httpPostWithParams(params, url, requestPath, isNeedLogin);
    }

    /**
     * 日志输出时隐藏secret_key的值
     */
    private String maskSecret(JSONObject object) {
        // Every occurrence of the secret text anywhere in the serialized JSON is replaced,
        // including inside other fields; an absent or empty secret_key returns the text as is.
        String text = object.toString();
        Object secretKey = JSONOpUtils.getObject(object, "secret_key");
        if (secretKey == null || TextUtils.isEmpty(secretKey.toString())) {
            return text;
        }
        return text.replace(secretKey.toString(), "***");
    }

    /**
     * Returns true only for server code "0", which it rewrites to "1" in the result; every other
     * code returns false. Codes -100, -12, -11 and -10 set needLogin. Example:
     * {"code":"1","msg":"x"} yields code "-2", message "请求参数错误" and false.
     */
    public boolean checkResponseState(JSONObject responseObject, ALDResult result){
        //需要判断是否需要登录，需要登录时把isNeedLogin设为true
        boolean hasData = false;
        // The raw msg is stored first, so codes without a branch below, and -1 with an
        // unrecognized msg, keep the server's message.
        String code = JSONOpUtils.getString(responseObject, "code");
        result.setCode(code);
        String msg = JSONOpUtils.getString(responseObject, "msg");
        result.setErrorMsg(msg);

        //根据code分析状态
        if (code.equals("-100")) {//异地登录
            result.setNeedLogin(true);
            result.setErrorMsg("你的账号在其他设备登陆，请确认是否本人操作！");
        }else if (code.equals("-24")){//openid或者openkey验证失败
            result.setErrorMsg("openid或者openkey验证失败");
        }else if (code.equals("-23")){//openkey不合法
            result.setErrorMsg("openkey不合法");
        }else if (code.equals("-22")){//openid错误
            result.setErrorMsg("openid不合法");
        }else if (code.equals("-12") ) {//过期需要重新登陆
            result.setNeedLogin(true);
            result.setErrorMsg("登陆已过期，请重新登陆");
        }else if (code.equals("-11") ) {//被禁用需要重新登陆
            result.setNeedLogin(true);
            result.setErrorMsg("你的账号被禁用，请联系管理员");
        }else if (code.equals("-10") ) {//需要重新登陆
            result.setNeedLogin(true);
            result.setErrorMsg("登陆已过期，请重新登陆");
        }else if (code.equals("-9") ) {//接口不存在
            result.setErrorMsg("请求失败，接口不存在");
        }else if (code.equals("-4") ) {//没有权限
            result.setErrorMsg("抱歉，没有访问权限");
        }else if (code.equals("-3") ) {//无权限
            result.setErrorMsg("抱歉，没有访问权限");
        }else if (code.equals("-1") ) {//参数错误
            // For -1 the server message decides the outcome: an empty one gets a default text, one
            // specific text is treated as an expired login, and another becomes code "0" while
            // still returning false.
            msg = result.getErrorMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = "请求参数无效";
                result.setErrorMsg(msg);
            }else if (msg.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")) {
                result.setNeedLogin(true);
                result.setErrorMsg("登陆已过期，请重新登陆");
            }else if (msg.equals("未找到签约中或已签约的医生")) {
                result.setCode("0");
            }
        }else if (code.equals("0")) {//请求成功
            result.setCode("1");
            hasData = true;
        }else if (code.equals("1")) {//按参数错误处理
            result.setCode("-2");
            result.setErrorMsg("请求参数错误");
        }
        return hasData;
    }

    /**
     * 将接口所需的参数处理成map，并加入公共参数和签名
     */
    protected HashMap<String, String> packageParams(JSONObject params,String method) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        //添加公共参数
        JSONOpUtils.addObjToJSONObject(params, "openid", OPEN_ID);
        JSONOpUtils.addObjToJSONObject(params, "v", 1.0);
        JSONOpUtils.addObjToJSONObject(params, "timestamp", DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss"));
        // Keys are collected after the common fields are added, so openid, v and timestamp are
        // both sent and signed.
        Iterator<String> it = params.keys();
        ArrayList<String> keys = new ArrayList<String>();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        //需要对参数名进行排序后再签名
        Collections.sort(keys);

        //放入参数的map
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = JSONOpUtils.getObject(params, key);
            if (value!=null) {
                paramsMap.put(key, value.toString());
            }
        }
        //对参数进行签名
        StringBuilder sourceBuilder = new StringBuilder();
        // Example: keys b and a plus the common fields give "a=1b=2openid=...timestamp=...v=..."
        // with no separators, then OPEN_KEY, hashed to hex. String sorting uses character codes,
        // so capitals come before lower case.
        for (int n = 0; n < keys.size(); n++) {
            String key = keys.get(n);
            sourceBuilder.append(key + "=" + paramsMap.get(key));
        }
        sourceBuilder.append(OPEN_KEY);
        String sign = Md5Utils.md5ToHex(sourceBuilder.toString());
        // sign and _debug_ are added after hashing, so neither is part of the signed string.
        paramsMap.put("sign", sign);
        paramsMap.put("_debug_", "debug");
        return paramsMap;
    }

    /**
     * 解析json试图从web端返回的response中序列化出List,并放入Result中
     *
     * @param response 服务器返回的JsonObject数据
     * @param pojo     List中的类型
     * @param result   序列化之后的结果
     */
    @Override
    public void decodeJSONArray(JSONObject response, Class<?> pojo, ALDResult result){

        // Reads the list from the response's "data" field, where the inherited version reads
        // "result". A missing or non-array value sets code "0", and a conversion failure sets
        // "-500" without logging. hasNext is true only when the integer hasNext equals 1.
        Object objData = JSONOpUtils.getObject(response,"data");
        if (objData instanceof JSONArray) {
            JSONArray data = (JSONArray) objData;
            if (data.length() > 0){
                result.setHasNext(JSONOpUtils.getIntData(response, "hasNext")==1);
                try {
                    List<?> list = JSONOpUtils.jsonToList(data, pojo) ;
                    result.setObj(list);
                } catch (Exception e) {
                    result.setCode("-500");
                }
            } else {
                String msg = "暂无数据";
                result.setErrorMsg(msg);
                result.setCode("0");
            }
        } else {
            String msg = "返回数据错误";
            result.setErrorMsg(msg);
            result.setCode("0");
        }
    }

}
