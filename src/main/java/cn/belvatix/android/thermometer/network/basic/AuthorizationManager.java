/*
 * Keeps the signed-in user's id, encrypt value, app key and service access token in static fields
 * mirrored to a private SharedPreferences file. getInstance must be called with a Context before
 * the getters are used: its first call loads all four values from preferences, parsing the token
 * from JSON with Gson, and later calls skip the load. Each setter updates its static field and
 * writes only its own key with apply. clear resets every field and writes the empty defaults.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.be.model.ServiceAccessToken;

import com.google.gson.Gson;

public class AuthorizationManager {

    private static final String sharedPreferencesName = "AuthorizationData";

    /**
     * Created eagerly; the data lives in static fields, so every caller shares one state.
     */
    private static AuthorizationManager instance = new AuthorizationManager();
    /**
     * Guards the one-time load in getInstance; clear does not reset it, so no reload follows a
     * clear.
     */
    private static boolean isInit;
    private static final Gson gson = new Gson();

    private static ServiceAccessToken serviceAccessToken;
    private static int userId;
    private static String encrypt;
    private static String appKey;

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public static AuthorizationManager getInstance(Context context) {
        if (!isInit) {
            SharedPreferences preferences = getSharedPreferences(context);
            // Absent keys give userId 0, empty strings and a null token.
            userId = preferences.getInt("userId", 0);
            encrypt = preferences.getString("encrypt", "");
            String t = preferences.getString("serviceAccessToken", "");
            // An empty stored token, as written by clear or setServiceAccessToken(null), leaves
            // the field null instead of being parsed.
            if (!TextUtils.isEmpty(t)) {
                serviceAccessToken = gson.fromJson(t, ServiceAccessToken.class);
            }
            appKey = preferences.getString("appKey", "");
            isInit = true;
        }
        return instance;
    }

    private AuthorizationManager() { }

    public void clear(Context context) {
        serviceAccessToken = null;
        userId = 0;
        encrypt = "";
        appKey = "";
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // serviceAccessToken was set to null just above, so this always stores an empty string.
        editor.putString("serviceAccessToken", serviceAccessToken == null ? "" : gson.toJson(serviceAccessToken));
        editor.putInt("userId", userId);
        editor.putString("encrypt", encrypt);
        editor.putString("appKey", appKey);
        // apply writes in the background, but the fields above already changed, so the getters
        // reflect the clear at once.
        editor.apply();
    }

    public void setServiceAccessToken(Context context, ServiceAccessToken serviceAccessToken) {
        AuthorizationManager.serviceAccessToken = serviceAccessToken;
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // A null token is stored as an empty string, which getInstance reads back as null.
        editor.putString("serviceAccessToken", serviceAccessToken == null ? "" : gson.toJson(serviceAccessToken));
        editor.apply();
    }

    public void setUserId(Context context, int userId) {
        AuthorizationManager.userId = userId;
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("userId", userId);
        editor.apply();
    }

    public void setEncrypt(Context context, String encrypt) {
        AuthorizationManager.encrypt = encrypt;
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("encrypt", encrypt);
        editor.apply();
    }

    public void setAppKey(Context context, String appKey) {
        AuthorizationManager.appKey = appKey;
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appKey", appKey);
        editor.apply();
    }

    public int getUserId() {
        return userId;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceAccessToken getServiceAccessToken() {
        return serviceAccessToken;
    }
}
