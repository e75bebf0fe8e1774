/*
 * Shows the application notice, fetched as text configuration, in a WebView and keeps the user
 * here until the agreement icon is ticked. Loading and error states go through the inherited
 * LoadViewHelper. The Next button opens ApplyPrintActivity only while mIsAgreed is true.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.TextConfigVo;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.TextConfigUtil;

public class BlfyNoticeActivity extends BlfyBaseActivity {

    private ImageView mSelectIv;
    private TextView mNextTv;

    WebView mWebView;
    /**
     * Starts false, which matches the Next button being made unclickable in setClick.
     */
    private boolean mIsAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_notice);
        initView();
        setClick();
        initData();
    }

    private void initView() {
        initToolbar("病历复印");
        mWebView = findViewById(R.id.web_view);
        mSelectIv = findViewById(R.id.select_iv);
        mNextTv = findViewById(R.id.next_tv);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.blfy_main);
    }

    private void setClick() {
        // The notice finishes itself after launching the print form, so pressing Back there skips
        // it.
        RxUtil.setOnClickListener(mNextTv, view -> {
            ActivityUtil.startActivity(mContext, ApplyPrintActivity.class);
            finish();
        });
        // Next starts inactive and becomes clickable only once the agreement icon is ticked.
        mNextTv.setClickable(false);
        mSelectIv.setOnClickListener(view -> {
            // Each tap flips the flag and updates the icon, the button color and clickability
            // together, so the three never disagree.
            mIsAgreed = !mIsAgreed;
            if (mIsAgreed) {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_selected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_main));
                mNextTv.setClickable(true);
            } else {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_unselected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_hint));
                mNextTv.setClickable(false);
            }
        });

    }

    /**
     * On failure, the error view's retry calls this method again, which restarts the loading state
     * and repeats the request.
     */
    final void initData() {
        mLoadViewHelper.showLoading();
        TextConfigUtil.getTextConfig(this, "MEDICAL_RECORD_APPLY_TIPS", new TextConfigUtil.TextConfigCallback() {
            @Override
            public void success(TextConfigVo textConfigVo) {
                TextConfigUtil.setData(mWebView, textConfigVo);
                mLoadViewHelper.restore();
            }

            @Override
            public void failed(String errMsg) {
                mLoadViewHelper.showError(view -> initData());
            }
        });
    }
}
