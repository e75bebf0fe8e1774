/*
 * Shows a voice message using the library's standard voice row. It picks the received or sent
 * voice layout by message direction, then fills the sender's avatar and name from the message's
 * "userInfo" attribute. Views are bound after the parent's own lookups, and the attribute is
 * applied after the parent's setup.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;

/**
 * 语音信息
 */
public class VoiceChatRow extends EaseChatRowVoice {

    TextView username_tv;
    EaseImageView userhead_iv;

    public VoiceChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(isReceiveMsg() ? R.layout.ease_row_received_voice : R.layout.ease_row_sent_voice, this);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // Uses the same attribute key and call as the text and image rows, so all three fill the
        // avatar and name the same way.
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
