/*
 * Plays and stops the device's default alarm sound through one Ringtone resolved in the
 * constructor, so playRing and stopRing always act on the same instance.
 */
package com.dallavan.hcn.pub.video_base.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 来电铃声工具类
 */
public class RingtoneHelper {
    //铃声
    private Ringtone mRingtone;

    public RingtoneHelper(Context context) {
        mRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
    }

    public void playRing() {
        mRingtone.play();
    }

    public void stopRing() {
        if (mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }
}
