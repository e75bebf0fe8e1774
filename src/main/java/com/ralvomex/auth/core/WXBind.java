/*
 * Wraps the OpenSDK client in one shared object that starts authorization, shares web pages and
 * images, and fetches the user profile. login stores the caller's listener and a random state,
 * then sends an auth request. WXResultActivity later checks that state through isAuthState,
 * exchanges the code for a token, and reports through onComplete, onCancel or onError, which
 * forward to the stored listener. onComplete keeps the token bean that getUserInfo needs. init
 * must run before any method that uses iwxapi, because the no-argument getInstance leaves it
 * unset.
 */
package com.ralvomex.auth.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.ralvomex.auth.model.WXBean;
import com.ralvomex.auth.model.WXUserInfo;
import com.ralvomex.auth.wxapi.WXResultActivity;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.LogCat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WXBind {

    private IWXAPI iwxapi;

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    private Context context;

    /**
     * The shared instance; both getInstance overloads are synchronized, so only one is ever
     * created.
     */
    private static WXBind wxBind;

    /**
     * 请改用{@link #getInstance()}
     */
    @Deprecated
    public static synchronized WXBind getInstance(Context context, String app_id) {
        // The context and app id are used only when this call creates the instance; if it already
        // exists, both are ignored.
        if (wxBind == null) {
            wxBind = new WXBind(context, app_id);
        }

        return wxBind;
    }

    /**
     * Returns the instance without an SDK client; callers chain init before use, as
     * WXResultActivity does.
     */
    public static synchronized WXBind getInstance() {
        if (wxBind == null) {
            wxBind = new WXBind();
        }
        return wxBind;
    }

    private WXBind() {

    }

    private WXBind(Context context, String app_id) {
        this.context = context;

        iwxapi = WXAPIFactory.createWXAPI(context, app_id, true);
        iwxapi.registerApp(app_id);
    }

    /**
     * 初始化
     */
    public WXBind init(Context context, String app_id) {
        // Each call replaces both the stored context and the SDK client, so the context from the
        // last caller is the one kept.
        this.context = context;

        iwxapi = WXAPIFactory.createWXAPI(context, app_id, true);
        iwxapi.registerApp(app_id);

        return this;
    }

    public boolean isInstall() {
        return iwxapi.isWXAppInstalled();
    }


    /**
     * The listener is stored before sending so that the results arriving later through
     * WXResultActivity reach this caller; a second login replaces both the listener and the
     * expected state. The return value only says whether the SDK accepted the request.
     */
    public boolean login(OnLoginResult loginResult) {
        onGetUserInfo = loginResult;


        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // 130 random bits written in base 32 give at most 26 characters (5 bits per digit); the
        // value is kept so that the response's state can be matched once.
        authState = new BigInteger(130, new SecureRandom()).toString(32);
        req.state = authState;
        req.transaction = WXResultActivity.LOGIN;
        return iwxapi.sendReq(req);
    }

    /**
     * Needs the token bean saved by onComplete; without it the call only logs and the callback
     * never runs. The request runs in the background, and the callback runs on the main thread in
     * onPostExecute.
     */
    public void getUserInfo(final getWXUserInfoResult mGetWXUserInfoResult) {
        if (wxBean == null) {
            LogCat.e("请先进行授权!login操作");
            return;
        }

        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                Request.Builder request = new Request.Builder();
                String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + getWxBean().access_token + "&openid=" + getWxBean().openid;

                request.url(url);
                try {
                    Response response = OkHttpCore.getInstance().newCall(request.build()).execute();
                    if (response.isSuccessful()) {
                        return response.body().string();
                    } else {
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }


            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                String s = (String) o;
                WXUserInfo wxUserInfo = null;
                try {
                    // The empty string from a failed request makes this constructor throw, so the
                    // callback is still called, but with null.
                    JSONObject jsonObject = new JSONObject(s);
                    wxUserInfo = JSONOpUtils.jsonToBean(jsonObject, WXUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mGetWXUserInfoResult.onWXUserInfo(wxUserInfo);
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            // api11以上execute()默认串行执行 这里改用线程池执行
            task.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            task.execute();
        }
    }

    /**
     * Listener from the latest login; the three result methods below forward to it and do nothing
     * when no login was made.
     */
    private OnLoginResult onGetUserInfo;
    private WXBean wxBean;
    /**
     * Expected state for the pending login; it is null when no login is pending or after the state
     * has been checked.
     */
    private String authState;

    /**
     * 校验授权回调中的state是否与本次login发起时一致（仅可校验一次）
     */
    public synchronized boolean isAuthState(String state) {
        // Reading and clearing under the lock makes each state usable once: a repeated response
        // with the same state, or one arriving with no login pending, gets false.
        String expected = authState;
        authState = null;
        return expected != null && expected.equals(state);
    }

    public WXBean getWxBean() {
        return wxBean;
    }

    public void setWxBean(WXBean wxBean) {
        this.wxBean = wxBean;
    }

    /**
     * A null bean is not stored, so an earlier token survives, but the listener is still given the
     * null value.
     */
    public void onComplete(WXBean wxBean) {
        if (wxBean != null) {
            setWxBean(wxBean);
        }
        if (onGetUserInfo != null) {
            onGetUserInfo.OnComplete(wxBean);
        }
    }

    public void onCancel() {
        if (onGetUserInfo != null) {
            onGetUserInfo.onCancel();
        }
    }

    public void onError() {
        if (onGetUserInfo != null) {
            onGetUserInfo.onError();
        }
    }

    /**
     * 微信分享网页
     */
    public boolean shareUrl(Bitmap bmp, int resid, String title, String content, boolean isTimeline, Context context, String href) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = href;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = TextUtils.isEmpty(title) ? "" : title;
        msg.description = TextUtils.isEmpty(content) ? "" : content;

        // When the bitmap is null, the resource id is decoded instead, so at least one of the two
        // must be valid.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), resid);
        }
        Bitmap thumBmp;
        // Images within 100 by 100 pass through; larger ones are stretched to exactly 100 by 100
        // without keeping the aspect ratio. For example, 300 by 150 becomes 100 by 100, and 80 by
        // 120 is scaled too because its height exceeds 100.
        if (bmp.getWidth() <= 100 && bmp.getHeight() <= 100) {
            thumBmp = Bitmap.createBitmap(bmp);
        } else {
            int ww = 100;
            int wh = 100;
            thumBmp = Bitmap.createScaledBitmap(bmp, ww, wh, true);
        }
        // Recycling only when the thumbnail is a distinct object keeps the caller's bitmap intact.
        byte[] thumbData = bmpToByteArray(thumBmp, thumBmp != bmp);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXResultActivity.SHARE_WEBPAGE;
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return iwxapi.sendReq(req);
    }


    /**
     * 微信分享图片
     */
    public boolean shareImgToWX(Bitmap bitmap, int scene, String imageTitle) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = imageTitle;
        // Here the thumbnail is always scaled to 100 by 100, while the full bitmap goes into the
        // image object.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXResultActivity.SHARE_PICTURE;
        req.message = msg;
        // Only 2 selects the timeline; any other value leaves the scene field unset.
        if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        return iwxapi.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG into memory. It recycles only after compress has read the pixels,
     * so when needRecycle is true the bitmap must not be used afterwards.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * WXResultActivity calls all three on the main thread.
     */
    public interface OnLoginResult {

        void OnComplete(WXBean wxBean);

        void onCancel();

        void onError();
    }

    /**
     * Receives the parsed profile, or null when the request or the parse fails.
     */
    public interface getWXUserInfoResult {
        void onWXUserInfo(WXUserInfo userInfo);
    }
}
