/*
 * Static helpers over the chat SDK's local conversation map. refreshUnreadMsgCount runs only for a
 * logged-in user: it resets a shared static counter and returns early when there are no
 * conversations. The other two methods read conversation ids from the map, either collecting all
 * of them or finding the conversation whose id matches.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgUtil {
    /**
     * Shared by all callers; reset to 0 on each refresh for a logged-in user and left unchanged
     * when no user is logged in.
     */
    private static int totalUnreadMsgCount = 0;

    public static void refreshUnreadMsgCount(final BaseLoadingActivity baseLoadingActivity) {
        if (!LocalDataUtil.getInstance().isLogin()) {
            return;
        }
        totalUnreadMsgCount = 0;
        // 获取所有会话
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager()
                .getAllConversations();
        if (conversationMap == null || conversationMap.size() == 0) {
            return;
        }
    }

    // 获取对话里的id
    public static List<String> getGroupIdList(Map<String, EMConversation> conversationMap) {
        List<String> imIds = new ArrayList<>();
        // Adds one id per conversation, in the map's value iteration order.
        for (EMConversation conversation : conversationMap.values()) {
            imIds.add(conversation.conversationId());
        }
        return imIds;
    }

    public static EMConversation getConversationByGroupId(String groupId) {
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager()
                .getAllConversations();
        // Linear scan of all conversations; returns null when no id matches, and a null groupId
        // matches nothing.
        for (EMConversation conversation : conversationMap.values()) {
            if (conversation.conversationId().equals(groupId)) {
                return conversation;
            }
        }
        return null;
    }
}
