/*
 * Shows a plain text message with the library's text row, but swaps in app layouts chosen by
 * direction. It fills the sender's avatar and name from the "userInfo" attribute. It hides the row
 * when the extension data limits visibility to users other than the name passed to the
 * constructor, which is the only input to that check in onSetUpView.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

/**
 * 文字消息
 */

public class TextChatRow extends EaseChatRowText {
    private LinearLayout root_layout;
    EaseImageView userhead_iv;
    TextView username_tv;
    private String mUserName;

    public TextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String mUserName) {
        super(context, message, position, adapter);
        this.mUserName = mUserName;
    }

    /**
     * Any direction other than RECEIVE counts as outgoing and gets the send layout.
     */
    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(isReceiveMsg() ? R.layout.chat_text_row_received_message : R.layout.chat_text_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        root_layout = findViewById(R.id.root_layout);
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();

        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);

        // A message without extension data is never hidden, because the visibility check needs an
        // extension to consult.
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        Log.e("messages2", message.getMsgId());
        // hide the message when the current user is not among its visible users
        if (extVo != null && !extVo.containsVisibleUser(mUserName)) {
            // GONE also gives up the row's space in the list, so a hidden message leaves no gap.
            root_layout.setVisibility(View.GONE);
            return;
        }
    }
}
