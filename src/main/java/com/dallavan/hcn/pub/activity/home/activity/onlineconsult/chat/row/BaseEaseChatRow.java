/*
 * Base row for custom chat messages that show the sender's avatar and name. It finds those two
 * views and fills them from the message's userInfo attribute through ExtMsgUtil. Subclasses
 * inflate their own layout and call super in onFindViewById and onSetUpView, so the header views
 * are found before they are filled.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 消息根
 */
public abstract class BaseEaseChatRow extends EaseChatRow {

    TextView username_tv;
    EaseImageView userhead_iv;

    public BaseEaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onSetUpView() {
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }

}
