/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice: a
 * voice message, its length in "tv_length" and the unheard mark "iv_unread_voice".
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseResIds;

public class EaseChatRowVoice extends EaseChatRow {
    protected ImageView voiceImageView;
    protected TextView voiceLengthView;
    protected ImageView readStatusView;

    public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int layout = EaseResIds.layout(context, message.direct() == EMMessage.Direct.RECEIVE
                ? "ease_row_received_voice" : "ease_row_sent_voice");
        if (layout != 0) inflater.inflate(layout, this);
    }

    private View find(String name) {
        int id = EaseResIds.id(context, name);
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onFindViewById() {
        View v = find("iv_voice");
        if (v instanceof ImageView) voiceImageView = (ImageView) v;
        v = find("tv_length");
        if (v instanceof TextView) voiceLengthView = (TextView) v;
        v = find("iv_unread_voice");
        if (v instanceof ImageView) readStatusView = (ImageView) v;
    }

    @Override
    protected void onSetUpView() {
        // No playback is wired; in EaseUI a tap on the bubble plays the voice and clears the
        // unheard mark.
        if (!(message.getBody() instanceof EMVoiceMessageBody)) return;
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        if (voiceLengthView != null) {
            voiceLengthView.setText(body.getLength() > 0 ? body.getLength() + "\"" : "");
            voiceLengthView.setVisibility(body.getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (readStatusView != null) {
            readStatusView.setVisibility(message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        onSetUpView();
    }
}
