/*
 * Bottom sheet offering four share targets. The caller uses initShareDate to show the dialog and
 * store the share content, and each button click forwards that content to ShareService, QQ targets
 * through startShare and WeChat targets through startShareWX with the IWXAPI made in the
 * constructor, then dismisses the dialog.
 */
package com.dallavan.hcn.pub.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private IWXAPI api;

    private View mShareLayout;

    private String title;
    private String content;
    private String imageUrl;
    private String url;

    public ShareDialog(Activity activity) {
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        // The layout is inflated before initPop and initListener because both use mShareLayout.
        mShareLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_share2, null);
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);

        initPop();
        initListener();
    }

    private void initPop() {
        setContentView(mShareLayout);
        getWindow().setWindowAnimations(R.style.dialogAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window width comes from AppApplication.getWidthPixels(), and the window is anchored to
        // the bottom with the dialogAnim animation.
        lp.width = AppApplication.getWidthPixels();
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        mShareLayout.findViewById(R.id.share_qqzone).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
        mShareLayout.findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        // The root layout is registered too; its id matches no case in onClick, so tapping it only
        // dismisses.
        mShareLayout.setOnClickListener(this);
    }

    /**
     * Shows the dialog first and then stores the fields. An exception from show() is swallowed,
     * leaving the dialog hidden while the fields are still set. Clicks read the fields later, so
     * they are in place before any button is pressed.
     */
    public void initShareDate(String title, String content, String url, String imageUrl) {
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {
            }
        }
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_qq:
                ShareService.startShare(activity, ShareService.Type.QQ, content, url, title, imageUrl);
                break;
            case R.id.share_qqzone:
                ShareService.startShare(activity, ShareService.Type.QQZone, content, url, title, imageUrl);
                break;
            case R.id.share_wechat:
                ShareService.startShareWX(api, activity, ShareService.Type.WEIXIN, content, url, title, imageUrl);
                break;
            case R.id.share_wechat_circle:
                ShareService.startShareWX(api, activity, ShareService.Type.WXMOMENT, content, url, title, imageUrl);
                break;
            default:
                break;
        }
        // Every click, including an unmatched id, dismisses the dialog after the share call
        // returns.
        this.dismiss();

    }
}
