/*
 * Receives the WeChat SDK callback that a subclass activity is launched with, and routes it by the
 * transaction tag set when the request was sent. Share results go to shareResult. Login results
 * are checked against WXBind, and on success the auth code is exchanged over HTTPS for an access
 * token on a background thread. The app id from initWxKey is stored in onCreate before any intent
 * is handled, because both the SDK handler and the token URL read it.
 */
package com.ralvomex.auth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.ralvomex.auth.core.WXBind;
import com.ralvomex.auth.model.WXBean;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

//主要是在WXEntryActivity重写onResp() 并且获取CODE 换取到AccessToken
public abstract class WXResultActivity extends Activity {

    /**
     * Set in onCreate from initWxKey; handleIntent and the token request both rely on it being set
     * first.
     */
    private String wxkey;

    /**
     * These tags are compared with resp.transaction, so the code that sends a request must use the
     * same string for its result to be routed here.
     */
    public static final String LOGIN = "login";
    public static final String SHARE_WEBPAGE = "webPage";
    public static final String SHARE_PICTURE = "PICTURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxkey = initWxKey();
        handleIntent(getIntent());
    }

    public abstract String initWxKey();
    public abstract String initWxSecret();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later SDK callbacks here rather than through onCreate, so both
        // paths share handleIntent.
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {
        WXBind.getInstance().init(this, wxkey).getIwxapi().handleIntent(intent, new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp resp) {
                // Share results finish the activity and return, so otherResult is not called for
                // them.
                if (SHARE_WEBPAGE.equals(resp.transaction) || SHARE_PICTURE.equals(resp.transaction)) {
                    // 分享
                    int errCode = resp.errCode;
                    shareResult(errCode);
                    finish();
                    return;
                }


                if (LOGIN.equals(resp.transaction)) {
                    // 登录
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            SendAuth.Resp authResp = (SendAuth.Resp) resp;
                            // The returned state must match the one WXBind checks; on a mismatch
                            // an error is reported and no token is requested.
                            if (WXBind.getInstance().isAuthState(authResp.state)) {
                                String code = authResp.code;
                                getAccessToken(code);
                            } else {
                                WXBind.getInstance().onError();
                                finish();
                            }
                            break;
                        // Any error code other than OK or user cancel is reported as an error.
                        default:
                            WXBind.getInstance().onError();
                            finish();
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            WXBind.getInstance().onCancel();
                            finish();
                            break;
                    }
                }

                // Login results also reach this line after the switch, so otherResult runs even
                // after finish() was called, and it also runs for any transaction tag not matched
                // above.
                otherResult(resp);
            }
        });


    }


    /**
     * 通过Code 换取AccessToken
     *
     * @param code 需要先创建好 第一步 Code
     */
    private void getAccessToken(final String code) {
        final AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxkey + "&secret=" + initWxSecret() + "&code=" + code + "&grant_type=authorization_code";

                Request.Builder request = new Request.Builder();
                request.url(url);
                try {
                    // Runs synchronously on the task's worker thread; a non-2xx status or an
                    // exception both yield an empty string.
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
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the request starts.
                AuthStart();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

                WXBean wxBean = null;
                // If the request failed, the empty string makes new JSONObject throw; the
                // exception is caught and wxBean stays null, so onError is reported.
                String data = (String) o;
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        wxBean = JSONOpUtils.jsonToBean(jsonObject, WXBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // An error answer ({"errcode":40029,...}) carries no access_token
                if (wxBean != null && wxBean.access_token != null) {
                    WXBind.getInstance().onComplete(wxBean);
                }else {
                    WXBind.getInstance().onError();
                }
                // AuthEnd and finish run after both outcomes, pairing with the AuthStart call made
                // before the request.
                AuthEnd();
                finish();
            }
        };


        // Each call creates a new cached pool, so the request gets its own thread instead of
        // waiting behind other tasks on the serial executor.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // api11以上execute()默认串行执行 这里改用线程池执行
            task.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            task.execute();
        }
    }

    /**
     * Empty hooks that a subclass may override, for example to show and hide progress while the
     * token request runs.
     */
    protected void AuthStart() {
    }

    protected void AuthEnd() {
    }

    /**
     * 其他结果
     */
    public void otherResult(BaseResp baseResp) {

    }

    /**
     * Receives the SDK errCode of a share; BaseResp.ErrCode.ERR_OK means the share succeeded.
     */
    public void shareResult(int result) {

    }
}
