/*
 * Shared constants only: integer codes 1 to 4 for chat types, intent extra keys for chat type and
 * user id, message attribute keys with their "ALL" value, voice and video call flags, and one
 * action string.
 */
package com.dallavan.hcn.pub.activity.consultation;

public class EaseConstant{

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    public static final int CHATTYPE_GROUPTEAM = 4;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

}
