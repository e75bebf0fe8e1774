/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.utils.EaseCommonUtils.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {
    /** chatType 1 single chat, 2 group, other chat room (EaseConstant.CHATTYPE_*). */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) return EMConversation.EMConversationType.Chat;
        if (chatType == 2) return EMConversation.EMConversationType.GroupChat;
        return EMConversation.EMConversationType.ChatRoom;
    }

    /** The application context, for a notifier asked for before EaseUI.init. */
    public static Context appContext() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            return (Context) at.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
