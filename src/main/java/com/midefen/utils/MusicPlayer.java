package com.midefen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short prompt sounds of the measuring dialogs: 1 a measurement arrived, 2 an error.
 */
public class MusicPlayer {

	private static MusicPlayer instance;

	private MusicPlayer() {
	}

	/**
	 * One instance serves the whole process; synchronized so two threads never create two.
	 */
	public static synchronized MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	public void play(int sound) {
		try {
			// A new generator on each call, at volume 80 of 100; its constructor throws a
			// RuntimeException when there is no audio, and that is caught below.
			ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			// Any sound other than 1 plays the error tone; each tone lasts 300 ms.
			tone.startTone(sound == 1 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 300);
		} catch (RuntimeException e) {
			// no audio output
		}
	}
}
