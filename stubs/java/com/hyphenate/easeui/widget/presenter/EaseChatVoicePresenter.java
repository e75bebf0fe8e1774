/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter:
 * voice rows; a tap plays the clip (or stops it when it is the one playing) and marks it heard.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;

public class EaseChatVoicePresenter extends EaseChatRowPresenter {
    protected EaseChatRowVoicePlayer voicePlayer;

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        voicePlayer = EaseChatRowVoicePlayer.getInstance(cxt);
        return new EaseChatRowVoice(cxt, message, position, adapter);
    }

    @Override
    public void onBubbleClick(final EMMessage message) {
        if (voicePlayer == null) voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());
        if (voicePlayer.isPlaying() && message.getMsgId().equals(voicePlayer.getCurrentPlayingId())) {
            voicePlayer.stop();
            return;
        }
        if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            EMClient.getInstance().chatManager().setMessageListened(message);
        }
        voicePlayer.play(message, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (getAdapter() != null) getAdapter().notifyDataSetChanged();
            }
        });
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }
}
