/*
 * Shows the card holder's reserved phone number and keeps it current while this screen is open.
 * The starting number is read once from AppApplication.userInfoVo in onCreate. Tapping the row
 * passes the number currently held to CDPhoneChangeActivity, and a matching broadcast replaces
 * both the held number and the shown text. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.CommonUtil;

/**
 * 就诊卡资料变更：目前可变更的是预留手机号。点"手机号"进入 CDPhoneChangeActivity（extra "phone"
 * 为已有号码），变更成功后它广播 com.dallavan.mhealthp.my.card.applycard.cardsetting（index 3，
 * value 为新号码），这里随之更新显示。
 */
public class CDDataChangeActivity extends BaseActivity {

    private RelativeLayout rl_phone;
    private TextView tv_phone;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cddata_change);
        if (AppApplication.userInfoVo != null) {
            // With no user info the number stays null, and the row shows empty text.
            phone = AppApplication.userInfoVo.phoneNo;
        }
        findView();
        // Registered after findView, so tv_phone already exists when a broadcast calls showPhone.
        registerReceiver(broadcastReceiver, new IntentFilter("com.dallavan.mhealthp.my.card.applycard.cardsetting"));
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("资料变更");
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
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        showPhone();
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, CDPhoneChangeActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        });
    }

    private void showPhone() {
        tv_phone.setText(StringUtil.isEmpty(phone) ? "" : CommonUtil.getPhoneStr(phone));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other index values on this action are ignored. A missing index reads as 0 and is
            // ignored too.
            if (intent.getIntExtra("index", 0) == 3) {
                // The field is updated as well as the text, so the next tap sends the new number
                // to the change page.
                phone = intent.getStringExtra("value");
                showPhone();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Nulling the field makes a repeated onDestroy skip unregistering, which Android
            // rejects for a receiver that is no longer registered.
            broadcastReceiver = null;
        }
    }
}
