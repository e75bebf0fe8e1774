/*
 * XApplication subclass whose onCreate only calls the parent, adding no setup of its own.
 */
package com.ralvomex.auth;

import com.ralvomex.xlibs.core.XApplication;

public class AuthApp extends XApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
