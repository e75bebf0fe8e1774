/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.chat.EMCmdMessageBody (a command message).
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
