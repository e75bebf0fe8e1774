/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.EaseChatMessageList: a list of
 * a conversation's loaded messages in a pull-to-refresh layout; each row is made by a presenter,
 * the custom row provider's when it claims the message.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {
    private static final int DEFAULT_TYPES = 14;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EMConversation conversation;
    protected String toChatUsername;
    protected int chatType;
    protected MessageAdapter messageAdapter;

    public interface MessageListItemClickListener {
        boolean onResendClick(EMMessage message);

        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    public EaseChatMessageList(Context context) {
        super(context);
        build(context);
    }

    /**
     * The attributes are ignored here, unlike EaseUI's list, which reads display options such as
     * showing avatars and nicknames from them.
     */
    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        this.chatType = chatType;
        this.toChatUsername = toChatUsername;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        messageAdapter = new MessageAdapter(getContext(), customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    /** The fragment may replace the conversation (e.g. its own onConversationInit). */
    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public void refresh() {
        if (messageAdapter != null) messageAdapter.refresh();
    }

    public void refreshSelectLast() {
        if (messageAdapter == null) return;
        messageAdapter.refresh();
        if (messageAdapter.getCount() > 0) listView.setSelection(messageAdapter.getCount() - 1);
    }

    public void refreshSeekTo(int position) {
        if (messageAdapter == null) return;
        messageAdapter.refresh();
        if (position >= 0 && position < messageAdapter.getCount()) listView.setSelection(position);
    }

    public EMMessage getItem(int position) {
        return messageAdapter == null ? null : messageAdapter.getItem(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        if (messageAdapter != null) messageAdapter.itemClickListener = listener;
    }

    /** This app's EaseUI copy cancelled the rows' timers here; the stand-in rows keep none. */
    public void cancelAllTimers() {
    }

    public class MessageAdapter extends BaseAdapter {
        private final Context context;
        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<EMMessage>();
        MessageListItemClickListener itemClickListener;

        MessageAdapter(Context context, EaseCustomChatRowProvider provider) {
            this.context = context;
            this.provider = provider;
        }

        void refresh() {
            messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return DEFAULT_TYPES + (provider != null ? provider.getCustomChatRowTypeCount() : 0) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage m = getItem(position);
            if (provider != null && provider.getCustomChatRowType(m) > 0) {
                return provider.getCustomChatRowType(m) + DEFAULT_TYPES;
            }
            boolean receive = m.direct() == EMMessage.Direct.RECEIVE;
            switch (m.getType()) {
                case IMAGE:
                    return receive ? 4 : 5;
                case VOICE:
                    return receive ? 6 : 7;
                default:
                    if (m.getBooleanAttribute("em_is_big_expression", false)) return receive ? 2 : 3;
                    return receive ? 0 : 1;
            }
        }

        private EaseChatRowPresenter createPresenter(EMMessage m, int position) {
            if (provider != null) {
                EaseChatRowPresenter p = provider.getCustomChatRow(m, position, this);
                if (p != null) return p;
            }
            // Location, file and video messages fall through to the text presenter here, while
            // EaseUI has its own presenters for each of them.
            switch (m.getType()) {
                case IMAGE:
                    return new EaseChatImagePresenter();
                case VOICE:
                    return new EaseChatVoicePresenter();
                default:
                    if (m.getBooleanAttribute("em_is_big_expression", false)) return new EaseChatBigExpressionPresenter();
                    return new EaseChatTextPresenter();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage m = getItem(position);
            EaseChatRowPresenter presenter;
            if (convertView == null) {
                presenter = createPresenter(m, position);
                convertView = presenter.createChatRow(context, m, position, this);
                convertView.setTag(presenter);
            } else {
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            presenter.setup(m, position, itemClickListener);
            return convertView;
        }
    }
}
