/*
 * Confirms a finished payment by showing the "MR_payment_success" text configuration in a WebView,
 * with a back button that simply closes the screen.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.TextConfigVo;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.TextConfigUtil;

public class BlfyPaySuccessActivity extends BlfyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_success);
        initToolbar("支付成功");
        RxUtil.setOnClickListener(findViewById(R.id.back_rtv), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        // Cancelling the loading dialog also cancels the pending text-config request through
        // TextConfigUtil.cancel.
        showLoadingDialog(() -> {
            TextConfigUtil.cancel();
        });
        TextConfigUtil.getTextConfig(this, "MR_payment_success", new TextConfigUtil.TextConfigCallback() {
            @Override
            public void success(TextConfigVo textConfigVo) {
                WebView webView = findViewById(R.id.web_view);
                TextConfigUtil.setData(webView, textConfigVo);
                dismissLoadingDialog();
                dismissLoadingDialog();
            }

            @Override
            public void failed(String errMsg) {
                // Failure only removes the dialog and leaves the WebView empty.
                dismissLoadingDialog();
            }
        });
    }
}
