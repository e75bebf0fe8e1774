/*
 * Plays a short tone on the notification stream through one shared ToneGenerator that is created
 * on first use.
 */
package com.selverio.midefen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 测量提示音：1 提示(测量中/重试)，2 完成
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private ToneGenerator tone;

    /**
     * context is not used; the first call creates the one instance.
     */
    public static synchronized MusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void play(int which) {
        try {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            }
            // A value of 2 plays the acknowledgement tone and any other value plays the beep, each
            // for 200 ms.
            tone.startTone(which == 2 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_BEEP, 200);
        } catch (RuntimeException e) {
            // no audio output available
        }
    }
}
