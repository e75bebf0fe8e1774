/*
 * Serves as the entry screen of this module: it inflates one of two title bars, sizes the banner,
 * wires the menu entries and passes payment settings to PayConfig. State is shared through the
 * BlfyConfig singleton, which supplies the token, serial, base URL, hospital code and name, the
 * FAQ path and the host-supplied listeners. In the JKCS project the user must pick a hospital
 * first, because the apply and record entries check the stored hospital code before opening their
 * screens.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.callback.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;

/**
 * 病历复印首页
 */
@Route(path = "/blfy/BlfyHomeActivity")
public class BlfyHomeActivity extends BlfyBaseActivity {

    /**
     * Assigned only when the JKCS bar is inflated; the HLWYY bar leaves it null, and only JKCS
     * code paths use it.
     */
    private TextView mHospTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_home);
        initView();
        setClick();
        initPayConfig();
    }

    /**
     * Copies the session token, serial and server base URL from BlfyConfig into the pay library,
     * picks the user type from the project (JKCS or HLWYY) and turns debug off. Only after all of
     * that does it call init with the application context.
     */
    private void initPayConfig() {
        PayConfig.setToken(BlfyConfig.getInstance().getToken());
        PayConfig.setSn(BlfyConfig.getInstance().getSn());
        PayConfig.setUserType(isJkcsProject() ? UserType.JKCS : UserType.HLWYY);
        PayConfig.setBaseUrl(BlfyConfig.getInstance().getHttpUrl());
        PayConfig.setDebug(false);
        PayConfig.init(getApplication());
    }

    private void initView() {
        initBar();
        setBannerParams();
    }

    /**
     * Only one of the two ViewStubs is inflated, so the layout holds just the bar for the current
     * project.
     */
    private void initBar() {
        if (isJkcsProject()) {
            initJkcsBar();
        } else {
            initHlwyyBar();
        }
    }

    private void initJkcsBar() {
        ((ViewStub) findViewById(R.id.view_stub_jkcs)).inflate();
        mHospTv = findViewById(R.id.hosp_name_tv);
        // 已选医院（入口设置的或上次选择的）
        if (!TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalName())) {
            mHospTv.setText(BlfyConfig.getInstance().getHospitalName());
        }
        RxUtil.setOnClickListener(findViewById(R.id.back_iv), view -> finish());
        // Hospital selection is handed to the host through OnSelectHospListener. The callback
        // stores both code and name in BlfyConfig, where the apply and record entries read the
        // code later, and shows the name in the bar.
        RxUtil.setOnClickListener(findViewById(R.id.hosp_layout), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectHospListener onSelectHospListener = BlfyConfig.getInstance().getOnSelectHospListener();
                // A missing listener is a setup error, so the tap crashes with a message naming
                // the BlfyConfig setter instead of doing nothing.
                if (onSelectHospListener == null) {
                    throw new RuntimeException("please Check whether BlfyConfig has setOnSelectHospListener");
                }
                // 开始选择医院
                onSelectHospListener.selectHosp(new OnSelectHospCallback() {
                    @Override
                    public void setHosp(String code, String name) {
                        BlfyConfig.getInstance().setHospitalCode(code);
                        BlfyConfig.getInstance().setHospitalName(name);
                        mHospTv.setText(name);
                    }
                });
            }
        });
    }

    private void initHlwyyBar() {
        ((ViewStub) findViewById(R.id.view_stub_hlwyy)).inflate();
        initToolbar("病历复印");
    }

    private void setBannerParams() {
        ImageView bannerIv = findViewById(R.id.banner_iv);
        int width = ScreenUtil.getScreenWidth();
        // Keeps a 750:854 width-to-height ratio, multiplying before dividing so integer division
        // loses little. For example, a width of 1080 gives 854*1080/750 = 922320/750 = 1229 after
        // truncation.
        int height = 854 * width / 750;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        bannerIv.setLayoutParams(lp);
    }

    private void setClick() {
        // This entry and the record entry below block with a toast only in the JKCS project when
        // no hospital code is stored; HLWYY goes straight through.
        RxUtil.setOnClickListener(findViewById(R.id.duplicate_apply_layout), view -> {
            // 检查是否已选择医院
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, BlfyNoticeActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.my_apply_layout), view -> {
            // 检查是否已选择医院
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.frequently_questions_layout), view -> {
            // 打开常见问题
            String commonQuestionPath = BlfyConfig.getInstance().getCommonQuestionPath();
            // An unset FAQ path throws instead of opening an empty page.
            if (TextUtils.isEmpty(commonQuestionPath)) {
                throw new RuntimeException("please Check whether BlfyConfig has set commonQuestionPath");
            }
            openFrequentlyQuestionPage(commonQuestionPath);
        });
    }

    private void openFrequentlyQuestionPage(String url) {
        Bundle bundle = new Bundle();
        // BlfyWebActivity reads key1 as the URL and key2 as the toolbar title; a non-empty title
        // here also stops the page's own title from replacing it.
        bundle.putString("key1", url);
        bundle.putString("key2", "常见问题");
        ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is optional; when set, it is called after the base teardown.
        OnBlfyDestroyListener onBlfyDestroyListener = BlfyConfig.getInstance().getOnBlfyDestroyListener();
        if (onBlfyDestroyListener != null) {
            onBlfyDestroyListener.destroy();
        }
    }

}
