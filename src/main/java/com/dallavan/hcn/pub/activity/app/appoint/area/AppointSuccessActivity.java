/*
 * Shows the details of a completed registration, passed in as the "vo" extra, along with the card
 * number from the "card" extra. findView binds the views and initData then fills them, hiding the
 * address row when no usable address is given. Back, from the action bar or the hardware key,
 * starts the main tab screen before leaving. The button opens the registration detail screen for
 * the record's id. Share results are forwarded to the share SDK in onActivityResult, and analytics
 * page timing is paired across onResume and onPause.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.appoint.AppointChildDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 *预约挂号成功界面
 */
public class AppointSuccessActivity extends BaseActivity{

    /**
     * Read from the "payresult" extra in initData.
     */
    private String payresult;
    private TextView tv_hospital,tv_dept,tv_doctor,tv_price,tv_time,tv_name,tv_address,tv_pay_type,tv_content,tv_result;
    private AppointSuccessVo vo;
    private LinearLayout ll_address;
    private Button btn_share;
    private TextView tv_appoint_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_success);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约挂号");
        // Back starts the main tab screen first and then leaves through back(), so the user lands
        // on the main screen.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent mainIntent = new Intent(baseContext, MainTabActivity.class);
                startActivity(mainIntent);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_share = (Button) findViewById(R.id.btn_share);
        tv_appoint_card = (TextView) findViewById(R.id.tv_appoint_card);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    private void initData() {
        // The "vo" extra must be present: every field below is read from it without a null check.
        vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
        payresult = getIntent().getStringExtra("payresult");
        tv_hospital.setText(vo.hospital);
        tv_price.setText(vo.price);
        tv_dept.setText(vo.dept);
        tv_doctor.setText(vo.doctor);
        tv_name.setText(vo.name);
        tv_pay_type.setText(vo.payType);
        tv_time.setText(vo.time);
        // The address counts as missing when it is empty or the literal text "null"; in that case
        // the whole row is hidden, not just blanked.
        if(!TextUtils.isEmpty(vo.address)&&!"null".equals(vo.address)){
            tv_address.setText(vo.address);
        }else {
            tv_address.setText("");
            ll_address.setVisibility(View.GONE);
        }
        tv_appoint_card.setText(getIntent().getStringExtra("card"));
        // Whatever the button's id suggests, tapping it opens the registration detail screen.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetailActivity();
            }
        });

    }

    /**
     * The detail screen is started with the record id turned into text by String.valueOf, so an id
     * of 42 arrives as the "id" extra "42".
     */
    private void goToDetailActivity() {
        AppointDetailVo vo1 = new AppointDetailVo();
        AppointChildDetailVo vo2 = new AppointChildDetailVo();
        vo1.odsRegprepare = vo2;
        vo1.orgName = vo.hospital;
        vo2.payAmout = vo.amount;
        // payType is set to "2" only for the at-hospital payment text; for any other text it keeps
        // its default.
        if ("到院支付".equals(vo.payType)) vo2.payType = "2";
        vo1.area = vo.address;
        vo1.doctorName = vo.doctor;
        vo2.regDeptName = vo.dept;
        vo2.startDt = vo.startDt;
        vo2.endDt = vo.endDt;
        vo2.regName = vo.name;
        vo2.identityType = vo.cardType;
        vo2.identityNo = vo.cardNum;
        vo2.regSeqNo = vo.invoiceNumber;
        vo2.visitAddress = vo.address;
        vo2.serialNumber = String.valueOf(vo.serialNumber);
        vo2.status = "2";
        vo1.expire = false;
        Intent intent = new Intent(this, NewAppointDetailActivity.class);
        intent.putExtra("id", String.valueOf(vo.id));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event) {
        // On Back the main tab screen is started and back() runs, and the key is then still handed
        // to super.onKeyDown for default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mainIntent = new Intent(baseContext, MainTabActivity.class);
            startActivity(mainIntent);
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so share flows started from this screen receive
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired, so the analytics SDK times each
        // visit to this screen.
        MobclickAgent.onPageStart(AppointSuccessActivity.class.getSimpleName());
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AppointSuccessActivity.class.getSimpleName());
        MobclickAgent.onPause(baseContext);
    }

}
