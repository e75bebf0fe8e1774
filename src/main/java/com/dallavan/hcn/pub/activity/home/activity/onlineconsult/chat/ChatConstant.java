/*
 * Shared int codes for chat message kinds and the string keys used to pass chat data between
 * screens. ChatHelper uses DOCTOR_IM_USER_NAME, LOGIN_USER_ID and CHAT_GROUP as Intent extra keys
 * when it opens the chat detail screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat;

/**
 * 环信聊天需要用到的常量
 */

public class ChatConstant {
    /**
     * Each send/receive pair has its own value, and all values from 1 to 20 are distinct. For 1–12
     * the receive code is odd and the send code even. From 13 on the order flips, so SEND_TEXT is
     * 13 and RECV_TEXT is 14.
     */
    public static final int MESSAGE_TYPE_RECV_CHUFANG = 1;
    public static final int MESSAGE_TYPE_SEND_CHUFANG = 2;
    public static final int MESSAGE_TYPE_RECV_TIPS = 3;
    public static final int MESSAGE_TYPE_SEND_TIPS = 4;
    public static final int MESSAGE_TYPE_RECV_EVALUATE = 5;
    public static final int MESSAGE_TYPE_SEND_EVALUATE = 6;
    public static final int MESSAGE_TYPE_RECV_END = 7;
    public static final int MESSAGE_TYPE_SEND_END = 8;
    public static final int MESSAGE_TYPE_RECV_BINGLI = 9;
    public static final int MESSAGE_TYPE_SEND_BINGLI = 10;
    public static final int MESSAGE_TYPE_RECV_RECORD = 11;
    public static final int MESSAGE_TYPE_SEND_RECORD = 12;
    public static final int MESSAGE_TYPE_SEND_TEXT = 13;
    public static final int MESSAGE_TYPE_RECV_TEXT = 14;
    public static final int MESSAGE_TYPE_SEND_BIG_EXPRESSION = 15;
    public static final int MESSAGE_TYPE_RECV_BIG_EXPRESSION = 16;
    public static final int MESSAGE_TYPE_SEND_VOICE = 17;
    public static final int MESSAGE_TYPE_RECV_VOICE = 18;
    public static final int MESSAGE_TYPE_SEND_IMAGE = 19;
    public static final int MESSAGE_TYPE_RECV_IMAGE = 20;

    /**
     * Extras are matched by exact string, so the code that writes an extra and the code that reads
     * it must use the same constant.
     */
    public static final String FROM_USER_INFO = "fromUserInfo";
    public static final String TO_USER_INFO = "toUserInfo";
    public static final String PATIENT_IM_USER_NAME = "patientImUserName";
    public static final String DOCTOR_IM_USER_NAME = "doctorImUserName";
    public static final String VISIBLE_USER_NAME = "visibleUserName";
    public static final String CHAT_GROUP = "chatGroup";

    public static final String CONSULT_ID = "consultId";
    public static final String CONTENT_TYPE = "contentType";
    public static final String CONSULT_TYPE = "consultType";

    public static final String DISPLAY_STYLE = "displayStyle";
    public static final String LOGIN_USER_ID = "loginUserId";
    public static final String DETAILS = "details";

    public static final String GROUP_ID = "groupId";

}
