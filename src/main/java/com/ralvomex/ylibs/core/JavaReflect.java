package com.ralvomex.ylibs.core;

import android.content.Context;

/**
 * Creates request objects by their one-argument Context constructor.
 */
public class JavaReflect {
    /**
     * clazz needs a public constructor taking a Context; otherwise getConstructor throws
     * NoSuchMethodException.
     */
    public static <X> X getObject(Class<X> clazz, Context context) throws Exception {
        return clazz.getConstructor(Context.class).newInstance(context);
    }
}
