/*
 * Opens the config page with a fixed title, config code "0120-02" and an empty orgId.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.os.Bundle;

import com.dallavan.hcn.pub.activity.my.set.ConfigActivity;

/**
 * 注册页的用户服务协议：平台配置的服务协议（编码 0120-02，与"关于我们"里的服务协议相同）。
 */
public class ProtocolActivity extends ConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are put on the intent before super.onCreate runs, so they are present when
        // the parent's onCreate executes.
        getIntent().putExtra("title", "服务协议");
        getIntent().putExtra("code", "0120-02");
        getIntent().putExtra("orgId", "");
        super.onCreate(savedInstanceState);
    }
}
