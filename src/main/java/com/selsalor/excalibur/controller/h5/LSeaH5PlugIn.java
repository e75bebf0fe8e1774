/*
 * Exposes native functions to H5 pages through Cordova, where execute picks a handler by action
 * name. For most actions execute first stores the CallbackContext in the static map under its
 * callback ID; the handler then looks it up, sends one success or error reply and removes the
 * entry. httpReq builds a request URL and body from the JavaScript descriptor and hands them to
 * GetDataTask, which replies through the same map entry once the network call ends, so that entry
 * stays until the task finishes. getUserInfo skips the map and replies through the context it is
 * given.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.model.LSeaErrorVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.HashMap;
import java.util.Map;

import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS到原生代码的网络异步请求插件
 */
public class LSeaH5PlugIn extends CordovaPlugin {

	/**
	 * Shared by all plugin instances and keyed by Cordova callback ID; handlers expect their entry
	 * to be present on entry and remove it after replying, so each ID is answered once.
	 */
	private static Map<String, CallbackContext> map	= new HashMap<String, CallbackContext>();

	/**
	 * Returns true for the listed map-based actions; names not matched fall through to return
	 * false.
	 */
	@Override
	public boolean execute(String args,JSONArray datas,CallbackContext callbackContext) throws JSONException{
	//调用原生的方法,args传过来的是方法名,datas是参数,callbackContext是回调方法
		LSeaLogUtils.e("调通了" + args);
		//1,对象加密
		if ("getEncrypt".equals(args)) {
			// Registration must come first, because getEncrypt finds the context by ID rather than
			// receiving it.
			map.put(callbackContext.getCallbackId(),
				callbackContext);
			getEncrypt(callbackContext.getCallbackId(),
				datas);
			return true;
		//2,解析返回数据
		} else if ("lsdecode".equals(args)) {
			map.put(callbackContext.getCallbackId(),
				callbackContext);
			lsdecode(callbackContext.getCallbackId(),
				datas);
			return true;
		//3,结束Native界面
		} else if ("closeApp".equals(args)) {
			map.put(callbackContext.getCallbackId(),
				callbackContext);
			closeApp(callbackContext.getCallbackId(),
				datas);
			return true;
		//4,调出鉴权的appkey
		} else if ("getAppKey".equals(args)) {
			map.put(callbackContext.getCallbackId(),
				callbackContext);
			getAppKey(callbackContext.getCallbackId(),
				datas);
			return true;
		//5,调出secret
		} else if ("getSecretKey".equals(args)) {
			map.put(callbackContext.getCallbackId(),
				callbackContext);
			getSecretKey(callbackContext.getCallbackId(),
				datas);
			return true;
		//6,通用网络请求
		} else if ("httpReq".equals(args)) {
			map.put(callbackContext.getCallbackId(),
				callbackContext);
			httpReq(callbackContext.getCallbackId(),
				datas);
			return true;
		}
		//7,获取登录出用户信息
		else if ("getUserInfo".equals(args)){
			// The context is passed directly here, so nothing is put in the map for this action.
			getUserInfo(callbackContext,datas);
		}
		return false;
	}

	/*********************************************
	 *当H5调用原生的时候需要原生还会数据也的话需要用到
	 * 函数说明: 加密
	 *返回值: void
	 *@param callbackID:回调方法的ID,datas:其他参数
	 *
	********************************************/
	public void getEncrypt(final String callbackID,final JSONArray datas) {
		// datas[0] is the plain text to encrypt with the secret held in the LseaAclVo of
		// LseaOftenData; getString throws if index 0 is missing, which lands in the catch below.
		try {
			//datas是H5返回的参数,是个JSON
			String json	= LSeaDataUtils.getEncrypt(datas.getString(0),
				LseaOftenData.getInstance().getLSeaAclVo().secret);//加密

			// Decrypts the fresh ciphertext only to log the round trip; the result is not used
			// further.
			LSeaLogUtils.e("getEncrypt=====成功" + LSeaDataUtils.getDecrypt(
					json,
					LseaOftenData.getInstance().getLSeaAclVo().secret));
			String ejson	= LSeaDataUtils.getEncode(json);//网址转码
			map.get(callbackID).success(
				ejson);
		}catch (final Exception e){
			// Any failure, including a missing argument or ACL object, is answered with a
			// serialized default LSeaErrorVo.
			LSeaErrorVo le	= new LSeaErrorVo();
			map.get(callbackID).error(
					JSON.toJSONString(le));

		}
		map.remove(callbackID);
	}

	/*********************************************
	 * 函数说明: 解析返回的数据
	 * 返回值: void
	 *
	 ********************************************/
	public void lsdecode(final String callbackID,final JSONArray datas) {
		LSeaLogUtils.e("lsdecode-----" + datas.optString(0));
		try {
			// optString(0) yields "" instead of throwing when the argument is absent, so only
			// decryption failures reach the catch.
			String json	= LSeaDataUtils.getDecrypt(datas.optString(0),
				LseaOftenData.getInstance().getLSeaAclVo().secret);//解密
			LSeaLogUtils.e("lsdecode" + json);
			map.get(callbackID).success(
				json);
		} catch (final Exception e) {
			LSeaErrorVo le	= new LSeaErrorVo();
			map.get(callbackID).error(
					JSON.toJSONString(le));
		}
		map.remove(callbackID);
	}

	/*********************************************
	 * 函数说明: 退出Native界面的H5
	 * 返回值: void
	 *
	 ********************************************/
	public void closeApp(final String callbackID,final JSONArray datas) {
		LSeaLogUtils.e("closeApp");
		// The close is signalled only by broadcasting the CLOSEAPP action; the success reply is
		// sent right after, without waiting for any receiver.
		final Intent i	= new Intent(LSeaConstants.CLOSEAPP);
		cordova.getActivity().sendBroadcast(
			i);
		map.get(callbackID).success(
			"成功");
		map.remove(callbackID);
	}

	/*********************************************
	 * 函数说明: 获取配置信息
	 * 返回值: void
	 *
	 ********************************************/
	public void getAppKey(final String callbackID,final JSONArray datas) {
		LSeaLogUtils.e("getAppKey");
		map.get(callbackID).success(
		LseaOftenData.getInstance().getLSeaAclVo().appKey);
		map.remove(callbackID);
	}

	/*********************************************
	 * 函数说明: 获取secretKey
	 * 返回值: void
	 *
	 ********************************************/
	public void getSecretKey(final String callbackID,
			final JSONArray datas) {
		LSeaLogUtils.e("getSecretKey");
		// The ACL string is what JavaScript receives for getSecretKey; null produces an error
		// reply instead.
		final String	acl	= LseaOftenData.getInstance().getAcl();
		if (acl != null) {
			map.get(callbackID).success(
				acl);
		} else {
			LSeaLogUtils.e("acl==null");
			final LSeaErrorVo errvo = new LSeaErrorVo();
			map.get(callbackID).error(
				JSON.toJSONString(errvo));
		}
		map.remove(callbackID);
	}


	/**
	 * 获取用户信息
	 * @param callbackContext
     * @param datas
     */
	public void getUserInfo(CallbackContext callbackContext,JSONArray datas) {
		LSeaUserVo	uservo	= LseaOftenData.getInstance().getUserVo();
		if (uservo!=null){
			// A non-empty field name other than the text "null" selects one property: the user
			// object is serialized with fastjson and re-parsed with org.json. For example,
			// ["name"] returns only that property's value as a string.
			if (datas.optString(0)!=null&&!datas.optString(0).equals("null")&&!datas.optString(0).equals("")){
				String user=JSON.toJSONString(uservo);
				JSONObject obj= null;

				try {
					obj = new JSONObject(user);
					LSeaLogUtils.e("拿到的数据"+user);
					// If the property is absent, getString throws and the exception is only
					// logged.
					callbackContext.success(obj.getString(datas.optString(0)));
				} catch (JSONException e) {
					e.printStackTrace();
					LSeaLogUtils.e("数据解析异常");
				}

			}else {
				LSeaLogUtils.e(JSON.toJSONString(uservo));
				try {
					// With no field name the whole serialized user object is returned as one
					// string.
					callbackContext.success(JSON.toJSONString(uservo));
				} catch (Exception e) {
					e.printStackTrace();
					LSeaLogUtils.e("数据解析异常");
				}

			}

		}else {
			LSeaErrorVo errvo = new LSeaErrorVo();
			try {
				// When no user is stored, a default error object is delivered through success, so
				// the page must inspect the body to tell it apart.
				JSONObject obj=new JSONObject(JSON.toJSONString(errvo));
				callbackContext.success(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				LSeaLogUtils.e("数据解析异常");
			}

		}
	}



	/**
	 * 请求网络
	 * @param callbackid 回调方法的ID
	 * @param array 请求参数
     */
	public  void  httpReq(final String callbackid, final JSONArray array)  {
		// array[0] is a JSON descriptor with method, url and data; a non-empty array[1] switches
		// on body encryption and the appKey parameter.
		LSeaLogUtils.e("请求的callBackID=" + array.optString(0) + "||||||参数="
				+ array.optString(1) + "||||||参数=" +array.optString(2));

		try {
			String data="";
			String postUrl="";
			String method="";
			// A descriptor without "method" or "url" throws JSONException and goes to the catch,
			// which replies with an error.
			JSONObject jsonObject=new JSONObject(array.optString(0));
			String acl=LseaOftenData.getInstance().getAcl();
			// The lowercased method is compared with the LSeaConstants values, so a match needs
			// the constant to equal that lowercase text.
			if (jsonObject.getString("method").toLowerCase().equals(LSeaConstants.POST)){
				method=LSeaConstants.POST;
				// With the flag set, data is encrypted with the ACL secret, encoded and wrapped as
				// {"data": ...}; the URL gets the ACL appended and then the SDK appKey, for
				// example url "u", ACL "A" and appKey "K" give "uA&appKey=K".
				if (!array.optString(1).equals("")){
					Map MMap = new HashMap();
					MMap.put("data",
							LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(jsonObject.getString("data"),
									LseaOftenData.getInstance().getLSeaAclVo().secret)));
					data=LSeaDataUtils.hashMapToJson((HashMap) MMap);
					postUrl=jsonObject.getString("url")+acl +"&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				}else {
					// Without the flag the raw data string is sent and only the ACL is appended to
					// the URL.
					data=jsonObject.getString("data");
					postUrl=jsonObject.getString("url")+acl;
				}
			}else if (jsonObject.getString("method").toLowerCase().equals(LSeaConstants.PUT)){
				method=LSeaConstants.PUT;
				if (!array.optString(1).equals("")){
					Map MMap = new HashMap();
					MMap.put("data",
							LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(jsonObject.getString("data"),
									LseaOftenData.getInstance().getLSeaAclVo().secret)));
					data=LSeaDataUtils.hashMapToJson((HashMap) MMap);
					postUrl=jsonObject.getString("url")+acl +"&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				}else {
					data=jsonObject.getString("data");
					postUrl=jsonObject.getString("url")+acl;
				}
			}else if (jsonObject.getString("method").toLowerCase().equals(LSeaConstants.PATCH)){
				method=LSeaConstants.PATCH;
				if (!array.optString(1).equals("")){
					Map MMap = new HashMap();
					MMap.put("data",
							LSeaDataUtils.getEncode(LSeaDataUtils.getEncrypt(jsonObject.getString("data"),
									LseaOftenData.getInstance().getLSeaAclVo().secret)));
					data=LSeaDataUtils.hashMapToJson((HashMap) MMap);
					postUrl=jsonObject.getString("url")+acl +"&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;
				}else {
					data=jsonObject.getString("data");
					postUrl=jsonObject.getString("url")+acl;
				}
			}else if (jsonObject.getString("method").toLowerCase().equals(LSeaConstants.GET)){
				// GET and DELETE never set a body, so data stays "".
				method=LSeaConstants.GET;
				if (!array.optString(1).equals("")){
					postUrl=jsonObject.getString("url")+acl +"&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;

				}else {
					postUrl=jsonObject.getString("url")+acl;
				}
			}else if (jsonObject.getString("method").toLowerCase().equals(LSeaConstants.DELETE)){
				method=LSeaConstants.DELETE;
				if (!array.optString(1).equals("")){
					postUrl=jsonObject.getString("url")+acl +"&appKey=" + LseaOftenData.getInstance().getlSeaSdkVo().appKey;

				}else {
					postUrl=jsonObject.getString("url")+acl;
				}
			}
			// The test looks at the descriptor's url rather than postUrl; a URL without a scheme
			// gets the base from LSeaRequestClient.getBaseUrl put in front.
			if (jsonObject.getString("url").indexOf("http://")!=-1||jsonObject.getString("url").indexOf("https://")!=-1){
				new GetDataTask(callbackid,postUrl,data,method).execute();
			}else {
				new GetDataTask(callbackid,LSeaRequestClient.getBaseUrl("http://h5api.example/myh/")+postUrl,data,method).execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// No task was started, so the error reply and map removal must happen here.
			map.get(callbackid).error(JSON.toJSONString(new LSeaErrorVo()));
			map.remove(callbackid);
		}

	}

	/**
	 * Runs LSeaBasisClient.connNet on a background thread and answers the stored callback on the
	 * main thread in onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private String callbackId;
		private String url;
		private String data;
		private String netRequest;

		public GetDataTask(String callbackId,String url,String data,String netRequest) {
			super();
			this.callbackId = callbackId;
			this.url=url;
			this.data=data;
			this.netRequest=netRequest;
		}

		@Override
		protected String doInBackground(final Void... params) {

			return LSeaBasisClient.connNet(url, data, netRequest);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			LSeaLogUtils.e("GetDataTask======"+result);
			// The two error constants and an empty result are all answered with a default error
			// object through error.
			if (LSeaConstants.ERROR_200000.equals(result)){
				final LSeaErrorVo vo = new LSeaErrorVo();
				try {
					map.get(callbackId).error(new JSONObject(JSON
							.toJSONString(vo)));
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}else if (result.equals(LSeaConstants.ERROR_200003)){
				final LSeaErrorVo vo = new LSeaErrorVo();
				try {
					map.get(callbackId).error(new JSONObject(JSON
							.toJSONString(vo)));
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}else  if("".equals(result)){
				final LSeaErrorVo vo = new LSeaErrorVo();
				try {
					map.get(callbackId).error(new JSONObject(JSON
							.toJSONString(vo)));
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}else {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A body whose head.errcode is 0 is passed to JavaScript unchanged via
					// success.
					int errorCode=jsonObject.getJSONObject("head").getInt("errcode");
					if (errorCode==0){
						map.get(callbackId).success(jsonObject);
					}else {
						final LSeaErrorVo vo = new LSeaErrorVo();
						// For a non-zero code, errcode and errmsg are copied into an LSeaErrorVo
						// that is still sent through success, e.g. head
						// {"errcode":1001,"errmsg":"x"} yields a vo carrying "1001" and "x".
						vo.head.errcode=jsonObject.getJSONObject("head").getString("errcode");
						vo.head.errmsg=jsonObject.getJSONObject("head").getString("errmsg");
						map.get(callbackId).success(new JSONObject(JSON
								.toJSONString(vo)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that isn't JSON, or lacks head.errcode, goes to the error callback.
					map.get(callbackId).error(JSON.toJSONString(new LSeaErrorVo()));
				}
			}
			// Removal runs after every branch, so the ID is never answered twice.
			map.remove(callbackId);
		}

	}

}
