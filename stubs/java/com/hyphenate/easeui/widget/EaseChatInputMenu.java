/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.EaseChatInputMenu: the chat's
 * input bar, here a text box and a send button (emoji, voice and extend menus are left out).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {
    private EditText editText;
    private Button sendButton;
    private ChatInputMenuListener listener;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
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
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setHint("请输入内容");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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

    public void init() {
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
    }
}
