/*
 * Supplies ImageChatRow views for image messages in the chat list. Tap handling and other image
 * behavior stay with EaseChatImagePresenter; only the row class built here differs.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.ImageChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;

public class ImageChatRowPresenter extends EaseChatImagePresenter {
    /**
     * Invoked by the base presenter for each image row; the arguments go to the custom row
     * unchanged.
     */
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ImageChatRow(cxt, message, position, adapter);
    }

}
