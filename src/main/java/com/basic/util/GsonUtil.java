package com.basic.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the library.
 */
public class GsonUtil {

    /**
     * Gson is thread-safe, so one instance serves all threads.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
