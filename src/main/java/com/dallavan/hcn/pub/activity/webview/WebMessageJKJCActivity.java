/*
 * Extends the web screen's teardown: once XWebActivity's onDestroy has finished, it sends the
 * com.dallavan.mhealthp.message.home broadcast.
 */
package com.dallavan.hcn.pub.activity.webview;

import android.content.Intent;

import com.dallavan.hcn.pub.newbase.XWebActivity;

/**
 * 消息：健康监测页面（extras "url"、"title"）。打开即已读，关闭时通知消息页重新统计未读数。
 */
public class WebMessageJKJCActivity extends XWebActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("com.dallavan.mhealthp.message.home"));
    }
}
