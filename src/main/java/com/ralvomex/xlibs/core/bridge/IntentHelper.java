/*
 * Every openClass overload and openClassResult ends in start, which picks how to launch from the
 * kind of Context and the request code. The UriCore overloads first go through buildIntent, so the
 * core's own extras travel with the action string and the launch stays inside this package; the
 * Intent and Class overloads pass their intent through as given. The forms without a request code
 * use -1, which means no result is wanted.
 */
package com.ralvomex.xlibs.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Opens screens. A UriCore target is opened by its action string (createUri) inside this app,
 * carrying the extras of its createIntent; a class is opened directly. A single extra value goes
 * under "Key1".
 */
public class IntentHelper {

    /**
     * Starts from the core's intent so its extras survive, or from a blank one when it gives none;
     * the action and package set next replace any the core put on it, and setting the package
     * limits the implicit action to components of this app.
     */
    private static Intent buildIntent(Context context, UriCore core) {
        Intent intent = core.createIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(core.createUri(context));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static void openClass(Context context, UriCore core) {
        start(context, buildIntent(context, core), -1);
    }

    public static void openClass(Context context, UriCore core, int requestCode) {
        start(context, buildIntent(context, core), requestCode);
    }

    /**
     * With onlyIntent the intent is returned unstarted, for a caller that starts it itself.
     */
    public static Intent openClass(Context context, UriCore core, Integer requestCode, boolean onlyIntent) {
        Intent intent = buildIntent(context, core);
        if (!onlyIntent) {
            // A null requestCode counts as -1, so the screen starts without waiting for a result.
            start(context, intent, requestCode == null ? -1 : requestCode);
        }
        return intent;
    }

    public static void openClass(Context context, Intent intent) {
        start(context, intent, -1);
    }

    public static void openClass(Context context, Intent intent, int requestCode) {
        start(context, intent, requestCode);
    }

    public static void openClass(Context context, Class<?> clazz) {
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

    /**
     * Only an Activity can start for a result; from any other Context the request code is ignored
     * and FLAG_ACTIVITY_NEW_TASK is added, because a non-Activity context has no task of its own
     * to start into.
     */
    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            // Zero is a real request code; only negative values skip startActivityForResult.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
