/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter:
 * makes a message's row, sets it up for each bind, and handles its clicks; a received message is
 * handed to handleReceiveMessage (read receipts), a sent one shows its status.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter implements EaseChatRow.EaseChatRowActionCallback {
    private EaseChatRow chatRow;
    private Context context;
    private BaseAdapter adapter;
    private EMMessage message;
    private int position;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    @Override
    public void onResendClick(EMMessage message) {
        // Resends at once with no prompt, while the library first asks the user to confirm the
        // resend in a dialog.
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onBubbleClick(EMMessage message) {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        this.context = cxt;
        this.adapter = adapter;
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage msg, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = msg;
        this.position = position;
        this.itemClickListener = itemClickListener;
        chatRow.setUpView(message, position, itemClickListener, this);
        if (message.direct() == EMMessage.Direct.SEND) {
            handleSendMessage(message);
        } else if (message.direct() == EMMessage.Direct.RECEIVE) {
            handleReceiveMessage(message);
        }
    }

    protected void handleSendMessage(EMMessage message) {
        chatRow.updateView(message);
    }

    protected void handleReceiveMessage(EMMessage message) {
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    protected EaseChatRow getChatRow() {
        return chatRow;
    }

    protected Context getContext() {
        return context;
    }

    protected BaseAdapter getAdapter() {
        return adapter;
    }

    protected EMMessage getMessage() {
        return message;
    }

    protected int getPosition() {
        return position;
    }

    protected EaseChatMessageList.MessageListItemClickListener getItemClickListener() {
        return itemClickListener;
    }
}
