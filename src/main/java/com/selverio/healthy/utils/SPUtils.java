/*
 * Wraps Android SharedPreferences in static helpers that read and write string and boolean values
 * in four private preference files, each named by a constant below. Each setter opens its file,
 * changes one key and calls commit(), which writes synchronously; its success result is dropped.
 * Each getter returns "" or false when the key is absent. Callers supply the keys, except for the
 * last-commit file, which uses one fixed key.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * 本地存储
 *
 */
public class SPUtils {

    /**
     * Preference file names. Each group of helpers below is bound to one of these files, so the
     * same key in two files holds two separate values.
     */
    private final static String STANDARD = "standard";
    private final static String STEP_COUNT = "step_count";
    private final static String LAST_COMMIT = "lastCommit";
    private final static String LAST_VALUE = "last_value";


    public static void setStandardValue(Context context, String key, String value) {
        context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key yields "", which numeric callers cannot parse, so they replace it with their
     * own defaults.
     */
    public static String getStandardValue(Context context, String key) {
        return context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBooleanValue(Context context, String key) {
        return context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setLastCommit(Context context, String string) {
        // The key is fixed, so the file holds a single value that each call overwrites.
        context.getSharedPreferences(LAST_COMMIT, Context.MODE_PRIVATE).edit().putString("lasttime", string).commit();
    }

    public static String getLastCommit(Context context) {
        return context.getSharedPreferences(LAST_COMMIT, Context.MODE_PRIVATE).getString("lasttime", "");
    }

    public static void setDayDate(Context context, String key, String value) {
        context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getDayDate(Context context, String key) {
        return context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Blanks every key in the step-count file instead of removing it, so afterwards getDayDate
     * returns "", the same as for an absent key.
     */
    public static void clearAllStepDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE);
        Map<String, ?> map = sharedPreferences.getAll();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each key is written through setDayDate, so each one costs its own synchronous
            // commit.
            setDayDate(context, key, "");
        }
    }

    public static void setLastValue(Context context, String key, String value) {
        context.getSharedPreferences(LAST_VALUE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getLastValue(Context context, String key) {
        return context.getSharedPreferences(LAST_VALUE, Context.MODE_PRIVATE).getString(key, "");
    }


}
