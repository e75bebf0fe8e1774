/*
 * Displays one health card as a formatted number, a 2D code and a barcode, all built from the
 * "healthcardNo" intent extra, and links to the card's related screens. onCreate inflates the
 * layout, then findView sets up the action bar, initID binds the views, and initData fills them.
 * initData must come last because it uses every field that initID sets. Umeng analytics receives
 * page start and resume in onResume, and page end and pause in onPause.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.card.CDDataChangeActivity;
import com.dallavan.hcn.pub.activity.my.card.CDInstructionsActivity;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.umeng.analytics.MobclickAgent;

/**
 * 就诊卡
 *
 */

public class CardHealthAccessActivity extends BaseActivity {

    /**
     * Holds the 1000x200 one-dimensional barcode, while iv_code holds the 2D code. Both are drawn
     * from the same card number.
     */
    private ImageView iv_sweepcode;
    private ImageView iv_code;
    private TextView tv_cardnumber;
    private TextView tv_card_manager;
    private TextView tv_card_business;
    private TextView tv_change_data;
    private TextView tv_instructions;

    private RelativeLayout rl_barcode1, rl_barcode;
    private String healthcardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order matters: the views looked up in initID exist only after setContentView, and
        // initData needs those views to be non-null.
        setContentView(R.layout.activity_card_healthaccess2);
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.health_card_name));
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
    }

    /**
     * 初始化控件ID
     */

    private void initID() {
        iv_sweepcode = this.findViewById(R.id.iv_sweepcode);
        iv_code = this.findViewById(R.id.iv_code);
        tv_cardnumber = this.findViewById(R.id.tv_cardnumber);
        tv_card_manager = this.findViewById(R.id.tv_card_manager);
        tv_card_business = this.findViewById(R.id.tv_card_business);
        tv_change_data = this.findViewById(R.id.tv_change_data);
        tv_instructions = this.findViewById(R.id.tv_instructions);

        rl_barcode1 = this.findViewById(R.id.rl_barcode1);
        rl_barcode = this.findViewById(R.id.rl_barcode);
    }

    private void initData() {
        healthcardNo = getIntent().getStringExtra("healthcardNo");
        // The number is shown through CommonUtil.getIdcardStr rather than as the raw extra, while
        // the codes below encode the raw value.
        tv_cardnumber.setText(CommonUtil.getIdcardStr(healthcardNo));
        rl_barcode1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        tv_instructions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardHealthAccessActivity.this,
                        CDInstructionsActivity.class);
                startActivity(intent);
            }
        });
        // The two images are generated once when the screen is created and are not rebuilt on
        // resume.
        iv_code.setImageBitmap(GenerateBarcodes.Create2DCode(healthcardNo));
        iv_sweepcode.setImageBitmap(GenerateBarcodes.creatBarcode(this, healthcardNo, 1000, 200, false));

        tv_card_manager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardHealthAccessActivity.this, CardListActivity.class);
                // CardListActivity reads this extra under the key "cardnum", so the key must match
                // there.
                intent.putExtra("cardnum", healthcardNo);
                startActivity(intent);
            }
        });

        tv_card_business.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardHealthAccessActivity.this, CardBusinessListActivity.class);
                // CardBusinessListActivity reads "healthcardNo" in its initUI, so renaming this
                // key would leave its requests without a card number.
                intent.putExtra("healthcardNo", healthcardNo);
                startActivity(intent);
            }
        });
        tv_change_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cardDataChange event is logged before the screen opens. CDDataChangeActivity
                // receives no extras.
                MobclickAgent.onEvent(baseContext, "cardDataChange");
                Intent intent = new Intent(baseContext, CDDataChangeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same page name is passed to onPageStart and onPageEnd so that Umeng can pair the two
        // calls for this screen.
        MobclickAgent.onPageStart("CardHealthAccessActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardHealthAccessActivity");
        MobclickAgent.onPause(baseContext);
    }
}
