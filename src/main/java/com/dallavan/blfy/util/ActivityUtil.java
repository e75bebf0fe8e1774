/*
 * Helpers that build an explicit Intent from a context to a target class and start it, optionally
 * carrying one extra. Every single-value overload stores its data under KEY, so the target screen
 * reads it back with the getter that matches the type that was sent.
 */
package com.dallavan.blfy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityUtil {

    public static final String KEY = "key";

    public static final String KEY1 = "key1";

    public static final String KEY2 = "key2";

    public static void startActivity(Context from, Class<?> to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
    }

    public static void startActivity(Context from, Class<?> to, String data) {
        Intent intent = new Intent(from, to);
        intent.putExtra(KEY, data);
        from.startActivity(intent);
    }

    public static void startActivity(Context from, Class<?> to, int data) {
        Intent intent = new Intent(from, to);
        intent.putExtra(KEY, data);
        from.startActivity(intent);
    }

    public static void startActivity(Context from, Class<?> to, boolean data) {
        Intent intent = new Intent(from, to);
        intent.putExtra(KEY, data);
        from.startActivity(intent);
    }

    public static void startActivity(Context from, Class<?> to, Parcelable data) {
        Intent intent = new Intent(from, to);
        intent.putExtra(KEY, data);
        from.startActivity(intent);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. The bundle's entries
     * are copied onto the intent, and the result returns to that activity's onActivityResult with
     * the same requestCode.
     */
    public static void startActivityForResult(Context from, Class<?> to, int requestCode, Bundle bundle) {
        Intent intent = new Intent(from, to);
        intent.putExtras(bundle);
        ((Activity) from).startActivityForResult(intent, requestCode);
    }
}
