/*
 * Declares the output sink that receives each log line as a tag and message, one method per
 * severity.
 */
package com.ralvomex.xlibs.core.logger;

public interface LogAdapter {

    void d(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void wtf(String tag, String message);
}
