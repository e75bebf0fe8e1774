// Stand-in for the Zoom video-meeting SDK's entry point (us.zoom.sdk.ZoomSDK), which is not served.
// No Zoom server is reached: initialize accepts any non-empty app key and secret, log-in any
// non-empty account and password; each result reaches its listener on the main looper. A
// successful log-in is remembered in the app's preferences for tryAutoLoginZoom until log-out.
package us.zoom.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZoomSDK {
    private static final String PREFS = "zoom_sdk_standin";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_LOCALE = "sdk_locale";
    private static ZoomSDK sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ZoomSDKAuthenticationListener> mAuthListeners = new ArrayList<>();
    private Context mContext;
    private boolean mInitialized;
    private String mDomain;
    private MeetingService mMeetingService;

    public static synchronized ZoomSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZoomSDK();
        }
        return sInstance;
    }

    /** For tests: forget everything, as a new process would. */
    public static synchronized void resetStandIn() {
        sInstance = null;
        PTApp.getInstance().setWebSignedOn(null);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void initialize(Context context, String appKey, String appSecret, String domain, boolean enableLog,
                           ZoomSDKInitializeListener listener) {
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = appKey;
        params.appSecret = appSecret;
        params.domain = domain;
        params.enableLog = enableLog;
        initialize(context, listener, params);
    }

    public void initialize(Context context, String appKey, String appSecret, String domain,
                           ZoomSDKInitializeListener listener, boolean enableLog, int logSize) {
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = appKey;
        params.appSecret = appSecret;
        params.domain = domain;
        params.enableLog = enableLog;
        params.logSize = logSize;
        initialize(context, listener, params);
    }

    public void initialize(Context context, final ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        final int result;
        if (context == null || params == null || TextUtils.isEmpty(params.appKey)
                || TextUtils.isEmpty(params.appSecret)) {
            result = ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS;
        } else {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            VideoBoxApplication.initialize(mContext);
            // Only domain is kept, for getDomain, and enableLog and logSize are dropped; the real
            // SDK uses the domain as the Zoom web domain it connects to and writes logs when
            // enableLog is set.
            mDomain = params.domain;
            mInitialized = true;
            result = ZoomError.ZOOM_ERROR_SUCCESS;
        }
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onZoomSDKInitializeResult(result, 0);
                }
            });
        }
    }

    public String getVersion(Context context) {
        return "4.4.55968.0904";
    }

    public boolean isDeviceSupported(Context context) {
        return Build.VERSION.SDK_INT >= 21;
    }

    public void verifyApp(String appKey, String appSecret, boolean realAppVerify) {
    }

    public int loginWithZoom(String userName, String password) {
        if (!mInitialized) {
            return ZoomApiError.ZOOM_API_ERROR_SDK_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return ZoomApiError.ZOOM_API_ERROR_FAILED_WRONGPARAMETERS;
        }
        prefs().edit().putString(KEY_LOGIN_USER, userName).apply();
        signedOn(userName);
        return ZoomApiError.ZOOM_API_ERROR_SUCCESS;
    }

    public int tryAutoLoginZoom() {
        if (!mInitialized) {
            return ZoomApiError.ZOOM_API_ERROR_SDK_NOT_INITIALIZED;
        }
        String user = prefs().getString(KEY_LOGIN_USER, null);
        if (user == null) {
            return ZoomApiError.ZOOM_API_ERROR_NO_CACHED_LOGIN;
        }
        signedOn(user);
        return ZoomApiError.ZOOM_API_ERROR_SUCCESS;
    }

    public boolean logoutZoom() {
        if (!isLoggedIn()) {
            return false;
        }
        prefs().edit().remove(KEY_LOGIN_USER).apply();
        PTApp.getInstance().setWebSignedOn(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZoomSDKAuthenticationListener l : new ArrayList<>(mAuthListeners)) {
                    l.onZoomSDKLogoutResult(ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS);
                }
            }
        });
        return true;
    }

    public boolean isLoggedIn() {
        return mInitialized && PTApp.getInstance().isWebSignedOn();
    }

    private void signedOn(String userName) {
        PTApp.getInstance().setWebSignedOn(userName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ZoomSDKAuthenticationListener l : new ArrayList<>(mAuthListeners)) {
                    l.onZoomSDKLoginResult(ZoomAuthenticationError.ZOOM_AUTH_ERROR_SUCCESS);
                }
            }
        });
    }

    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        if (listener != null && !mAuthListeners.contains(listener)) {
            mAuthListeners.add(listener);
        }
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
        mAuthListeners.remove(listener);
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setSdkLocale(Context context, Locale locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOCALE, locale == null ? null : locale.toLanguageTag()).apply();
    }

    public Locale getSdkLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOCALE, null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public boolean setDropBoxAppKeyPair(Context context, String appKey, String appSecret) {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
    }

    public boolean setOneDriveClientId(Context context, String clientId) {
        return !TextUtils.isEmpty(clientId);
    }

    public boolean setBoxAppKeyPair(Context context, String appKey, String appSecret) {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
    }

    public String getPreferenceKeyLastVerifiedAppSecret() {
        return "last_verified_app_secret";
    }

    public String getPreferenceKeyLastVerifiedAppKey() {
        return "last_verified_app_key";
    }

    public String getPreferenceKeyIsAppVerified() {
        return "is_app_verified";
    }

    public MeetingService getMeetingService() {
        if (!mInitialized) {
            return null;
        }
        if (mMeetingService == null) {
            mMeetingService = new MeetingService();
        }
        return mMeetingService;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
