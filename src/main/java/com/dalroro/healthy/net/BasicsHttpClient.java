/*
 * Base client that loads the server URL and device info when constructed and gives subclasses
 * shared helpers. These build headers, fill request fields with defaults, report parameter errors
 * and decode JSON replies into beans or lists on an ALDResult. dataLoadDone checks the HTTP status
 * first. It passes 200 replies to the parent class, turns 401, 508 and 509 into a login request to
 * the listener, and reports other statuses with the status as the result code.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.utils.AppConstant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 基础HttpClient
 */
public class BasicsHttpClient extends ALDBaseHttpClient {
	public static final int HttpRequestPathForAppid = 2001;
	protected String mServerUrl;
	protected MobileInfo mobileInfo;

	private static String APIVERSION;

	/**
	 * Falls back to "1.0" while the version is null or empty; being static, the value is shared by
	 * all instances.
	 */
	public static String getAPIVERSION() {
		if (TextUtils.isEmpty(APIVERSION)){
			return "1.0";
		}

		return APIVERSION;
	}

	public static void setAPIVERSION(String APIVERSION) {
		BasicsHttpClient.APIVERSION = APIVERSION;
	}

	public void setServerUrl(String serverUrl) {
		this.mServerUrl = serverUrl;
	}
	
	public String getServerUrl() {
		return mServerUrl;
	}

	public BasicsHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
		super(context, listener);
		// init runs inside the constructor, so mServerUrl and mobileInfo are set before any
		// request method runs; an overriding init in a subclass runs here.
		init(context);
	}

	protected void init(Context context) {
		mServerUrl = AppConstant.getServerUrl(context);
		mobileInfo = new MobileInfo(context);
	}
	
	public static HashMap<String, String> getExtraHeads(Context context, String token) {
		// A null token yields null instead of a map. Any non-null token gets the same three
		// headers, and the token itself is not placed in them.
		if(token == null){
			return null;
		}
		HashMap<String, String> extra_headers = new HashMap<String, String>();
		MobileInfo mobileInfo = new MobileInfo(context);
		extra_headers.put("version", mobileInfo.getVersionName());
		extra_headers.put("system", "Android");
		extra_headers.put("x-provider-title","DALRORO");
		return extra_headers;
	}

	/**
	 * 设置参数，如果参数有默认值，并且值为空的话，则被设置成默认值
	 */
	public void setObject(JSONObject json,String keyName,Object value,Object defaultValue){
		// Example: value null with default 10 stores 10; value and default both null store "", so
		// the key is always written.
		if (value==null) {
			if (defaultValue==null) {
				value = "";
			}else {
				value = defaultValue;
			}
			
		}
		JSONOpUtils.addObjToJSONObject(json, keyName,value);
	}
	
	/**
	 * 请求时，给入的参数有错误
	 */
	public void returnParamsError(HttpRequestPath requestPath){
		// The -2 result goes to the listener at once on the calling thread, with no network
		// request; with no listener nothing happens.
		if (listener!=null) {
			ALDResult result = new ALDResult();
			result.setCode("-2").setErrorMsg("传入参数错误");
			listener.dataLoadDone(this, requestPath, "-2", result);
		}
	}

	/**
	 * 分析json对象，并生成对应的bean
	 * @param objData 返回的JsonObject对象
	 * @param pojo 映射的javabean
	 * @param result 生成结果
	 */
	public void decodeJSONObject(Object objData, Class<?> pojo, ALDResult result){
		// A non-object value sets only the message and leaves the result's code unchanged. An
		// empty object sets code "0". A bean conversion failure is logged and sets "-500".
		if (objData instanceof JSONObject) {
			JSONObject data = (JSONObject) objData;
			if (data.length() > 0){
				try {
					Object bean = JSONOpUtils.jsonToBean(data, pojo);
					result.setObj(bean);
				} catch (Exception e) {
				    LogCat.e("BasicsHttpClient", "decodeJSONObject", e);
					result.setCode("-500");
				}
			} else {
				String msg = "数据不存在或已删除";
				result.setErrorMsg(msg);
				result.setCode("0");
			}
		}else {
			String msg = "返回数据错误";
			result.setErrorMsg(msg);
		}
    }
	
	public void decodeJSONArray(JSONObject response, Class<?> pojo, ALDResult result, String arrName){
		// Expects the list one level down, at data.<arrName>, with a boolean hasnext in the same
		// data object; a missing or non-array list gives code "0".
		JSONObject dataListJObj = JSONOpUtils.getJSONObject(response, "data");
		Object objData = JSONOpUtils.getObject(dataListJObj, arrName);
		if (objData instanceof JSONArray) {
			JSONArray data = (JSONArray) objData;
			if (data.length() > 0){
				result.setHasNext(JSONOpUtils.getBoleanData(dataListJObj, "hasnext"));
				try {
					List<?> list = JSONOpUtils.jsonToList(data, pojo) ;
					result.setObj(list);
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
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

	/**
	 * 解析json试图从web端返回的response中序列化出List,并放入Result中
	 *
	 * @param response 服务器返回的JsonObject数据
	 * @param pojo     List中的类型
	 * @param result   序列化之后的结果
	 */
	public void decodeJSONArray(JSONObject response, Class<?> pojo, ALDResult result){
		// Reads a top-level "result" array. A missing or non-array value sets "-500", while an
		// empty array sets "0".
		Object objData = JSONOpUtils.getObject(response,"result");
		if (objData instanceof JSONArray) {
			JSONArray data = (JSONArray) objData;
			if (data.length() > 0){
				result.setHasNext(JSONOpUtils.getIntData(response, "hasNext")==1);
				try {
					List<?> list = JSONOpUtils.jsonToList(data, pojo) ;
					result.setObj(list);
				} catch (Exception e) {
					LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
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
			result.setCode("-500");
		}
	}
	
	/**
	 *  当Http请求成功或者失败后的回调函数，本函数中会将结果分发给上层的回调中，根据返回的状态码，来判断是否需要登录
	 * 
	 * @param requestPath
	 *            请求的路径对象，包含请求的当前方法请求相关信息，比如请求标识等
	 * @param responseStatusCode
	 *            请求返回时的状态码，这里是http的状态码，不是业务码
	 * @param responseObject
	 *            返回对象
	 */
	@Override
	public void dataLoadDone(HttpRequestPath requestPath, String responseStatusCode,
							 JSONObject responseObject) {
		// 判断是否请求成功
		if (responseStatusCode.equals("200")) {
			// For status 200 the body is handed to the parent class without being examined here.
			super.dataLoadDone(requestPath, responseStatusCode, responseObject);
		} else {
			// 打印失败log
			LogCat.e("ALDBaseHttpClient",
					"request failed" + " url:" + requestPath.getUrl()
							+ " ,responseStatusCode:" + responseStatusCode);
			// With a null listener a 401, 508 or 509 falls to the else branch, which also checks
			// the listener, so nothing is reported. Example: status "500" reaches the listener as
			// a result with code "500".
			if ((responseStatusCode.equals("401")
					|| responseStatusCode.equals("508")
					|| responseStatusCode.equals("509")) && listener != null) {
				// 当服务器返回需要登录时，通知上层
				listener.requestNeedLogin(this, requestPath,
						responseStatusCode);
			} else {
				if (listener != null) {
					ALDResult result = new ALDResult();
					result.setCode(responseStatusCode);
					listener.dataLoadDone(this, requestPath, responseStatusCode,
							result);
				}
			}
		}

	}
}
