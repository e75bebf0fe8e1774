/*
 * Plays a chat voice message when its row is clicked, keeping one clip playing at a time across
 * all rows. onClick stops any clip already playing through the static currentPlayListener, then
 * plays the local file, downloads it first, or reacts to the message's download status. playVoice
 * sends audio to the speaker or the earpiece according to the EaseUI settings, starts the frame
 * animation on the row's icon, and marks a received message as read and listened. stopPlayVoice
 * runs on completion or on a second click; it restores the icon and clears the shared state.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.utils.LogCat;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 声音播放点击事件
 *
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {

    /**
     * These three statics are shared by every listener instance: isPlaying and playMsgId record
     * the one clip playing now, and currentPlayListener holds the instance that can stop it.
     */
    public static boolean isPlaying = false;
    public static EaseChatRowVoicePlayClickListener currentPlayListener = null;
    public static String playMsgId;
    EMMessage message;
    EMVoiceMessageBody voiceBody;
    ImageView iv_read_status;
    Activity activity;
    private BaseAdapter adapter;
    /**
     * Assigned only in showAnimation, which playVoice calls after the player starts.
     */
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    private EMMessage.ChatType chatType;
    private static final String TAG = "VoicePlayClickListener";

    /**
     * The row's text view whose compound drawable is the voice icon, placed on the left for
     * received messages and on the right for sent ones.
     */
    TextView voiceIconView;

    public EaseChatRowVoicePlayClickListener(EMMessage message, TextView v, ImageView iv_read_status, BaseAdapter adapter,
                                             Activity activity) {
        this.message = message;
        voiceBody = (EMVoiceMessageBody) message.getBody();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
        chatType = message.getChatType();
    }

    public void stopPlayVoice() {
        // stop play voice
        voiceAnimation.stop();
        // Replaces the animated drawable with the still icon on the same side that showAnimation
        // used.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0, 0);
        } else {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
        }
        // mediaPlayer is null when this is reached from the completion callback, which has already
        // released it, so stop and release are not called a second time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        isPlaying = false;
        playMsgId = null;
        // Refreshes the adapter so the rows are redrawn after the shared state has been cleared.
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放声音
     *
     * @param filePath
     */
    public void playVoice(String filePath) {

        // A missing file ends here without any message and without changing state.
        if (!(new File(filePath).exists())) {
            return;
        }
        // Set before playback so that onClick can tell whether a click lands on the clip that is
        // already playing.
        playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        // With the speaker setting on, sound goes to the speakerphone on the ring stream;
        // otherwise the else branch routes it to the earpiece.
        if (EaseUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }

            });
            // Shared state is set only after prepare succeeds. If setDataSource or prepare throws,
            // the catch leaves isPlaying and currentPlayListener unchanged.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                // A read receipt is sent only for one-to-one chats, and only while the message is
                // not yet acked.
                if (!message.isAcked() && chatType == EMMessage.ChatType.Chat) {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                }
                // The listened flag is set and saved only when the unread indicator is visible, so
                // a row without that view never marks the message listened here.
                if (!message.isListened() && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    iv_read_status.setVisibility(View.INVISIBLE);
                    message.setListened(true);
                    EMClient.getInstance().chatManager().setMessageListened(message);
                }

            }

        } catch (Exception e) {
            System.out.println();
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_from_icon, 0, 0, 0);
            // Index 0 is the left drawable and index 2 the right one, matching where each branch
            // placed the icon. Both drawable resources must be AnimationDrawables for these casts
            // to succeed.
            voiceAnimation = (AnimationDrawable) voiceIconView.getCompoundDrawables()[0];
        } else {
            voiceIconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.voice_to_icon, 0);
            voiceAnimation = (AnimationDrawable) voiceIconView.getCompoundDrawables()[2];
        }
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        String st = activity.getResources().getString(R.string.Is_download_voice_click_later);
        if (isPlaying) {
            // A click on the clip already playing acts as a stop toggle. A click on any other clip
            // stops the current one and goes on to play this one.
            if (playMsgId != null && playMsgId.equals(message.getMsgId())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }
        File file = new File(voiceBody.getLocalUrl());
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // Clips with no secret are played or downloaded here, and the direction checks below are
        // skipped.
        if (StringUtils.isEmpty(body.getSecret())) {
            if (file.exists() && file.isFile()) {
                playVoice(body.getLocalUrl());
            } else {
                downloadFile(body.getLocalUrl(), body.getRemoteUrl());
            }
            return;
        }
        // Sent voice messages are played straight from their local path; the file is not checked
        // first.
        if (message.direct() == EMMessage.Direct.SEND) {
            playVoice(body.getLocalUrl());
        } else {
            // For received messages the download status decides what happens. Success plays the
            // file if it exists. In progress and failure show the Is_download_voice_click_later
            // string, and failure also starts a new attachment download in the background.
            if (message.status() == EMMessage.Status.SUCCESS) {
                if (file.exists() && file.isFile()) {
                    playVoice(body.getLocalUrl());
                } else {
                    EMLog.e(TAG, "file not exist");
                }

            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // When the download call returns, the adapter is refreshed on the UI
                        // thread so the row shows the new status; the clip is not played
                        // automatically.
                        adapter.notifyDataSetChanged();
                    }
                }.execute();

            }
        }
    }

    private void downloadFile(final String localUrl, final String remoteUrl) {
        // mkdir creates only the last folder of the voice path. The clip is written to localUrl,
        // which is not derived from this folder here.
        File file = PathUtil.getInstance().getVoicePath();
        if (!file.exists()) {
            // 目录不存在则创建目录
            file.mkdir();
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    java.net.URL url = new URL(remoteUrl);
                    URLConnection conn = url.openConnection();
                    InputStream inputStream = conn.getInputStream();
                    LogCat.i(TAG, "contentLength:" + conn.getContentLength());
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    OutputStream os = new FileOutputStream(localUrl);
                    // Copies the response in chunks of up to 1024 bytes until read returns -1 at
                    // the end of the stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.close();
                    inputStream.close();
                    LogCat.i(TAG, "download-finish:" + localUrl);
                    // Playback is posted to the UI thread because playVoice touches views and the
                    // adapter. On any exception nothing is played, and the stack trace is only
                    // printed.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            playVoice(localUrl);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
