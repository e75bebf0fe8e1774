/*
 * Bridges calls from the web page to native Android: Cordova passes each action name to execute,
 * which opens a native activity, broadcasts an intent for other components, or shows and hides a
 * loading dialog. Handled branches report "success" to the page through the callback. The dialog
 * is kept in a field so a later hide call can dismiss the one a show call created.
 */
package com.selsalor.excalibur.controller.h5;

import android.content.Intent;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaRecordFActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaRecordSActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaLoadingDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MYHOpenPagePlugin extends CordovaPlugin {
    /**
     * Written and read only inside runOnUiThread runnables, so show and hide touch it from the
     * same thread; null until the first show.
     */
    private LSeaLoadingDialog dialog=null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if("medicalRecords".equals(action)) {//打开保健档案
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaAddMActivity.class));	//点击事件触发后调到Native编写的activity
            callbackContext.success("success");
            return true;
        }else if("symptoms".equals(action)) {//打开症状
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaRecordSActivity.class));	//点击事件触发后调到Native编写的activity
            callbackContext.success("success");
            return true;
        }else if("friends".equals(action)) {//打开友人
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaRecordFActivity.class));	//点击事件触发后调到Native编写的activity
            callbackContext.success("success");
            return true;
        }else if("indicators".equals(action)) {//打开体征
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaRecordIActivity.class));	//点击事件触发后调到Native编写的activity
            callbackContext.success("success");
            return true;
        }else if("feedback".equals(action)){//打开意见反馈

            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), LSeaProblemBackActivity.class));	//点击事件触发后调到Native编写的activity
            callbackContext.success("success");
            return true;
        }else if("changeColor".equals(action)){
            // optString(0) is used for logging so an empty args array logs an empty string instead
            // of throwing.
            LSeaLogUtils.e("h5传过来的颜色=="+args.optString(0));
            // With no argument the broadcast carries the default colour "#35b46f"; for args
            // ["#ff0000"] it sends "#ff0000" instead.
            if (args.length()==0){
                final Intent i = new Intent(LSeaConstants.CHAGECOLOR);
                i.putExtra("color","#35b46f");
                cordova.getActivity().sendBroadcast(i);
            }else{
                final Intent i = new Intent(LSeaConstants.CHAGECOLOR);
                i.putExtra("color",args.getString(0));
                cordova.getActivity().sendBroadcast(i);
            }
            callbackContext.success("success");
            return true;
        }else if("LodingShow".equals(action)){
            // The dialog must be built and shown on the UI thread; the runnable is only posted, so
            // success can reach the page before the dialog appears.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each show replaces the field, so a later hide dismisses only the newest
                    // dialog.
                    dialog=new LSeaLoadingDialog(cordova.getActivity());
                    dialog.show();
                }
            });
            callbackContext.success("success");
            return true;
        }else if ("LodingHidden".equals(action)){
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Covers a hide that arrives before any show.
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                }
            });
            callbackContext.success("success");
            return true;
        }else if ("HomeLodingShow".equals(action)){
            callbackContext.success("success");
        }else if ("HomeLodingHidden".equals(action)){
            LSeaLogUtils.e("首页面加载完毕显示h5页面");
            // The broadcast carries no extras; receivers react to the action name alone.
            final Intent i = new Intent(LSeaConstants.HIDDENLOADING);
            cordova.getActivity().sendBroadcast(i);
            callbackContext.success("success");
        }
        // Reached when no branch above has returned; returning false tells Cordova the action was
        // not handled.
        callbackContext.error("error");
        return false;
    }
}
