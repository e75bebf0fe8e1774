/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.EMConnectionListener (native SDK cannot load here).
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
