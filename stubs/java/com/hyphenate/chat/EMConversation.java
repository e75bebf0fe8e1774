/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.chat.EMConversation: the messages of one
 * conversation as kept in the local store ("DB"), and the page of them loaded into memory.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is written to disk, unlike the SDK's database, so the "stored" list is gone when the
 * process ends.
 */
public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk}

    private final String id;
    private final EMConversationType type;
    /** every message of the conversation, oldest first */
    final List<EMMessage> stored = new ArrayList<EMMessage>();
    /** the messages loaded into memory, oldest first (always the newest part of stored) */
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    synchronized void store(EMMessage message) {
        for (EMMessage m : stored) {
            if (m.getMsgId().equals(message.getMsgId())) return;
        }
        int i = stored.size();
        while (i > 0 && stored.get(i - 1).getMsgTime() > message.getMsgTime()) i--;
        stored.add(i, message);
        if (loaded.isEmpty() || message.getMsgTime() >= loaded.get(0).getMsgTime()) {
            int j = loaded.size();
            while (j > 0 && loaded.get(j - 1).getMsgTime() > message.getMsgTime()) j--;
            loaded.add(j, message);
        }
    }

    /**
     * The SDK appends at the end of the conversation, but here the message is filed by its time,
     * exactly as insertMessage does, and a message whose id is already stored is dropped.
     */
    public synchronized void appendMessage(EMMessage message) {
        store(message);
    }

    public synchronized void insertMessage(EMMessage message) {
        store(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(loaded);
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        for (EMMessage m : stored) {
            if (m.getMsgId().equals(messageId)) {
                if (markAsRead) m.setUnread(false);
                return m;
            }
        }
        return null;
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (the newest ones when it is null or
     * empty) into memory, and returns them.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = -1;
            for (int i = 0; i < stored.size(); i++) {
                if (stored.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
            if (end < 0) return new ArrayList<EMMessage>();
        }
        int start = Math.max(0, end - pageSize);
        List<EMMessage> page = new ArrayList<EMMessage>(stored.subList(start, end));
        for (int k = page.size() - 1; k >= 0; k--) {
            if (!loaded.contains(page.get(k))) loaded.add(0, page.get(k));
        }
        return page;
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : stored) {
            if (m.isUnread() && m.direct() == EMMessage.Direct.RECEIVE) n++;
        }
        return n;
    }

    public synchronized void markMessageAsRead(String messageId) {
        EMMessage m = getMessage(messageId, true);
        if (m != null) m.setUnread(false);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : stored) m.setUnread(false);
    }

    public synchronized void clear() {
        loaded.clear();
    }
}
