/*
 * Hosts the app's Cordova web page. onCreate logs memory figures, sets the status bar colour,
 * builds the launch URL from the cached user and ACL data, loads it, and registers a receiver for
 * three actions. The receiver finishes the activity, recolours the status bar from a "color"
 * extra, or logs a load failure. It stays registered until onDestroy. Analytics page timing opens
 * in onResume and closes in onPause.
 */
package com.selsalor.excalibur.view.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaWindowsUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CordovaActivity;

/**
 * WebView加载的界面
 *
 */
public class LSeaMainActivity extends CordovaActivity {

    /**
     * A single intent can match only one action, so the three independent ifs act as a dispatch on
     * the action string.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LSeaConstants.CLOSEAPP)) {
                finish();
            }
            if (intent.getAction().equals(LSeaConstants.CHAGECOLOR)) {
                String color = intent.getStringExtra("color");
                LSeaWindowsUtils.setWindowStatusBarColor(LSeaMainActivity.this, color);
            }
            if (intent.getAction().equals(LSeaConstants.FINISHERROR)) {
                LSeaLogUtils.e("webView加载失败");
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause, so each visible stretch is timed between resume
        // and pause.
        MobclickAgent.onPageStart("AI_Frist_load");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Frist_load");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查内存 start
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem is in bytes; shifting right by 10 divides by 1024, so 2,097,152 bytes logs as
        // 2048k.
        Log.i("TAG", "系统剩余内存:" + (outInfo.availMem >> 10) + "k");
        Log.i("TAG", "系统是否处于低内存运行：" + outInfo.lowMemory);
        Log.i("TAG", "当系统剩余内存低于" + outInfo.threshold + "时就看成低内存运行");
        //检查内存 end
        LSeaWindowsUtils.setWindowStatusBarColor(this, "#35b46f");
        getWindow().setWindowAnimations(R.style.notAnimation);
        // The user object's JSON goes through getEncode twice before being set as the data query
        // parameter. The ACL appKey and secret follow as further parameters.
        String url = launchUrl + "?" + "data=" + LSeaDataUtils.getEncode(LSeaDataUtils.getEncode(JSON.toJSONString(LseaOftenData.getInstance().getUserVo())))
                + "&appkey=" + LseaOftenData.getInstance().getLSeaAclVo().appKey +
                "&secret=" + LseaOftenData.getInstance().getLSeaAclVo().secret;
        loadUrl(url);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LSeaConstants.CLOSEAPP);
        intentFilter.addAction(LSeaConstants.CHAGECOLOR);
        intentFilter.addAction(LSeaConstants.FINISHERROR);
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

}
