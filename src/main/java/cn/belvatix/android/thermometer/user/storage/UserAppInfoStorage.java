/*
 * Keeps one UserAppInfo as JSON in a private SharedPreferences file behind a static in-memory
 * copy, following the same pattern as DoctorStorage. Reads load the file only while the memory
 * copy is empty. When nothing is stored, a default is built from the current user id and the
 * network app flag. updataUserAppInfo merges non-empty identifiers into the current record before
 * saving, and clearUserAppInfo empties both copies.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.UserAppInfo;

import com.google.gson.Gson;

public class UserAppInfoStorage {
    private static Gson gson = new Gson();
    /**
     * Shared in-memory copy; it stays null after clearUserAppInfo until something is saved or
     * merged.
     */
    private static UserAppInfo singleInfo;

    private static final String APP_INFO = "appUserInfo";
    /**
     * Caches the passed object itself and commits its JSON synchronously under the key APP_INFO.
     */
    public static void saveUserAppInfo(Context context, UserAppInfo AppInfo) {
        singleInfo = AppInfo;

        SharedPreferences sharedPrefs = context.getSharedPreferences(APP_INFO, 0);
        String AppInfoJson = gson.toJson(AppInfo);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(APP_INFO, AppInfoJson);
        prefsEditor.commit();
    }

    public static UserAppInfo getUserAppInfo(Context context) {

        if (singleInfo == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(APP_INFO, 0);
            String userJson = sharedPrefs.getString(APP_INFO, null);
            singleInfo = gson.fromJson(userJson, UserAppInfo.class);
        }

        // The default is returned but not cached, so while nothing is stored each call builds a
        // new object, and edits to it are lost unless they are saved.
        if (singleInfo == null) {
            UserAppInfo info = new UserAppInfo();
            info.setUserId(UserBusinessManager.getInstance().getUserId());
            info.setAppFlag(BelvatixNetwork.getAppFlag().getValue());
            return info;
        }else {
            return singleInfo;
        }

    }

    /**
     * Zero and empty values mean "keep the stored one". When nothing is stored, the default from
     * getUserAppInfo becomes the cached base, so the saved record carries the current user id and
     * app flag unless the argument overrides them. Only the id, user id, app flag and five
     * identifier fields are merged; appVersion, phoneType, phoneOSVersion and carrier stay as they
     * are in the base.
     */
    public static void updataUserAppInfo(Context context, UserAppInfo info) {
        if (singleInfo == null) {
            singleInfo = getUserAppInfo(context);
        }

        if (info.getId() != 0) {
            singleInfo.setId(info.getId());
        }

        if (info.getUserId() != 0) {
            singleInfo.setUserId(info.getUserId());
        }

        if (info.getAppFlag() != 0) {
            singleInfo.setAppFlag(info.getAppFlag());
        }

        if(!TextUtils.isEmpty(info.getLcId())) {
            singleInfo.setLcId(info.getLcId());
        }

        if(!TextUtils.isEmpty(info.getPhoneId())) {
            singleInfo.setPhoneId(info.getPhoneId());
        }

        if(!TextUtils.isEmpty(info.getWeixinId())) {
            singleInfo.setWeixinId(info.getWeixinId());
        }

        if(!TextUtils.isEmpty(info.getWeiboId())) {
            singleInfo.setWeiboId(info.getWeiboId());
        }

        if(!TextUtils.isEmpty(info.getQqId())) {
            singleInfo.setQqId(info.getQqId());
        }

        saveUserAppInfo(context, singleInfo);
    }

    public static void clearUserAppInfo(Context context) {
        singleInfo = null;
        SharedPreferences sharedPrefs = context.getSharedPreferences(APP_INFO, 0);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(APP_INFO, "");
        prefsEditor.commit();
    }

    /**
     * Field-by-field copy into a new object, which also covers the version, phone type, OS version
     * and carrier fields that the merge skips; it neither reads nor changes the cached copy.
     */
    public static UserAppInfo cloneUserAppInfo(UserAppInfo userInfo) {
        UserAppInfo info = new UserAppInfo();
        info.setId(userInfo.getId());
        info.setUserId(userInfo.getUserId());
        info.setAppFlag(userInfo.getAppFlag());
        info.setLcId(userInfo.getLcId());
        info.setPhoneId(userInfo.getPhoneId());
        info.setWeixinId(userInfo.getWeixinId());
        info.setWeiboId(userInfo.getWeiboId());
        info.setQqId(userInfo.getQqId());
        info.setAppVersion(userInfo.getAppVersion());
        info.setPhoneType(userInfo.getPhoneType());
        info.setPhoneOSVersion(userInfo.getPhoneOSVersion());
        info.setCarrier(userInfo.getCarrier());
        return info;
    }
}
