/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.chat.EMChatManager. There is no chat server: a
 * message sent is kept in its conversation with status SUCCESS and reported back as delivered to
 * the registered listeners; saved and received messages are kept in the local store.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every conversation only in memory for the life of the process, keyed by conversation id in
 * the order the conversations were created.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private final List<EMMessage> sent = new ArrayList<EMMessage>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private static EMConversation.EMConversationType typeOf(EMMessage m) {
        switch (m.getChatType()) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    /**
     * Unlike the SDK, the outcome is settled before this returns: FAIL when nobody is logged in,
     * otherwise SUCCESS and delivered.
     */
    public void sendMessage(final EMMessage message) {
        if (message.getFrom() == null) message.setFrom(EMClient.getInstance().getCurrentUser());
        message.setMsgTime(System.currentTimeMillis());
        message.setUnread(false);
        if (EMClient.getInstance().getCurrentUser() == null) {
            message.setStatus(EMMessage.Status.FAIL);
        } else {
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setDelivered(true);
        }
        saveMessage(message);
        synchronized (sent) {
            sent.add(message);
        }
        if (message.status() == EMMessage.Status.SUCCESS) {
            final List<EMMessage> one = Collections.singletonList(message);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener l : listeners) l.onMessageDelivered(one);
                }
            });
        }
    }

    /** The messages sent through this client, oldest first. */
    public List<EMMessage> getSentMessages() {
        synchronized (sent) {
            return new ArrayList<EMMessage>(sent);
        }
    }

    public void saveMessage(EMMessage message) {
        String id = message.conversationId();
        if (id == null) return;
        getConversation(id, typeOf(message), true).store(message);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists && id != null) {
            c = new EMConversation(id, type);
            conversations.put(id, c);
        }
        return c;
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    public void loadAllConversations() {
        // the conversations are in memory already
    }

    public synchronized EMMessage getMessage(String messageId) {
        if (messageId == null) return null;
        for (EMConversation c : conversations.values()) {
            EMMessage m = c.getMessage(messageId, false);
            if (m != null) return m;
        }
        return null;
    }

    /**
     * Unlike the SDK, no read receipt goes to the other party; only the local message, if found,
     * is flagged as acked.
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) throw new HyphenateException(201, "not logged in");
        EMMessage m = getMessage(messageId);
        if (m != null) m.setAcked(true);
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /**
     * Unlike the SDK, nothing is downloaded: the message is only marked SUCCESS, and its body
     * keeps whatever paths it already had.
     */
    public void downloadAttachment(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
    }

    /** Hands messages arriving for this user to the listeners, as the server's push would. */
    public void onMessagesArrived(List<EMMessage> messages) {
        for (EMMessage m : messages) saveMessage(m);
        for (EMMessageListener l : listeners) l.onMessageReceived(messages);
    }
}
