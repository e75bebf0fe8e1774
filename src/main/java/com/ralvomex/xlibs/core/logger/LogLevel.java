/*
 * Offers two choices, FULL or NONE, for how much logging a caller selects.
 */
package com.ralvomex.xlibs.core.logger;

public enum LogLevel {

    FULL,
    NONE
}
