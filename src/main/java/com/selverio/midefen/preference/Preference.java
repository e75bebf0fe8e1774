/*
 * Reads and writes text values by key in one private preference file.
 */
package com.selverio.midefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selverio.midefen.utils.NamingRule;

/**
 * 蓝牙设备信息的本地保存(SharedPreferences 文件 NamingRule.BLUETOOTHPREFERENCES)
 */
public class Preference {
    private final SharedPreferences sp;

    public Preference(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(NamingRule.BLUETOOTHPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The saved text under key, "" when there is none.
     */
    public String getBluetoothInformation(String key) {
        return sp.getString(key, "");
    }

    public void setBluetoothInformation(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is stored. Its
        // boolean result is ignored here.
        sp.edit().putString(key, value).commit();
    }
}
