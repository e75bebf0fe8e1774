/*
 * Displays a result screen whose title, two messages and header icon are chosen from a status
 * string that arrives in the launching Intent. onCreate inflates the layout, reads the status,
 * binds the views and then applies the texts that match the status. Unknown or missing codes leave
 * the layout's default content. setBackHome is offered to subclasses to turn the back label into a
 * "return home" link.
 */
package com.dallavan.hcn.pub.base.pay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.activity.BaseActivity;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 支付相关
 */
public abstract class BasePayResultActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key for the status code that selects which texts and icon are shown.
     */
    private static final String PARAM_STATUS = "result_code";
    private String status;
    private TextView tvBack, tvTitle, tvPayResult, tvMsg;
    private SimpleDraweeView dvHeader;
    private Button btCenter, btLeft, btRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_result);
        // Read before the views are bound; setStatus needs both the status and the bound views.
        status = getIntent().getStringExtra(PARAM_STATUS);
        // findView must run after setContentView so the lookups find the views, and before
        // setStatus, which writes into them.
        findView();
        setStatus();
    }

    private void setStatus() {
        // Code "0" selects the failure texts and icon.
        if (!StringUtil.isEmpty(status) && status.equals("0")) {
            tvTitle.setText("提交失败");
            tvPayResult.setText("解约申请失败");
            tvMsg.setText("解约申请失败");
            dvHeader.setImageResource(R.drawable.icon_common_fail);
        }

        // Code "1" shows the under-review texts; "2" and "4" both show the same success texts and
        // icon.
        if (!StringUtil.isEmpty(status) && status.equals("1")) {
            tvTitle.setText("解约审核中");
            tvPayResult.setText("请耐心等待医生审核");
            tvMsg.setText("您已成功解约");
            dvHeader.setImageResource(R.drawable.icon_common_inhand);
        } else if (!StringUtil.isEmpty(status) && status.equals("2")) {
            tvTitle.setText("解约成功");
            tvPayResult.setText("您已成功解约");
            tvMsg.setText("您已成功解约");
            dvHeader.setImageResource(R.drawable.icon_common_success);
        } else if (!StringUtil.isEmpty(status) && status.equals("4")) {
            tvTitle.setText("解约成功");
            tvPayResult.setText("您已成功解约");
            tvMsg.setText("您已成功解约");
            dvHeader.setImageResource(R.drawable.icon_common_success);
        }

    }

    public void setBackHome() {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        Drawable btnDrawable = getResources().getDrawable(R.drawable.btn_back);
        btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(),
                btnDrawable.getMinimumHeight());
        tvBack.setCompoundDrawables(btnDrawable, null, null, null);
        tvBack.setText("返回首页");
    }

    public void findView() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        dvHeader = (SimpleDraweeView) findViewById(R.id.dvHeader);
        tvPayResult = (TextView) findViewById(R.id.tvPayResult);
        tvMsg = (TextView) findViewById(R.id.tvMsg);

        btCenter = (Button) findViewById(R.id.btCenter);
        btLeft = (Button) findViewById(R.id.btLeft);
        btRight = (Button) findViewById(R.id.btRight);
        // The activity itself handles clicks for all three buttons.
        btCenter.setOnClickListener(this);
        btLeft.setOnClickListener(this);
        btRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btCenter) {
        }
    }
}
