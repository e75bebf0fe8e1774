/*
 * Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK, not served). Plain: there is
 * no share platform here. share() reports the result to the callback on the main looper: done
 * when the platform's app (QQ) is installed on the device, else an error; nothing goes over the
 * network.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) { this.text = text; return this; }
    public ShareAction withTitle(String title) { this.title = title; return this; }
    public ShareAction withTargetUrl(String targetUrl) { this.targetUrl = targetUrl; return this; }
    public ShareAction withMedia(UMImage media) { this.media = media; return this; }
    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }

    public void share() {
        // With no callback the call ends here and nothing is shared. Umeng's ShareAction shares
        // without one.
        if (callback == null) return;
        final UMShareListener l = callback;
        final SHARE_MEDIA p = platform;
        final boolean installed = isQqInstalled();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) l.onResult(p);
                else l.onError(p, new IllegalStateException(p + " is not installed"));
            }
        });
    }

    /** Both platforms the app shares to (QQ and QQ zone) go through the QQ app. */
    private boolean isQqInstalled() {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
