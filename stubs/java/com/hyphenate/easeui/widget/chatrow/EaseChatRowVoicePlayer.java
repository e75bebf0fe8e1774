/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer:
 * one MediaPlayer shared by the voice rows.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

public class EaseChatRowVoicePlayer {
    private static EaseChatRowVoicePlayer instance;
    private MediaPlayer mediaPlayer;
    private String playingId;

    /**
     * The context is ignored; the library's player keeps it to reach the audio manager for speaker
     * or earpiece output.
     */
    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) instance = new EaseChatRowVoicePlayer();
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && playingId != null;
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    public void play(EMMessage msg, final MediaPlayer.OnCompletionListener listener) {
        if (!(msg.getBody() instanceof EMVoiceMessageBody)) return;
        stop();
        playingId = msg.getMsgId();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(((EMVoiceMessageBody) msg.getBody()).getLocalUrl());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (listener != null) listener.onCompletion(mp);
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        playingId = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                // not started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
