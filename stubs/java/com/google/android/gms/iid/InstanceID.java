/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (not served): an
 * app-instance id, made once at random and kept in the app's preferences like the real one.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
    private static InstanceID instance;
    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new InstanceID(context);
        return instance;
    }

    public String getId() {
        SharedPreferences p = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String id = p.getString("|S|id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            p.edit().putString("|S|id", id).apply();
        }
        return id;
    }
}
