/*
 * Provides package-private string and throwable helpers for the logger: a null-or-empty test, a
 * content comparison of character sequences, and conversion of a stack trace to a string.
 */
package com.ralvomex.xlibs.core.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class Helper {

    private Helper() {
    }

    static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0 ? true : false;
    }

    /**
     * Identical references, including two nulls, are equal. Two Strings use String.equals; other
     * types are compared character by character, so "abc" and a StringBuilder holding "abc" are
     * equal.
     */
    static boolean equals(CharSequence a, CharSequence b) {
        if ( a == b ) return true;
        int length;
        if ( a != null && b != null && (length = a.length()) == b.length() ) {
            if ( a instanceof String && b instanceof String ) {
                return a.equals(b);
            } else {
                for ( int i = 0; i < length; i++ ) {
                    if ( a.charAt(i) != b.charAt(i) ) return false;
                }
                return true;
            }
        }
        return false;
    }

    static String getStackTraceString(Throwable throwable) {
        if ( throwable == null ) {
            return "";
        }
        // Skip traces caused by a missing network connection
        for ( Throwable t = throwable; t != null; t = t.getCause() ) {
            if ( t instanceof UnknownHostException ) {
                return "";
            }
        }
        // The writer must be flushed before toString, or buffered output could be missing.
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
