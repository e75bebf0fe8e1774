/*
 * Base client for the app's HTTP API. Construction loads the server URL and device info. After
 * each request, the HTTP status leads either to a login request, to a bare error result, or to
 * normal handling by ALDBaseHttpClient. Subclasses use the decode helpers to map reply JSON into
 * beans or lists on an ALDResult; an empty payload yields code "0" and a mapping failure yields
 * "-500". It also provides common static headers and a shared API version that falls back to
 * "1.0".
 */
package com.selverio.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.healthy.bean.MobileInfo;
import com.selverio.healthy.utils.JKJCAppConstant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版api基类，负责解析返回
 * HttpClient处理 在这里添加公共所需的http头 和初始 serverUri
 */
public class BasicsHttpClient extends ALDBaseHttpClient {
    protected String mServerUrl;
    /**
     * Shared by all instances; null or empty means the default version.
     */
    private static String APIVERSION;

    public static String getAPIVERSION() {
        if (TextUtils.isEmpty(APIVERSION)) {
            // 接口默认版本
            return "1.0";
        }
        return APIVERSION;
    }

    public static void setAPIVERSION(String aPIVERSION) {
        APIVERSION = aPIVERSION;
    }

    public void setServerUrl(String url) {
        mServerUrl = url;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public static final int HttpRequestPathForAppid = 2001;

    public BasicsHttpClient(Context context, DataLoadStateListener listener) {
        super(context, listener);
        // init runs inside this constructor, so a subclass override executes before that
        // subclass's own field initializers.
        init(context);
    }

    protected MobileInfo mobileInfo;

    protected void init(Context context) {

        mServerUrl = JKJCAppConstant.getServerUrl(context);
        mobileInfo = new MobileInfo(context);

    }

    /**
     * getExtraHeads 获取公共http头
     *
     * @param openId openID
     * @return HashMap
     */
    public static HashMap<String, String> getExtraHeads(Context context, String openId) {
        // openId only decides whether headers are returned at all; its value is not put into the
        // map.
        if (openId == null) {
            return null;
        }
        HashMap<String, String> headers = new HashMap();
        headers.put("version", new MobileInfo(context).getVersionName());
        headers.put("system", "Android");
        headers.put("x-provider-title", "DALRORO");
        return headers;
    }

    /**
     * setObject 设置数据
     *
     * @param o json对象
     * @param key 键值对key
     * @param value 键值对value
     * @param defaultValue 键值对defaultValue
     */
    public void setObject(JSONObject o, String key, Object value, Object defaultValue) {
        // A key is always written. For example, setObject(o, "age", null, null) stores "age":""
        // and setObject(o, "age", null, 0) stores 0.
        if (value != null) {
            JSONOpUtils.addObjToJSONObject(o, key, value);
        } else {
            if (defaultValue == null) {
                defaultValue = "";
            }
            JSONOpUtils.addObjToJSONObject(o, key, defaultValue);
        }
    }

    /**
     * 传入参数错误
     * @param requestPath HttpRequestPath
     */
    public void returnParamsError(HttpRequestPath requestPath) {
        // Reports a -2 result straight to the listener without any network call; with no listener
        // the error is dropped.
        if (listener != null) {
            ALDResult result = new ALDResult();
            result.setCode("-2").setErrorMsg("传入参数错误");
            listener.dataLoadDone(this, requestPath, "-2", result);
        }
    }

    public void decodeJSONObject(Object resultObj, Class<?> obj, ALDResult result) {
        // A value that is not a JSON object only sets the message and leaves the result's code
        // unchanged, unlike the list decoders.
        if (resultObj instanceof JSONObject) {
            JSONObject jObj = (JSONObject) resultObj;
            if (jObj.length() > 0) {
                try {
                    Object ret = JSONOpUtils.jsonToBean(jObj, obj);
                    result.setObj(ret);
                } catch (Exception e) {
                    LogCat.e("BasicsHttpClient", "decodeJSONObject", e);
                    result.setCode("-500");
                }
            } else {
                result.setErrorMsg("数据不存在或已删除");
                result.setCode("0");
            }
        } else {
            result.setErrorMsg("返回数据错误");
        }
    }

    /**
     * 解析返回数据,封装成ArrayList
     *
     * @param responserObj
     * @param obj
     * @param result
     * @param dataKey
     */
    public void decodeJSONArray(JSONObject responserObj, Class<?> obj, ALDResult result, String dataKey) {
        // Reads the array from data[dataKey] and paging from the boolean data.hasnext (lower-case
        // key). The three-argument form reads an integer hasNext at the top level instead.
        JSONObject data = JSONOpUtils.getJSONObject(responserObj, "data");
        Object resultObj = JSONOpUtils.getObject(data, dataKey);
        if (resultObj instanceof JSONArray) {
            JSONArray jarray = (JSONArray) resultObj;
            if (jarray.length() > 0) {
                boolean hasNext = JSONOpUtils.getBoleanData(data, "hasnext");
                result.setHasNext(hasNext);
                try {
                    List list = JSONOpUtils.jsonToList(jarray, obj);
                    result.setObj(list);
                } catch (Exception e) {
                    LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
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

    /**
     * 解析返回的数组
     *
     * @param responserObj
     * @param obj
     * @param result
     */
    public void decodeJSONArray(JSONObject responserObj, Class<?> obj, ALDResult result) {
        // Reads from the top-level "result" key; BaseHealthyRequest overrides this form to read
        // "data".
        Object resultObj = JSONOpUtils.getObject(responserObj, "result");
        if (resultObj instanceof JSONArray) {
            JSONArray jarray = (JSONArray) resultObj;
            if (jarray.length() > 0) {
                int hasNext = JSONOpUtils.getIntData(responserObj, "hasNext");
                result.setHasNext(hasNext == 1);
                try {
                    List list = JSONOpUtils.jsonToList(jarray, obj);
                    result.setObj(list);
                } catch (Exception e) {
                    LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
                    result.setCode("-500");
                }
            } else {
                result.setErrorMsg("暂无数据");
                result.setCode("0");
            }
        } else {
            result.setErrorMsg("返回数据错误");
            // Here a non-array payload sets "-500", while the other list decoders use "0".
            result.setCode("-500");
        }
    }

    @Override
    public void dataLoadDone(HttpRequestPath requestPath, String code, JSONObject responserObj) {
        // Only status "200" goes on to the parent class. Statuses 401, 508 and 509 go to
        // requestNeedLogin. Every other status reaches dataLoadDone as a result that carries only
        // that code.
        if (!code.equals("200")) {
            LogCat.e("ALDBaseHttpClient", "request failed url:" + requestPath.getUrl() + " ,responseStatusCode:" + code);
            if (code.equals("401") || code.equals("508") || code.equals("509")) {
                if (listener != null) {
                    listener.requestNeedLogin(this, requestPath, code);
                }
            } else {
                if (listener != null) {
                    ALDResult result = new ALDResult();
                    result.setCode(code);
                    listener.dataLoadDone(this, requestPath, code, result);
                }
            }
        } else {
            super.dataLoadDone(requestPath, code, responserObj);
        }
    }

}
