/*
 * Creates the chat row for case-record messages and marks incoming ones as read. Every row gets
 * the OrderInfoVo passed to the constructor, so one presenter serves one order.
 * handleReceiveMessage sends a read acknowledgement to the sender for one-to-one messages that are
 * not yet acked.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.BingLiChatRow;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Presenter for the case-record (病历) message that opens a consult; the row shows the patient,
 * the description and the pictures, and opens a picture itself when tapped.
 */
public class BingLiChatRowPresenter extends EaseChatRowPresenter {
    /**
     * The same instance is handed to every row this presenter creates.
     */
    private OrderInfoVo mOrderInfoVo;

    public BingLiChatRowPresenter(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new BingLiChatRow(cxt, message, position, adapter, mOrderInfoVo);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        // Group messages and messages already acked are skipped. A HyphenateException from the ack
        // is printed and otherwise ignored.
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }
}
