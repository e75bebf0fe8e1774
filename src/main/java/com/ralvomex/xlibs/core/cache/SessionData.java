/*
 * Reads and writes typed values in a private SharedPreferences file whose name comes from
 * AIJKMallconfig. saveData and getData store strings through the same setObject and getObject path
 * and can optionally run them through DESUtil, with the key also passed to the cipher. Values must
 * be read back the same way they were saved.
 */
package com.ralvomex.xlibs.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.utils.DESUtil;

public class SessionData {


    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_DID = "key_did";
    public static final String KEY_ECN = "key_ecn";

    public static final String PUSH_CLIENT_ID = "client_id";

    /**
     * Picks the getter from the runtime type of defaultValue. A null default, or any type other
     * than String, Integer, Boolean or Long, returns the default without reading the file.
     */
    public static Object getObject(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(AIJKMallconfig.getInstance().getSharedPrefrensName(), Context.MODE_PRIVATE);
        if ( defaultValue instanceof String ) {
            return prefs.getString(key, (String) defaultValue);
        } else if ( defaultValue instanceof Integer ) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if ( defaultValue instanceof Boolean ) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if ( defaultValue instanceof Long ) {
            return prefs.getLong(key, (Long) defaultValue);
        }
        return defaultValue;
    }

    /**
     * Writes with commit, so the call blocks until the write finishes and returns commit's
     * success. An unsupported or null value writes nothing and returns false.
     */
    public static boolean setObject(Context context, String key, Object defaultValue) {
        boolean result = false;
        SharedPreferences preferences = context.getSharedPreferences(AIJKMallconfig.getInstance().getSharedPrefrensName(), Context.MODE_PRIVATE);

        if ( defaultValue instanceof String ) {
            result = preferences.edit().
                    putString(key, (String) defaultValue)
                    .commit();
        } else if ( defaultValue instanceof Integer ) {
            result = preferences.edit().
                    putInt(key, (Integer) defaultValue)
                    .commit();
        } else if ( defaultValue instanceof Boolean ) {
            result = preferences.edit().
                    putBoolean(key, (Boolean) defaultValue)
                    .commit();
        } else if ( defaultValue instanceof Long ) {
            result = preferences.edit().
                    putLong(key, (Long) defaultValue)
                    .commit();
        }

        return result;
    }

    public static void saveData(Context context, String key, String data, boolean isCipher) {
        if ( isCipher ) {
            setObject(context, key, DESUtil.encode(key, data));
        } else {
            setObject(context, key, data);
        }
    }

    /**
     * In cipher mode, a missing key means defaultData itself goes through decode. The unchecked
     * cast to T throws ClassCastException at the caller when T is not String.
     */
    public static <T> T getData(Context context, String key, String defaultData, boolean isCipher) {
        if ( isCipher ) {
            return (T) DESUtil.decode(key, (String) getObject(context, key, defaultData));
        } else {
            return (T) getObject(context, key, defaultData);
        }
    }
}
