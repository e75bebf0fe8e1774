/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.chat.EMMessageBody.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
