package com.ralvomex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.WXPayModel;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.net.OkHttpCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Set-up of the mall library by the host app: the mall server and its open id, secret and API
 * version, the preference file, the host's main screen, and the host's answers to buying,
 * registering and paying. The server URL is the "hcn.server" setting when that is given, else the
 * URL set here; it always ends with "/".
 */
public class AIJKMallconfig {
    /**
     * When this system property is non-empty it overrides the URL from setServerUrl. It is read on
     * every getServerUrl call, so it can be set or cleared at any time.
     */
    public static final String SERVER_PROPERTY = "hcn.server";

    /** Opens the host's sign-in/registration when a visitor wants to buy. */
    public interface OnRegisterListener {
        void onPrepareRegister(Activity activity);
    }

    /** Told when the buy button of a product is pressed. */
    public interface OnBuyBtnClickListener {
        void onBuybtnClick(Activity activity);
    }

    /**
     * Pays through Alipay or WeChat Pay and answers the activity's paySuccess, payFailed or
     * payCancel.
     */
    public interface PayDelegate {
        void onStartAliPay(MallBaseActivity activity, String orderInfo);

        void onStartWeChatPay(MallBaseActivity activity, WXPayModel model);
    }

    /**
     * Created eagerly when the class loads; all mall code shares this one instance.
     */
    private static final AIJKMallconfig ourInstance = new AIJKMallconfig();

    public static AIJKMallconfig getInstance() {
        return ourInstance;
    }

    /**
     * With no property and no URL set, getServerUrl returns "/".
     */
    private String mServerUrl = "";
    private String mOpenId = "";
    private String mOpenSecret = "";
    private String mOpenVersion = "1.0";
    private String mSharedPrefrensName = "aijk_mall";
    private String mWXKey = "";
    private Class<? extends Activity> mMainActivity;
    private OnRegisterListener mOnRegisterListener;
    private OnBuyBtnClickListener mOnBuyBtnClickListener;
    private PayDelegate mPayDelegate;
    private final List<Activity> mActivities = new ArrayList<>();

    private AIJKMallconfig() {
    }

    /**
     * Starts the mall's HTTP client and keeps the open API credentials; call once when the app
     * starts.
     */
    public AIJKMallconfig init(Context context, String openId, String openSecret, String openVersion) {
        // Passes the application context so the HTTP client never holds on to an Activity.
        OkHttpCore.init(context.getApplicationContext());
        mOpenId = openId;
        mOpenSecret = openSecret;
        // Stored as given; a null here replaces the default "1.0".
        mOpenVersion = openVersion;
        return this;
    }

    public String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = mServerUrl;
        }
        // Adds a trailing "/" when missing, e.g. "host/api" becomes "host/api/". An already
        // slashed URL is returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }

    public AIJKMallconfig setServerUrl(String serverUrl) {
        // Null becomes "", so getServerUrl never calls endsWith on null when the property is
        // unset.
        mServerUrl = serverUrl == null ? "" : serverUrl;
        return this;
    }

    public String getOepnId() {
        return mOpenId;
    }

    public String getOpenSecret() {
        return mOpenSecret;
    }

    public String getOpenVersion() {
        return mOpenVersion;
    }

    public String getSharedPrefrensName() {
        return mSharedPrefrensName;
    }

    public AIJKMallconfig setSharedPrefrensName(String name) {
        // Stored as given, null included.
        mSharedPrefrensName = name;
        return this;
    }

    public String getWXKey() {
        return mWXKey;
    }

    public AIJKMallconfig setWXKey(String wxKey) {
        mWXKey = wxKey;
        return this;
    }

    public Class getMainActivity() {
        return mMainActivity;
    }

    public AIJKMallconfig setMainActivity(Class<? extends Activity> mainActivity) {
        mMainActivity = mainActivity;
        return this;
    }

    public OnRegisterListener getOnRegisterListener() {
        return mOnRegisterListener;
    }

    public AIJKMallconfig setOnRegisterListener(OnRegisterListener listener) {
        mOnRegisterListener = listener;
        return this;
    }

    public OnBuyBtnClickListener getOnBuyBtnClickListener() {
        return mOnBuyBtnClickListener;
    }

    public AIJKMallconfig setOnBuyBtnClickListener(OnBuyBtnClickListener listener) {
        mOnBuyBtnClickListener = listener;
        return this;
    }

    public PayDelegate getPayDelegate() {
        return mPayDelegate;
    }

    public AIJKMallconfig setPayDelegate(PayDelegate payDelegate) {
        mPayDelegate = payDelegate;
        return this;
    }

    /**
     * Keeps a strong reference and allows duplicates. Every add needs a matching remove, or the
     * activity stays reachable after it is destroyed.
     */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        // Removes one occurrence only.
        mActivities.remove(activity);
    }

    /** Signed in to the mall: a session token is kept. */
    public static boolean isLogin(Context context) {
        // Signed in when the stored token's text is non-empty.
        return !TextUtils.isEmpty(SessionData.getObject(context, SessionData.KEY_TOKEN, "").toString());
    }

    /** Opens the user's mall orders, on the first tab. */
    public static void openMallOrder(Context context) {
        // The action comes from a resource, and setPackage limits the match to this app's own
        // screens.
        Intent intent = new Intent(context.getString(R.string.action_mall_order)).setPackage(context.getPackageName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
