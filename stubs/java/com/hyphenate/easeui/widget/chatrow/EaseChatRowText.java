/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.chatrow.EaseChatRowText: a
 * text message in ease_row_received_message / ease_row_sent_message (text in tv_chatcontent).
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseResIds;

public class EaseChatRowText extends EaseChatRow {
    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int layout = EaseResIds.layout(context, message.direct() == EMMessage.Direct.RECEIVE
                ? "ease_row_received_message" : "ease_row_sent_message");
        if (layout != 0) {
            inflater.inflate(layout, this);
        } else {
            TextView tv = new TextView(context);
            tv.setId(EaseResIds.id(context, "tv_chatcontent") != 0 ? EaseResIds.id(context, "tv_chatcontent") : View.generateViewId());
            addView(tv);
            contentView = tv;
        }
    }

    @Override
    protected void onFindViewById() {
        int id = EaseResIds.id(context, "tv_chatcontent");
        View v = id == 0 ? null : findViewById(id);
        if (v instanceof TextView) contentView = (TextView) v;
    }

    @Override
    protected void onSetUpView() {
        if (contentView != null && message.getBody() instanceof EMTextMessageBody) {
            // Plain text as sent; EaseUI turns emoji codes into smiley images here.
            contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        if (progressBar != null) progressBar.setVisibility(msg.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        if (statusView != null) statusView.setVisibility(msg.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
    }
}
