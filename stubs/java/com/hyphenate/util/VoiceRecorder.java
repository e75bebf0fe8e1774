/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.util.VoiceRecorder: records an AMR voice clip
 * with Android's MediaRecorder into PathUtil's voice folder; stopRecoding() answers the length in
 * seconds (401 when recording failed, as the SDK does when the permission is missing).
 */
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

public class VoiceRecorder {
    static final String EXTENSION = ".amr";
    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private String voiceFilePath;
    private File file;

    /**
     * The handler is only stored: this stub never sends it anything, unlike the SDK's recorder,
     * which posts the microphone level to it while recording.
     */
    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            File dir = PathUtil.getInstance().getVoicePath();
            dir.mkdirs();
            voiceFilePath = new File(dir, toChatUsername + SystemClock.uptimeMillis() + EXTENSION).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            isRecording = true;
            recorder.start();
        } catch (Exception e) {
            EMLog.e("voice", "prepare() failed: " + e);
        }
        startTime = System.currentTimeMillis();
        return file == null ? null : file.getAbsolutePath();
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (Exception e) {
                // not started
            }
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) file.delete();
            isRecording = false;
        }
    }

    public int stopRecoding() {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (Exception e) {
                recorder.release();
                recorder = null;
                return 401;
            }
            recorder.release();
            recorder = null;
            if (file == null || !file.exists() || !file.isFile()) return 401;
            if (file.length() == 0) {
                file.delete();
                return 401;
            }
            return (int) (System.currentTimeMillis() - startTime) / 1000;
        }
        return 0;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
