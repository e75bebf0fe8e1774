/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.model.EaseAtMessageHelper: the groups
 * where a message mentions ("@") the current user.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

public class EaseAtMessageHelper {
    private static EaseAtMessageHelper instance;
    /**
     * The set lives only in memory and starts empty on each launch, whereas EaseUI's helper also
     * saves the groups with @ messages in its preferences.
     */
    private final Set<String> atMeGroupList = new HashSet<String>();

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) instance = new EaseAtMessageHelper();
        return instance;
    }

    public boolean isAtMeMsg(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        String single = message.getStringAttribute("em_at_list", null);
        if (single == null) return false;
        if ("ALL".equalsIgnoreCase(single)) return true;
        try {
            JSONArray list = message.getJSONArrayAttribute("em_at_list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getString(i).equals(user)) return true;
            }
        } catch (Exception e) {
            return single.equals(user);
        }
        return false;
    }

    public void addAtMeGroup(String groupId) {
        atMeGroupList.add(groupId);
    }

    public void removeAtMeGroup(String groupId) {
        atMeGroupList.remove(groupId);
    }

    public boolean hasAtMeMsg(String groupId) {
        return atMeGroupList.contains(groupId);
    }
}
