/*
 * Wraps the ZoomSDK singleton behind one process-wide ZHUMUSdk object that re-exposes
 * initialization, login, domain, locale and cloud-storage settings, and hands out lazily created
 * meeting service objects. Each initSDK overload posts a delayed task on a Handler. That task
 * counts the attempt and then either starts ZoomSDK initialization or, if ZoomSDK is already
 * initialized, reports success at once. Initialization and login results come back through this
 * object, which implements both listener interfaces and forwards each result to the single
 * listener most recently stored. Many getters and setters return null or false, or do nothing,
 * until ZoomSDK reports itself initialized.
 */
package com.fenratia.zhumu;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.Locale;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZHUMUSdk implements ZHUMUSdkInitializeListener, ZoomSDKAuthenticationListener {

    private static final String TAG = ZHUMUSdk.class.getName();
    private static final String VERSION = "4.4.55968.0904";

    /**
     * Number of initZOOMSDK runs, shared by all three initSDK overloads; it grows only when a
     * posted task actually runs, is never reset, and decides both the post delay and the cutoff
     * above 1000.
     */
    int initCount = 0;
    /**
     * Service objects are created on the first getter call that passes its checks and are reused
     * for the life of the singleton.
     */
    ZHUMUMeetingService mMeetingService = null;
    ZHUMUPreMeetingService mPreMeetingService = null;
    /**
     * Holds only the listener from the latest initZOOMSDK run, so the result of an earlier attempt
     * that is still pending is also delivered to this newer listener.
     */
    ZHUMUSdkInitializeListener mSDKInitializeListener;
    /**
     * Only one authentication listener is kept; adding another replaces it.
     */
    ZHUMUSdkAuthenticationListener mSDKAuthenticationListener;

    ZHUMUSDKInitParams mSDKInitParams;

    ZHUMUInMeetingService mInMeetingService = null;
    ZHUMUMeetingSettingsHelper mMeetingSettingsHelper = null;

    private Context mContext;
    static ZHUMUSdk mYsxSDK;

    /**
     * Created by the first initSDK call with the no-argument constructor, so it is bound to that
     * thread's Looper and every later initialization task runs on that thread; that first call
     * must come from a thread that has a Looper.
     */
    Handler mHandler;
    /**
     * Reached through the anonymous ZoomSDK listeners below; logs both codes and forwards them
     * unchanged, so a listener must already have been stored by an initZOOMSDK run before ZoomSDK
     * answers.
     */
    @Override
    public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {

        Log.i(TAG, "SDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        mSDKInitializeListener.onZHUMUSdkInitializeResult(errorCode, internalErrorCode);

    }

    /**
     * Login and logout results pass through untouched to the listener set by
     * addZhuMuAuthenticationListener; no listener is set before that call.
     */
    @Override
    public void onZoomSDKLoginResult(long l) {
        mSDKAuthenticationListener.onZhuMuSDKLoginResult(l);
    }

    @Override
    public void onZoomSDKLogoutResult(long result) {
        mSDKAuthenticationListener.onZhuMuSDKLogoutResult(result);
    }

    @Override
    public void onZoomIdentityExpired() {
    }

    /**
     * Lazily creates the one shared instance; synchronized so that two threads calling it first
     * cannot each build their own.
     */
    public static synchronized ZHUMUSdk getInstance() {
        if (mYsxSDK == null)
            mYsxSDK = new ZHUMUSdk();

        return mYsxSDK;
    }

    /**
     * Stores the caller's listener but registers this object with ZoomSDK, so ZoomSDK callbacks
     * reach onZoomSDKLoginResult and are forwarded from there; nothing is registered if
     * ZoomSDK.getInstance returns null.
     */
    public void addZhuMuAuthenticationListener(ZHUMUSdkAuthenticationListener listener) {
        mSDKAuthenticationListener = listener;
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK != null)
            zoomSDK.addAuthenticationListener(this);
    }

    /**
     * Unregisters this object from ZoomSDK authentication events; the stored listener is set to
     * the argument passed in.
     */
    public void removeZhuMuAuthenticationListener(ZHUMUSdkAuthenticationListener listener) {
        mSDKAuthenticationListener = listener;
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK != null)
            zoomSDK.removeAuthenticationListener(this);
    }

    /**
     * Schedules initialization instead of running it. With initCount 0 to 4 the task runs after
     * 200 ms, from 5 on it runs after 1000 ms, and once initCount passes 1000 the call only logs
     * and returns. For example, after five tasks have run, a sixth call waits one second. Because
     * the count rises only when a task runs, several calls made before any task has run all see
     * the same count and are all queued.
     */
    public void initSDK(Context context, final String appKey, final String appSecret, final String domain, final ZHUMUSdkInitializeListener listener) {

        mContext = context;
        if (initCount > 1000){ //防止极端情况 堆积消息导致循环初始化 最大不超过1000次初始化！
            Log.w(TAG, "SDK is initialized " + initCount + " times !!!");
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        if (initCount >= 5){ //不能高频率发未处理完成的消息
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mContext is read when the task runs, so a later initSDK call with a
                    // different context changes the context used by any task still pending.
                    initZOOMSDK(mContext, appKey, appSecret, domain, true, listener);
                }
            }, 1000);
        }else if(initCount < 5){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZOOMSDK(mContext, appKey, appSecret, domain, true, listener);
                }
            }, 200);
        }
    }

    /**
     * Counts the attempt and stores the listener, then starts ZoomSDK initialization with the
     * enableLog flag (always true from the first initSDK overload) and routes the result through
     * onZHUMUSdkInitializeResult.
     */
    private void initZOOMSDK(Context context, String appKey, String appSecret, String domain, boolean enableLog, ZHUMUSdkInitializeListener listener) {

        initCount++;

        mSDKInitializeListener = listener;
        ZoomSDK sdk = ZoomSDK.getInstance();

        if (!sdk.isInitialized()) {
            sdk.initialize(context, appKey, appSecret, domain, enableLog, new ZoomSDKInitializeListener() {
                @Override
                public void onZoomSDKInitializeResult(int i, int i1) {
                    onZHUMUSdkInitializeResult(i, i1);
                }
            });
        }else{
            Log.w(TAG, "SDK is already initialized :!!!");
            // Reports errorCode 0 and internalErrorCode 0 synchronously and bypasses
            // onZHUMUSdkInitializeResult, so only the warning above is logged.
            mSDKInitializeListener.onZHUMUSdkInitializeResult(0, 0);
        }
    }

    /**
     * Uses the same throttled scheduling as the first overload, but the caller chooses enableLog
     * and logSize, which the task passes on to the matching initZOOMSDK.
     */
    public void initSDK(Context context, final String appKey, final String appSecret, final String domain, final ZHUMUSdkInitializeListener listener, boolean enableLog, int logSize){
        mContext = context;
        if (initCount > 1000){ //防止极端情况 堆积消息导致循环初始化 最大不超过1000次初始化！
            Log.w(TAG, "SDK is initialized " + initCount + " times !!!");
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        if (initCount >= 5){ //不能高频率发未处理完成的消息
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZOOMSDK(mContext, appKey, appSecret, domain, listener, enableLog, logSize);
                }
            }, 1000);
        }else if(initCount < 5){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZOOMSDK(mContext, appKey, appSecret, domain, listener, enableLog, logSize);
                }
            }, 200);
        }
    }

    /**
     * Like the three-key variant, but calls the ZoomSDK initialize form that takes enableLog and
     * logSize after the listener.
     */
    private void initZOOMSDK(Context context, String appKey, String appSecret, String domain, ZHUMUSdkInitializeListener listener,boolean enableLog, int logSize){

        initCount++;

        mSDKInitializeListener = listener;
        ZoomSDK sdk = ZoomSDK.getInstance();

        if (!sdk.isInitialized()) {
            sdk.initialize(context, appKey, appSecret, domain, new ZoomSDKInitializeListener() {
                @Override
                public void onZoomSDKInitializeResult(int i, int i1) {
                    onZHUMUSdkInitializeResult(i, i1);
                }
            }, enableLog, logSize);
        }else{
            Log.w(TAG, "SDK is already initialized :!!!");
            mSDKInitializeListener.onZHUMUSdkInitializeResult(0, 0);
        }

    }

    /**
     * Uses the same throttled scheduling, with all settings carried in params.
     */
    public void initSDK(Context context, final ZHUMUSdkInitializeListener listener, final ZHUMUSDKInitParams params) {

        mContext = context;
        if (initCount > 1000){ //防止极端情况 堆积消息导致循环初始化 最大不超过1000次初始化！
            Log.w(TAG, "SDK is initialized " + initCount + " times !!!");
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        if (initCount >= 5){ //不能高频率发未处理完成的消息
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZOOMSDK(mContext, listener,params);
                }
            }, 1000);
        }else if(initCount < 5){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZOOMSDK(mContext, listener,params);
                }
            }, 200);
        }

    }

    /**
     * Also keeps params in mSDKInitParams and passes that field to ZoomSDK, so each run replaces
     * the stored params.
     */
    private void initZOOMSDK(Context context, ZHUMUSdkInitializeListener listener, ZHUMUSDKInitParams params) {

        initCount++;

        mSDKInitializeListener = listener;
        mSDKInitParams = params;

        ZoomSDK sdk = ZoomSDK.getInstance();

        if (!sdk.isInitialized()) {
            sdk.initialize(context, new ZoomSDKInitializeListener() {
                @Override
                public void onZoomSDKInitializeResult(int i, int i1) {
                    onZHUMUSdkInitializeResult(i, i1);
                }
            }, mSDKInitParams);
        }else{
            Log.w(TAG, "SDK is already initialized :!!!");
            mSDKInitializeListener.onZHUMUSdkInitializeResult(0, 0);
        }

    }

    /**
     * 获取SDK的版本号
     * @param context
     */
    public String getVersion(Context context) {
        // Returns null instead of asking ZoomSDK while it is not yet initialized.
        ZoomSDK sdk = ZoomSDK.getInstance();

        if (sdk.isInitialized()) {
            return sdk.getVersion(context);
        }
        return null;
    }

    /**
     * 检查设备是否支持MeetingSDK
     * @param context
     */
    public boolean isDeviceSupported(Context context) {
        // Reports false until initialization has finished, whatever the device.
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            return sdk.isDeviceSupported(context);
        }
        return false;
    }

    /**
     * 校验app的合法性。
     * @param appKey
     * @param appSecret
     * @param realAppVerify
     */
    public void verifyApp(String appKey, String appSecret, boolean realAppVerify) {

        // Returns nothing; before initialization the call is dropped without any notice.
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            sdk.verifyApp(appKey, appSecret,  realAppVerify);
        }
    }

    /**Return true if SDK is initialized*/
    public boolean isInitialized()
    {
        return ZoomSDK.getInstance().isInitialized();
    }

    /**
     * 使用Zoom账户进行登录。
     * @param username
     * @param password
     */
    public int zmlogin(String username, String password) {
        // Unlike the getters above, the login calls go straight to ZoomSDK without an
        // initialization check, and the int returned is ZoomSDK's own code, passed through.
        return ZoomSDK.getInstance().loginWithZoom(username, password);
    }

    /**
     * 登出
     */
    public boolean zmlogout()
    {
        return ZoomSDK.getInstance().logoutZoom();
    }

    /**是否已经登录*/
    public boolean isLoggedIn()
    {
        return ZoomSDK.getInstance().isLoggedIn();
    }

    /**
     * 尝试自动登录
     */
    public int tryAutoLogin()
    {
        return ZoomSDK.getInstance().tryAutoLoginZoom();
    }

    /**
     * 设置域名
     * @param domain
     */
    public void setDomain(String domain) {
        ZoomSDK sdk = ZoomSDK.getInstance();

        // Before initialization the domain is not set, and getDomain below returns null.
        if (sdk.isInitialized()) {
            sdk.setDomain(domain);
        }
    }

    /**
     *
     * @return 返回设置的域名
     */
    public String getDomain() {
        ZoomSDK sdk = ZoomSDK.getInstance();

        if (sdk.isInitialized()) {
            return sdk.getDomain();
        }
        return null;
    }

    public void setSdkLocale(Context context, Locale locale) {
        ZoomSDK.getInstance().setSdkLocale(context, locale);
    }

    public Locale getSdkLocale(Context context) {
        return ZoomSDK.getInstance().getSdkLocale(context);
    }

    /**
     * 设置Dropbox
     * @param dropBoxAppKey
     * @param dropBoxAppSecert
     */
    public boolean setDropBoxAppKeyPair(Context context, String dropBoxAppKey, String dropBoxAppSecert) {
        // The Dropbox and Box key pairs go to ZoomSDK without an initialization check, while
        // setOneDriveClientId returns false until ZoomSDK is initialized.
        return ZoomSDK.getInstance().setDropBoxAppKeyPair(context, dropBoxAppKey, dropBoxAppSecert);
    }

    /**
     * 设置OneDrive
     * @param clintId
     */
    public boolean setOneDriveClientId(Context context, String clintId) {
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            return sdk.setOneDriveClientId(context, clintId);
        } else {
            return false;
        }
    }

    /**
     * 设置Box
     * @param boxApiKey
     * @param boxApiSecret
     */
    public boolean setBoxAppKeyPair(Context context, String boxApiKey, String boxApiSecret) {
        return ZoomSDK.getInstance().setBoxAppKeyPair(context, boxApiKey, boxApiSecret);
    }

    /**
     * 会议相关的服务接口
     */
    public ZHUMUMeetingService getMeetingService() {
        // Returns null until ZoomSDK is initialized; after that it creates a single
        // ZHUMUMeetingServiceImpl bound to this singleton and returns that same object on every
        // later call.
        if(!isInitialized())
            return null;

        if(mMeetingService == null )
            mMeetingService = new ZHUMUMeetingServiceImpl(this);

        return mMeetingService;
    }

    /**
     * 预约会议相关的服务接口
     */
    public ZHUMUPreMeetingService getPreMeetingService() {
        // Both checks run on every call before the cache is consulted, so even an already created
        // service is withheld, with null and an error log, while PTApp reports that the user is
        // not signed on to the web.
        if(!isInitialized() || !PTApp.getInstance().isWebSignedOn())
        {
            Log.e(TAG, "ZoomSdk not initialized or User not login!");
            return null;
        }

        if(mPreMeetingService == null )
            mPreMeetingService = new ZHUMUPreMeetingServiceImpl();

        return mPreMeetingService;
    }

    /**
     * 获取当前会议提供的服务
     */
    public ZHUMUInMeetingService getInMeetingService() {
        // No initialization check here: the in-meeting service and the settings helper are created
        // on the first request, whenever it comes, and the same instance is returned from then on.
        if(mInMeetingService == null )
            mInMeetingService = new ZHUMUInMeetingServiceImpl();

        return mInMeetingService;
    }

    /**
     * 会议设置相关接口
     */
    public ZHUMUMeetingSettingsHelper getMeetingSettingsHelper() {
        if (mMeetingSettingsHelper == null) {
            mMeetingSettingsHelper = new ZHUMUMeetingSettingsHelperImpl();
        }

        return mMeetingSettingsHelper;
    }

    /**
     * The three preference-key getters return null before initialization and otherwise pass
     * ZoomSDK's value through unchanged.
     */
    public String getPreferenceKeyLastVerifiedAppSecret() {

        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            return sdk.getPreferenceKeyLastVerifiedAppSecret();
        }

        return null;
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            return sdk.getPreferenceKeyLastVerifiedAppKey();
        }
        return null;
    }

    public String getPreferenceKeyIsAppVerified() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            return sdk.getPreferenceKeyIsAppVerified();
        }
        return null;
    }


    private  ZHUMUSdk setImListener(){
        return ZHUMUSdk.getInstance();
    }

}
