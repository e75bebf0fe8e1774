/*
 * Supplies VoiceChatRow views for voice messages. Playback and tap handling are kept from
 * EaseChatVoicePresenter.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.VoiceChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.hyphenate.easeui.widget.presenter.EaseChatVoicePresenter;

public class VoiceChatRowPresenter extends EaseChatVoicePresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // Each time a row is built, this reassigns the inherited voicePlayer field from
        // EaseChatRowVoicePlayer.getInstance. The field therefore refers to the player for the
        // most recent row's context.
        voicePlayer = EaseChatRowVoicePlayer.getInstance(cxt);
        return new VoiceChatRow(cxt, message, position, adapter);
    }

}
