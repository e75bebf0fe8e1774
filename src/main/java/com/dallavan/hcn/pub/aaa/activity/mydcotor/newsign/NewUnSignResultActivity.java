/*
 * Result screen for a cancellation (unsign) request. The "status" extra chooses the title, message
 * and icon: "0" means failure, "1" means under review and "2" means success; a missing or other
 * value keeps the layout's defaults. bt_continue opens the main tab, and bt_sign_his goes back to
 * choosing a resident.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class NewUnSignResultActivity extends BaseActivity implements View.OnClickListener {

    TextView tvDoctor;
    Button btBack;
    Button btContinue;

    private String status;
    String doctorname;
    private RoundImageView imageview;
    private TextView tv_doctor;
    private TextView tv_content;
    private Button bt_continue;
    private Button bt_sign_his;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_unsignresult_new);
        // Read before initView, because initView branches on this value.
        status = getIntent().getStringExtra("status");
        initView();
        findView();
        setClick();
    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_continue = (Button) findViewById(R.id.bt_continue);
        bt_sign_his = (Button) findViewById(R.id.bt_sign_his);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The emptiness check comes first so that a missing extra never reaches status.equals.
        if (!StringUtil.isEmpty(status) && status.equals("0")) {
            tv_title.setText("提交失败");
            tv_content.setText("解约申请失败");
            imageview.setImageResource(R.drawable.icon_common_fail);
        }
        // Separate from the "0" check above; "0" matches neither branch here, so the failure texts
        // and icon set above remain.
        if (!StringUtil.isEmpty(status) && status.equals("1")) {
            tv_title.setText("解约审核中");
            tv_content.setText("请耐心等待医生审核");
            imageview.setImageResource(R.drawable.icon_common_inhand);
        } else if(!StringUtil.isEmpty(status) && status.equals("2")){
            tv_title.setText("解约成功");
            tv_content.setText("您已成功解约");
            imageview.setImageResource(R.drawable.icon_common_success);
        }

        // Listeners are set only on these two buttons, so onClick runs only for them.
        bt_continue.setOnClickListener(this);
        bt_sign_his.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_continue:
                startActivity(new Intent(baseContext, MainTabActivity.class));
                finish();
                finish();
                break;
            case R.id.bt_sign_his:
                // This button returns to resident choice rather than opening the history list.
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
                finish();
                break;
            case R.id.tv_back:
                Intent intent1 = new Intent(baseContext, MainTabActivity.class);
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
