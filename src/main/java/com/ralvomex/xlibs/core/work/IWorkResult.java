/*
 * Callback through which a work action posts its result with its action code.
 */
package com.ralvomex.xlibs.core.work;

public interface IWorkResult {
    void OnPostResult(int actionCode, Object... args);
}
