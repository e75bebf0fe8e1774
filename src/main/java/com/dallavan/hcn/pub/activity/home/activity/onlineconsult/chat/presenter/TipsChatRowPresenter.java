/*
 * Creates a TipsChatRow for each tip message and gives every row the user name passed to the
 * constructor. It adds no tap or receive handling of its own.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.TipsChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Presenter for system tips (e.g. "医生已接诊"); the user name is handed to each row it creates.
 */
public class TipsChatRowPresenter extends EaseChatRowPresenter {
    private String mUserName;

    public TipsChatRowPresenter(String userName) {
        this.mUserName = userName;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new TipsChatRow(cxt, message, position, adapter, mUserName);
    }
}
