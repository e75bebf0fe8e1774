/*
 * Builds an ICall from a class, custom URL, custom type and parameters; it is declared to throw
 * any Throwable.
 */
package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;

public interface IGenerator {
    <T> ICall<T> generateCall(Context context, Class clazz, String customUrl, String customType, Object... params) throws Throwable;
}
