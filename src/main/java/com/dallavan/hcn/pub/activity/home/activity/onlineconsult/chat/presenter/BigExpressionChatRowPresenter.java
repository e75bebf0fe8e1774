/*
 * Supplies the chat list with BigExpressionChatRow views for big-expression messages. Click and
 * message handling are inherited from EaseChatBigExpressionPresenter; only the row class built
 * here differs.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.BigExpressionChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;

public class BigExpressionChatRowPresenter extends EaseChatBigExpressionPresenter {
    /**
     * Called by the base presenter whenever a row is needed. It passes the context, message, list
     * position and adapter straight through to the custom row.
     */
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new BigExpressionChatRow(cxt, message, position, adapter);
    }
}
