/*
 * Confirmation screen after a signing, offering three ways out, each of which finishes this
 * screen. bt_continue goes back to choosing a resident. bt_sign_his opens the history list with
 * flag set to true. tv_back sends a broadcast and opens the main tab.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class NewSignResultActivity extends BaseActivity implements View.OnClickListener {
    TextView tvDoctor;
    Button btBack;
    Button btContinue;
    String doctorname;
    private RoundImageView imageview;
    private TextView tv_doctor;
    private Button bt_continue;
    private Button bt_sign_his;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signresult_new);
        // Must follow setContentView, since initView looks up views in that layout and attaches
        // this activity as their click listener.
        initView();

        // Null when the caller passes no "doctorname" extra.
        doctorname = getIntent().getStringExtra("doctorname");
        findView();
        setClick();
    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        bt_continue = (Button) findViewById(R.id.bt_continue);
        bt_sign_his = (Button) findViewById(R.id.bt_sign_his);
        tv_back = (TextView) findViewById(R.id.tv_back);
        bt_continue.setOnClickListener(this);
        bt_sign_his.setOnClickListener(this);
        tv_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_continue:
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
                finish();
                break;
            case R.id.bt_sign_his:
                Intent intent = new Intent(baseContext, NewSignHistoryListActivity.class);
                // With flag true, the history screen's back action returns to MainTabActivity
                // instead of just closing.
                intent.putExtra("flag", true);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back:
                Intent intent1 = new Intent(baseContext, MainTabActivity.class);
                // The broadcast goes out before the main tab starts, so receivers of this action
                // hear it first.
                Intent intent2 = new Intent("com.dallavan.hcn.pub.sign.action");
                sendBroadcast(intent2);
                startActivity(intent1);
                finish();
                break;
        }
    }

    private void setClick() {
    }

    @Override
    public void findView() {
    }

}
