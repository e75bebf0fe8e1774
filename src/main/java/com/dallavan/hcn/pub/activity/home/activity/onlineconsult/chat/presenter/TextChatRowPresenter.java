/*
 * Supplies TextChatRow views for text messages and passes along the user name given at
 * construction. All other text-message behavior comes from EaseChatTextPresenter.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.TextChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

public class TextChatRowPresenter extends EaseChatTextPresenter {
    /**
     * User name handed to every text row this presenter creates; it stays fixed once the presenter
     * is constructed.
     */
    private String mUserName;

    public TextChatRowPresenter(String userName) {
        this.mUserName = userName;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new TextChatRow(cxt, message, position, adapter, mUserName);
    }
}
