/*
 * Lets the user pick a sex and reports the choice by broadcast rather than by activity result.
 * onCreate shows the tick for the current value from the intent. A tap on either row moves the
 * tick, broadcasts the new value and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 性别选择：extra "sex"（1 男，2 女）为当前选中项；选择后以 index 3、value "1"/"2"
 * 广播 com.dallavan.hcn.pub.info.setting.action，并关闭。
 */
public class MyInfoSexActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_man, rl_woman;
    private ImageView iv_man, iv_woman;
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_sex);
        // Defaults to 0 when the extra is missing, and then neither tick is shown.
        sex = getIntent().getIntExtra("sex", 0);
        findView();
        iv_man.setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
        iv_woman.setVisibility(sex == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("性别");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        rl_man = (RelativeLayout) findViewById(R.id.rl_man);
        rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both rows share this handler, and only rl_man and rl_woman have it set. So every call
        // reaches one of the two cases, and the broadcast always carries a value.
        Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
        intent.putExtra("index", 3);// 修改性别
        switch (view.getId()) {
            case R.id.rl_man:
                intent.putExtra("value", "1");
                iv_man.setVisibility(View.VISIBLE);
                iv_woman.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_woman:
                intent.putExtra("value", "2");
                iv_man.setVisibility(View.INVISIBLE);
                iv_woman.setVisibility(View.VISIBLE);
                break;
        }
        // The broadcast is sent before back(), even when the chosen sex equals the current one.
        sendBroadcast(intent);
        back();
    }
}
