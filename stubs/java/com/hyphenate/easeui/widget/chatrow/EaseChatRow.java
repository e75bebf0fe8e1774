/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.chatrow.EaseChatRow: one
 * message's row. A subclass inflates its layout and finds and fills its views; the row fills the
 * common views it finds by their EaseUI ids (timestamp, iv_userhead, tv_userid, bubble,
 * progress_bar, msg_status, tv_ack, tv_delivered, percentage) and passes clicks on.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseResIds;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {
    protected static final String TAG = EaseChatRow.class.getSimpleName();

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected Activity activity;
    protected TextView ackedView;
    protected TextView deliveredView;

    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    protected EaseChatRowActionCallback itemActionCallback;

    public interface EaseChatRowActionCallback {
        void onResendClick(EMMessage message);

        void onBubbleClick(EMMessage message);

        void onDetachedFromWindow();
    }

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        if (context instanceof Activity) this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Lookup by resource name gives null when the app defines no such id, so a missing common view
     * leaves its field null; the library binds these views by its own R.id constants.
     */
    private View find(String name) {
        int id = EaseResIds.id(context, name);
        return id == 0 ? null : findViewById(id);
    }

    private void initView() {
        onInflateView();
        timeStampView = asText(find("timestamp"));
        View avatar = find("iv_userhead");
        userAvatarView = avatar instanceof ImageView ? (ImageView) avatar : null;
        bubbleLayout = find("bubble");
        usernickView = asText(find("tv_userid"));
        View pb = find("progress_bar");
        progressBar = pb instanceof ProgressBar ? (ProgressBar) pb : null;
        View st = find("msg_status");
        statusView = st instanceof ImageView ? (ImageView) st : null;
        ackedView = asText(find("tv_ack"));
        deliveredView = asText(find("tv_delivered"));
        percentageView = asText(find("percentage"));
        onFindViewById();
    }

    private static TextView asText(View v) {
        return v instanceof TextView ? (TextView) v : null;
    }

    public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener,
                          EaseChatRowActionCallback itemActionCallback) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.itemActionCallback = itemActionCallback;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            Object prev = position > 0 && adapter != null ? adapter.getItem(position - 1) : null;
            if (!(prev instanceof EMMessage) || Math.abs(message.getMsgTime() - ((EMMessage) prev).getMsgTime()) > 5 * 60 * 1000) {
                timeStampView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
                timeStampView.setVisibility(View.VISIBLE);
            } else {
                timeStampView.setVisibility(View.GONE);
            }
        }
        // Only the raw sender id is shown and no avatar is loaded, whereas the library resolves
        // nickname and avatar through its user profile utilities.
        if (usernickView != null) usernickView.setText(message.getFrom());
        if (deliveredView != null) deliveredView.setVisibility(message.isDelivered() ? View.VISIBLE : View.INVISIBLE);
        if (ackedView != null) ackedView.setVisibility(message.isAcked() ? View.VISIBLE : View.INVISIBLE);
        if (progressBar != null || statusView != null) {
            boolean busy = message.status() == EMMessage.Status.CREATE || message.status() == EMMessage.Status.INPROGRESS;
            if (progressBar != null) progressBar.setVisibility(busy && message.direct() == EMMessage.Direct.SEND ? View.VISIBLE : View.GONE);
            if (statusView != null) statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && itemClickListener.onBubbleClick(message)) return;
                    if (itemActionCallback != null) itemActionCallback.onBubbleClick(message);
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) itemClickListener.onBubbleLongClick(message);
                    return true;
                }
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && itemClickListener.onResendClick(message)) return;
                    if (itemActionCallback != null) itemActionCallback.onResendClick(message);
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.direct() == EMMessage.Direct.SEND
                                ? message.getFrom() : message.getFrom());
                    }
                }
            });
        }
    }

    /** Shows the message's new state (status, progress). */
    public void updateView(final EMMessage msg) {
        post(new Runnable() {
            @Override
            public void run() {
                onViewUpdate(msg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (itemActionCallback != null) itemActionCallback.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onViewUpdate(EMMessage msg);

    protected abstract void onSetUpView();
}
