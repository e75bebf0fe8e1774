/*
 * Shows the submission result page: it loads the text configuration under "MR_apply_success" into
 * a WebView behind a loading dialog and offers a link to the application record list. Cancelling
 * the dialog calls TextConfigUtil.cancel, and both callbacks dismiss it, so a failed load just
 * leaves the WebView unfilled.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.TextConfigVo;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.TextConfigUtil;

/**
 * 提交成功界面
 */
public class ApplySuccessActivity extends BlfyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_success);

        initToolbar("提交结果");
        setClick();
        initData();
    }

    private void initData() {
        showLoadingDialog(TextConfigUtil::cancel);
        TextConfigUtil.getTextConfig(this, "MR_apply_success", new TextConfigUtil.TextConfigCallback() {
            @Override
            public void success(TextConfigVo mTextConfigVo) {
                TextConfigUtil.setData((WebView) findViewById(R.id.web_view), mTextConfigVo);
                dismissLoadingDialog();
            }

            @Override
            public void failed(String reason) {
                dismissLoadingDialog();
            }
        });
    }


    private void setClick() {
        //查看申请记录
        RxUtil.setOnClickListener(findViewById(R.id.check_record_tv), v -> {
            ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
            finish();
        });
    }

}
