/*
 * Builds an intent for the class, adds a bundle or one Serializable extra, and hands it to start,
 * which picks the launch call from the context and the request code.
 */
package com.ralvomex.ylibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Opens screens by class; a single extra value goes under "Key1", a result is asked with a
 * request code.
 */
public class IntentHelper {

    public static void openClass(Context context, Class<?> clazz) {
        // -1 marks a plain start with no result.
        start(context, new Intent(context, clazz), -1);
    }

    public static void openClass(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent, -1);
    }

    public static void openClass(Context context, Class<?> clazz, Serializable value) {
        start(context, new Intent(context, clazz).putExtra("Key1", value), -1);
    }

    public static void openClassResult(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            // Any negative code, including one passed to openClassResult, starts without asking
            // for a result.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Outside an activity there is no task to join, so the platform needs
            // FLAG_ACTIVITY_NEW_TASK; a request code is dropped here and no result comes back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
