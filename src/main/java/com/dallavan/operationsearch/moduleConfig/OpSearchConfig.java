/*
 * Keeps the module's global settings in static fields, sets up the shared HTTP engine once, and
 * attaches a per-request interceptor that adds authentication headers. Callers set the user type
 * and base URL, and optionally turn on debug, through static setters, then call init. getInstance
 * throws until init has succeeded, then returns a lazily created singleton that only holds
 * callback listeners. Token, sn and utype are read on every request, so they can be set or
 * replaced after init but must be present before the first request goes out.
 */
package com.dallavan.operationsearch.moduleConfig;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.HttpEnginerConfig;
import com.dallavan.opbaselib.http.RequestParamMap;
import com.dallavan.opbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.opcommon.utils.DeviceUtil;
import com.dallavan.opcommon.utils.MD5;
import com.dallavan.operationsearch.MyApplication;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.callback.OnLoginoutListener;
import com.dallavan.operationsearch.callback.organization.OnSelectOrganizationListener;
import com.dallavan.operationsearch.callback.patient.OnSelectPatientListener;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OpSearchConfig
{
	/**
	 * Becomes true only at the end of init, after validation and network setup. A throw leaves it
	 * false, so init may be retried.
	 */
	private static volatile boolean      hasInit;         //是否初始化完成
	private static volatile  String      mToken;
	private static volatile  String      mSn;
	private static volatile  String      mUtype;
	private static volatile  boolean     mIsDebug;
	/**
	 * Reused for every signed request; it is filled and read only while holding the class lock, so
	 * concurrent requests take turns with it.
	 */
	private static           TreeMap<String, Object> signMap;

	private static volatile OrganizationInfoVo mOrgInfoVo;
	private static volatile PatientInfoVo      mPatientInfoVo;
	private static volatile TypeOfUser         mTypeOfUser;

	private static volatile boolean mIsSingleOrg;                //是否单院区

	private static volatile String mBaseUrl;

	/**
	 * Created only after init. It stores the listeners, while every other setting is static.
	 */
	private static volatile OpSearchConfig  instance;

	public static void setTypeOfUser(TypeOfUser mTypeOfUser){
		OpSearchConfig.mTypeOfUser = mTypeOfUser;
	}

	public static TypeOfUser getTypeOfUser(){
		return mTypeOfUser;
	}

	private static volatile String mOrgCode;

	public static void setUtype(String mUtype){
		OpSearchConfig.mUtype = mUtype;
	}

	/**
	 * Double-checked locking: the volatile instance plus the second null check inside the lock
	 * keep two threads from creating separate instances.
	 */
	public static OpSearchConfig getInstance(){
		if(!hasInit)
			throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
		if(instance == null){
			synchronized(OpSearchConfig.class){
				if(instance == null)
					instance = new OpSearchConfig();
			}
		}
		return instance;
	}

	public static void setToken(String token){
		mToken = token;
	}

	public static void setIsSingleOrg(boolean isSingleOrg){
		mIsSingleOrg = isSingleOrg;
	}

	public static boolean getIsSingleOrg(){
		return mIsSingleOrg;
	}

	public static void setBaseUrl(String baseUrl){
		mBaseUrl = baseUrl;
	}

	public static void setSn(String sn){
		mSn = sn;
	}

	/**
	 * Read only inside init, so it takes effect only if called before init.
	 */
	public static void openDebug(){
		mIsDebug = true;
	}

	public static void setPatientInfoVo(PatientInfoVo infoVo){
		mPatientInfoVo = infoVo;
	}

	public static PatientInfoVo getPatientInfoVo(){
		return mPatientInfoVo;
	}

	public static void setOrgInfoVo(OrganizationInfoVo infoVo){
		mOrgInfoVo = infoVo;
	}

	public static OrganizationInfoVo getOrgInfo(){
		return mOrgInfoVo;
	}

	public static void setOrgCode(String orgCode){
		OpSearchConfig.mOrgCode = orgCode;
	}

	public static String getOrgCode(){
		return mOrgCode;
	}

	/**
	 * The checks run after MyApplication.setInstance, so that call still happens when a missing
	 * TypeOfUser or base URL makes init throw. After one successful call, later calls do nothing,
	 * so changes to the base URL or debug flag are ignored.
	 */
	public static void init(Application context){
		if(!hasInit){
			MyApplication.setInstance(context);
			if(mTypeOfUser == null)
				throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
			if(mBaseUrl == null)
				throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
			initNetWork(context);
			hasInit = true;
		}
	}

	private static void initNetWork(Application context){
		HttpEnginerConfig config = new HttpEnginerConfig.Builder().httpRequest(new RetrofitRequest()).baseUrl(mBaseUrl)
				.mediaType(HttpEnginerConfig.MediaType.JSON).debug(mIsDebug).build();
		HttpEnginer.init(config);
		// Runs for every outgoing request and returns the headers and params to send; an exception
		// thrown here fails that request.
		HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap>(){
			@Override
			public RequestParamMap apply(Map<String, String> headerMap, Map<String, Object> mParamMap) throws Exception{
				// Token is checked per request rather than in init, so a request made before
				// setToken throws.
				if(mToken == null)
					throw new RuntimeException("CheckAppointConfig::Init::must set token!");
				if(mTypeOfUser == TypeOfUser.HWLYY){
					if(mSn == null || mUtype == null)
						throw new RuntimeException("CheckAppointConfig::Init::must set sn and utype!");
					String timeStamp = String.valueOf(System.currentTimeMillis());
					String device = DeviceUtil.getDeviceId(context);
					StringBuilder s = new StringBuilder();
					synchronized(OpSearchConfig.class){
					if(signMap == null)
						signMap = new TreeMap<String, Object>();
					else
						signMap.clear();
					// The TreeMap sorts its keys, so values are joined in key order. Request
					// params are added after the fixed entries and replace them on equal keys. For
					// params {a=1} the order is a, device, sn, timestamp, token, utype, giving 1 +
					// device + sn + timestamp + token + utype.
					signMap.put("sn", mSn);
					signMap.put("token", mToken);
					signMap.put("utype", mUtype);
					signMap.put("device", device);
					signMap.put("timestamp", timeStamp);
					signMap.putAll(mParamMap);
					for(String key : signMap.keySet()){
						if(signMap.get(key) != null){
							// Lists become JSON text. Other values go through JSON.toJSON and are
							// appended via toString, and null values add nothing. Only values
							// enter the signed string, never keys.
							if(signMap.get(key) instanceof List){
								s.append(JSON.toJSONString(signMap.get(key)));
							}
							else{
								s.append(JSON.toJSON(signMap.get(key)));
							}
						}
						else{
							s.append("");
						}
					}
					}
					// The hash covers the raw values. The headers below send sn, token, utype and
					// device URL-encoded, while sign and timestamp go unencoded.
					String sign = MD5.getMD5(s.toString());
					headerMap.put("sign", sign);
					headerMap.put("timestamp", timeStamp);
					headerMap.put("utype", URLEncoder.encode(mUtype, "utf-8"));
					headerMap.put("device", URLEncoder.encode(device, "utf-8"));
					headerMap.put("token", URLEncoder.encode(mToken, "utf-8"));
					headerMap.put("sn", URLEncoder.encode(mSn, "utf-8"));
				}
				else if(mTypeOfUser == TypeOfUser.JKCS){
					// This scheme sends a fixed service id and the encoded token, with no
					// signature or timestamp.
					headerMap.put("X-Service-Id", "hcn.inpatientQueue");
					headerMap.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
				}
				else
					throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
				// The param map is passed on unchanged; only headerMap gains entries.
				return new RequestParamMap(headerMap, mParamMap);
			}
		});
	}

	/* --------------
			监听器：院区选择监听
	*/
	private   OnSelectOrganizationListener  mOnSelectOrganizationListener;

	/**
	 * Returns this so listener setters can be chained on getInstance().
	 */
	public OpSearchConfig setOnSelectOrganizationListener(OnSelectOrganizationListener listener){
		mOnSelectOrganizationListener = listener;
		return this;
	}

	public OnSelectOrganizationListener getOnSelectOrganizationListener(){
		return mOnSelectOrganizationListener;
	}

	/* --------------
			监听器：退出登录监听
	*/
	private   OnLoginoutListener            mOnLoginOutListener;

	public OpSearchConfig setOnLoginOutListener(OnLoginoutListener listener){
		mOnLoginOutListener = listener;
		return this;
	}

	public OnLoginoutListener getOnLoginOutListener(){
		return mOnLoginOutListener;
	}

	/* --------------
			监听器：关闭模块监听
	*/
	private   OnCloseModuleListener           mOnCloseModuleListener;

	public OpSearchConfig setOnCloseModuleListener(OnCloseModuleListener listener){
		mOnCloseModuleListener = listener;
		return this;
	}

	public OnCloseModuleListener getOnCloseModuleListener(){
		return mOnCloseModuleListener;
	}

	/* --------------
			监听器：患者选择监听
	*/
	private   OnSelectPatientListener             mOnSelectPatientListener;

	public OpSearchConfig setOnSelectPatientListener(OnSelectPatientListener listener){
		mOnSelectPatientListener = listener;
		return this;
	}

	public OnSelectPatientListener getOnSelectPatientListener(){
		return mOnSelectPatientListener;
	}

}
