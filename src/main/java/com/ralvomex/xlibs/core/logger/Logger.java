/*
 * Every level method funnels into log, which reads the shared settings on each call, so a later
 * logLevel change applies to all following calls. init replaces the settings with a fresh one
 * whose level starts as FULL, so any level chosen before it is lost.
 */
package com.ralvomex.xlibs.core.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static log front end under the tag "XLogger"; nothing is written when the level is NONE. json
 * pretty-prints a JSON text.
 */
public final class Logger {
    private static final String TAG = "XLogger";
    private static Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init() {
        settings = new Settings();
        return settings;
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public static void json(String json) {
        if (Helper.isEmpty(json)) {
            d("Empty/Null json content");
            return;
        }
        try {
            String text = json.trim();
            // The first character after trimming picks the parser; other text is logged as it is,
            // and text that fails to parse is logged at error level with the parser message above
            // the original input.
            if (text.startsWith("{")) {
                d(new JSONObject(text).toString(2));
            } else if (text.startsWith("[")) {
                d(new JSONArray(text).toString(2));
            } else {
                d(text);
            }
        } catch (JSONException e) {
            e(e.getMessage() + "\n" + json);
        }
    }

    private static void log(int priority, String message, Object... args) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        // Only a message with arguments goes through String.format, so a plain message containing
        // % is logged as written; a null message becomes the text null.
        String text = message == null ? "null" : (args == null || args.length == 0 ? message : String.format(message, args));
        Log.println(priority, TAG, text);
    }
}
