/*
 * Declares the logging front end: it sets up the tag and settings, formats messages, JSON and XML,
 * and writes through log. t returns a Printer, so a tag and method count can be chained into a
 * single call.
 */
package com.ralvomex.xlibs.core.logger;

public interface Printer {


    Settings init(String tag);

    Settings getSettings();


    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    Printer t(String tag, int methodCount);

    void resetSettings();

    void log(int priority, String tag, String message, Throwable throwable);
}
