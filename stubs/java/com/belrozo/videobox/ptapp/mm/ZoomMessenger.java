// Stand-in for the video SDK's messenger (com.belrozo.videobox.ptapp.mm.ZoomMessenger), not
// served: the signed-on user and the chat sessions opened, by session id (buddy's jid or group id).
package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

public class ZoomMessenger {
    private final ZoomBuddy mMyself;
    private final Map<String, ZoomChatSession> mSessions = new HashMap<>();

    public ZoomMessenger(ZoomBuddy myself) {
        mMyself = myself;
    }

    public ZoomBuddy getMyself() {
        return mMyself;
    }

    public ZoomChatSession getSessionById(String sessionId) {
        return mSessions.get(sessionId);
    }

    public ZoomChatSession startChat(ZoomBuddy buddy) {
        ZoomChatSession session = new ZoomChatSession(buddy, null);
        mSessions.put(buddy.getJid(), session);
        return session;
    }

    public ZoomChatSession startGroupChat(String groupId, String groupName) {
        ZoomChatSession session = new ZoomChatSession(null, new ZoomGroup(groupId, groupName));
        mSessions.put(groupId, session);
        return session;
    }
}
