/*
 * Singleton that holds the SDK's session state in two stores. Authorization, meaning the user id
 * and token, goes through UserStorage and is read back through AuthorizationManager. The family
 * member id and the paired device address live in a private SharedPreferences file named
 * "BelvatixCacheManager". Writes use apply, so reads made right after a write already see the new
 * value. A cleared address is stored as "" and an unset one reads as "", so callers test it with
 * TextUtils.isEmpty.
 */
package cn.belvatix.android.thermometer.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.user.storage.UserStorage;

class CacheManager2 {

    private static CacheManager2 instance = new CacheManager2();

    private final UserStorage userStorage = new UserStorage();

    private CacheManager2() {
    }

    static CacheManager2 getInstance() {
        return instance;
    }

    /**
     * save session info.
     *  @param context Android context
     * @param userId user id
     * @param serviceAccessToken service access token
     */
    void saveSession(Context context, int userId, int familyMemberId, String
            serviceAccessToken) {
        // The user id and token go to UserStorage; only the family member id is kept in this
        // class's own file.
        userStorage.saveAuthorization(context, null, userId, serviceAccessToken);

        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("familyMemberId", familyMemberId);
        editor.apply();
    }

    /**
     * Clear session info(clear all)
     */
    void clearSession(Context context) {
        // Removes authorization and the device address; familyMemberId stays until the next
        // saveSession overwrites it.
        userStorage.clearAuthorization(context);
        clearAddress(context);
    }

    /**
     * Read through AuthorizationManager rather than this file, so it reflects whatever
     * saveAuthorization stored.
     */
    int getUserId2(Context context) {
        return AuthorizationManager.getInstance(context).getUserId();
    }

    int getFamilyMemberId(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        // Returns 0 when no session has been saved.
        return sharedPreferences.getInt("familyMemberId", 0);
    }

    void saveAddress(Context context, String address) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("address", address);
        editor.apply();
    }

    void clearAddress(Context context) {
        SharedPreferences sharedPreferences = getPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes "" instead of removing the key; getAddress reads both the same way.
        editor.putString("address", "");
        editor.apply();
    }

    String getAddress(Context context) {
        return getPreferences(context).getString("address", "");
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("BelvatixCacheManager", Context.MODE_PRIVATE);
    }
}
