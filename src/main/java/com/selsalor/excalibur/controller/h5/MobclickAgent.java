/*
 * Bridges JavaScript calls from a Cordova web page to the Umeng analytics SDK. The web page calls
 * the plugin with an action name and a JSON argument array, and execute routes that action to one
 * private handler. Each handler unpacks its arguments, calls the matching static SDK method, and
 * reports success or an error string back through the CallbackContext. The application context
 * captured in initialize is shared by every handler that needs one, so initialize must run before
 * execute.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Context;

import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟统计插件接口
 *
 */
public class MobclickAgent extends CordovaPlugin{

    private static String EVENT_INIT = "init";

    private static String EVENT_SET_DEBUG_MODE = "setDebugMode";

    private static String EVENT_ON_KILL_PROCESS = "onKillProcess";

    private static String EVENT_ON_PAGE_START = "onPageStart";

    private static String EVENT_ON_PAGE_END = "onPageEnd";

    private static String EVENT_ON_EVENT = "onEvent";

    private static String EVENT_ON_EVENT_VALUE = "onEventValue";

    private static final String PARA_EVENT_ID = "eventId";

    private static final String PARA_CONTENT = "content";

    private static final String PARA_VALUE = "value";

    private Context mContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView){
        super.initialize(cordova, webView);
        // The application context is used rather than the activity, so the SDK keeps no reference
        // to an activity that may be destroyed.
        mContext = this.cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException{
        LSeaLogUtils.e("进入MobclickAgent"+action);
        if(EVENT_INIT.equals(action))
            init(callbackContext);
        else if(EVENT_SET_DEBUG_MODE.equals(action))
            setDebugMode(callbackContext, data);
        else if(EVENT_ON_KILL_PROCESS.equals(action))
            onKillProcess(callbackContext);
        else if(EVENT_ON_PAGE_START.equals(action))
            onPageStart(callbackContext, data);
        else if(EVENT_ON_PAGE_END.equals(action))
            onPageEnd(callbackContext, data);
        else if(EVENT_ON_EVENT.equals(action))
            onEvent(callbackContext, data);
        else if(EVENT_ON_EVENT_VALUE.equals(action))
            onEventValue(callbackContext, data);
        // Returns true even for an action name that matches nothing; such a call gets no success
        // or error callback.
        return true;
    }

    private void init(CallbackContext callbackContext){
        // Turning off automatic activity timing makes the page calls below the only source of page
        // durations for the web views.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        callbackContext.success();
    }

    private void setDebugMode(CallbackContext callbackContext, JSONArray data){
        try{
            // The first argument must be a boolean, or a string org.json can read as one such as
            // "true"; anything else falls to the error branch.
            com.umeng.analytics.MobclickAgent.setDebugMode(data.getBoolean(0));
            callbackContext.success();
        }
        catch(JSONException e){
            callbackContext.error("参数不正确");
        }
    }

    private void onKillProcess(CallbackContext callbackContext){
        com.umeng.analytics.MobclickAgent.onKillProcess(mContext);
        callbackContext.success();
    }

    private void onPageStart(CallbackContext callbackContext, JSONArray data){
        try{
            // The page name passed here should match the one later passed to onPageEnd so the SDK
            // can pair them into one page visit.
            com.umeng.analytics.MobclickAgent.onPageStart(data.getString(0));
            com.umeng.analytics.MobclickAgent.onResume(mContext);
        }
        catch(JSONException e){
            callbackContext.error("参数不能为null");
        }
    }

    private void onPageEnd(CallbackContext callbackContext, JSONArray data){
        try{
            com.umeng.analytics.MobclickAgent.onPageEnd(data.getString(0));
            // Mirrors onPageStart: ends the named page, then pauses the session on the shared
            // application context.
            com.umeng.analytics.MobclickAgent.onPause(mContext);
        }
        catch(JSONException e){
            callbackContext.error("参数不能为null");
        }
    }

    private void onEvent(CallbackContext callbackContext, JSONArray data){
        LSeaLogUtils.e("you    id" + data);
        try{
            String eventId = data.getString(0);
            LSeaLogUtils.e("you    id" + eventId);
            com.umeng.analytics.MobclickAgent.onEvent(mContext, eventId);
            callbackContext.success();
        }
        catch(JSONException e){
            callbackContext.error("参数错误");
        }
    }

    private void onEventValue(CallbackContext callbackContext, JSONArray data){
        try{
            // Expects data[0] shaped like {"eventId":"buy","content":{"item":"book"},"value":3}; a
            // missing key or a non-integer value throws and is reported as an error.
            JSONObject object = data.getJSONObject(0);
            String eventId = object.getString(PARA_EVENT_ID);
            Map<String, String> content = jsonToMap(object.getJSONObject(PARA_CONTENT));
            int value = object.getInt(PARA_VALUE);
            com.umeng.analytics.MobclickAgent.onEventValue(mContext, eventId, content, value);
            callbackContext.success();
        }
        catch(JSONException e){
            callbackContext.error("参数错误");
        }
    }

    /**
     * Copies every top-level key of a flat JSON object into a string map; org.json turns
     * non-string values into text, so {"n":1} becomes n to "1".
     */
    private Map<String, String> jsonToMap(JSONObject object){
        Map<String, String> map = new HashMap<String, String>();
        JSONArray names = object.names();
        int length = names.length();
        String key;
        String value;
        try{
            for(int i = 0; i < length; i++){
                key = names.getString(i);
                value = object.getString(key);
                map.put(key, value);
            }
        }
        catch(JSONException e){
        }
        return map;
    }

    /**
     * Returns the nested object under the key, or null when the key is missing or its value is not
     * a JSON object.
     */
    private JSONObject getJSONValueRtnNull(String key, JSONObject jo){
        try{
            return jo.getJSONObject(key);
        }
        catch(JSONException e){
            return null;
        }
    }
}
