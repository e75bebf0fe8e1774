/*
 * Consumes any URI containing the business type 10 marker by posting the event and closing,
 * skipping the parent handler. Because the test is a substring match, type=100 also matches. All
 * other URIs go to XWebActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity;

import android.net.Uri;

import com.dallavan.baselib.event.Event;
import com.dallavan.hcn.pub.newbase.XWebActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 问卷完成后结束页面的xWebActivity
 */
public class LDBActivity extends XWebActivity {


    @Override
    protected boolean handleUri(Uri uri) {
        if(uri.toString().contains("com_dallavan_app_business_type=10")){ //业务类型为10时发送问卷完成事件并结束当前页面
            EventBus.getDefault().post(new Event<String>("QestionnaireFinishedEvent"));
            finish();
            return true;
        }
        return super.handleUri(uri);
    }


}
