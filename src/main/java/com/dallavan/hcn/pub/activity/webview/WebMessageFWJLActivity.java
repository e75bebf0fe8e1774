/*
 * Extends the web screen's teardown: after XWebActivity's own onDestroy has run, it sends the
 * com.dallavan.mhealthp.message.home broadcast.
 */
package com.dallavan.hcn.pub.activity.webview;

import android.content.Intent;

import com.dallavan.hcn.pub.newbase.XWebActivity;

/**
 * 消息：服务记录页面（extras "url"、"title"）。打开即已读，关闭时通知消息页重新统计未读数。
 */
public class WebMessageFWJLActivity extends XWebActivity {

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("com.dallavan.mhealthp.message.home"));
    }
}
