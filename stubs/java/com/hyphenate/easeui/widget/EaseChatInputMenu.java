/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.EaseChatInputMenu: the chat's
 * input bar, here a text box, the 更多 button and the send button, and below them the extend menu
 * (the items registered with registerExtendMenuItem, shown by 更多); emoji and voice are left out.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatInputMenu extends LinearLayout {
    private EditText editText;
    private Button sendButton;
    private LinearLayout extendMenu;
    private ChatInputMenuListener listener;

    /**
     * Only the send callback exists here; EaseUI's listener also has callbacks for big expressions
     * and the press-to-speak button.
     */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    /** A tap on an item of the extend menu (EaseChatExtendMenu's listener in EaseUI). */
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public EaseChatInputMenu(Context context) {
        super(context);
        build(context);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        LinearLayout primary = new LinearLayout(context);
        addView(primary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setHint("请输入内容");
        primary.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button moreButton = new Button(context);
        moreButton.setText("更多");
        primary.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton = new Button(context);
        sendButton.setText("发送");
        primary.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        extendMenu = new LinearLayout(context);
        extendMenu.setVisibility(GONE);
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                if (listener != null && s.trim().length() > 0) {
                    editText.setText("");
                    listener.onSendMessage(s);
                }
            }
        });
    }

    /**
     * Does nothing here because the views are built in the constructor, whereas EaseUI's init sets
     * up the emoji panel and the primary menu.
     */
    public void init() {
    }

    /** An item of the extend menu: its icon above its name. */
    public void registerExtendMenuItem(String name, int drawableRes, final int itemId,
                                       final EaseChatExtendMenuItemClickListener clickListener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onClick(itemId, v);
            }
        });
        extendMenu.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }
}
