/*
 * Drives press-to-talk voice recording and local voice playback inside a BaseActivity. The builder
 * calls must run in order (constructor, setChatName, setRecordListener, then build), because build
 * creates the wake lock and VoiceRecorder and only then hooks onTouch to the talk button. A touch
 * down starts recording and shows an overlay. Sliding above the button switches the hint to
 * cancel. Release either discards the recording or stops it and hands the file path and length to
 * the Callback. One shared MediaPlayer plays .amr files from the voice directory and reports start
 * and end on the UI thread, while UploadImage posts a file in the background and reports through a
 * Callback.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.EaseChatRowVoicePlayClickListener;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 有关于对IM消息语音的处理工具类
 *
 */
public class MessageVoiceUtils implements OnTouchListener {
    /**
     * Stays null until build() runs init().
     */
    private VoiceRecorder voiceRecorder;
    /**
     * A partial wake lock, held from touch down until up or cancel so the CPU keeps running while
     * recording.
     */
    private WakeLock wakeLock;
    /**
     * Receives finished recordings; it is called without a null check, so set it before the user
     * can release a valid recording.
     */
    private Callback mCallback;
    /**
     * The single shared player: null when nothing is loaded, and reused by playRecorder when load
     * is false.
     */
    private MediaPlayer mediaPlayer;

    private BaseActivity mActivity;
    private String toChatUsername;
    private static final String TAG="VoiceDownload";

    /**
     * If the host activity implements HandleAdapter, it is picked up here; setmHhandler can
     * replace or clear it later.
     */
    public MessageVoiceUtils(BaseActivity activity) {
        this.mActivity = activity;
        if (activity instanceof HandleAdapter) {
            mHhandler = (HandleAdapter) activity;
        }
    }

    public MessageVoiceUtils setChatName(String toChatUsername) {
        this.toChatUsername = toChatUsername;
        return this;
    }

    public MessageVoiceUtils setRecordListener(Callback callback) {

        this.mCallback = callback;
        return this;
    }

    /**
     * Must come last, since init looks up the button in the activity; each call makes a new wake
     * lock and recorder.
     */
    public MessageVoiceUtils build() {
        init();
        return this;
    }


    private void init() {
        wakeLock = ((PowerManager) mActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "demo");
        voiceRecorder = new VoiceRecorder(null);
        getView(R.id.btn_press_to_speak).setOnTouchListener(this);
    }

    private View getView(int id) {
        return mActivity.getView(id);
    }

    private void VISIBLE(View view) {
        mActivity.VISIBLE(view);
    }

    private void GONE(View view) {
        mActivity.GONE(view);
    }

    private void showToast(int resId) {
        mActivity.showToast(resId);
    }

    public HandleAdapter getmHhandler() {
        return mHhandler;
    }

    public void setmHhandler(HandleAdapter mHhandler) {
        this.mHhandler = mHhandler;
    }

    /**
     * Callback to the host, invoked at each touch down before recording starts.
     */
    public interface HandleAdapter {
        public void stopAnim();
    }

    private HandleAdapter mHhandler;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogCat.w(event.getAction() + "");
        switch (event.getAction()) {
            // Stop this player and any voice row that is playing before recording, so playback
            // doesn't overlap the mic. Returning false on ACTION_DOWN tells Android the gesture
            // isn't consumed, so no MOVE or UP events follow.
            case MotionEvent.ACTION_DOWN:
                if (mHhandler != null) {
                    mHhandler.stopAnim();
                }
                stopPlay();
                if (!BitmapUtil.checkSDCard()) {
                    showToast(R.string.Send_voice_need_sdcard_support);
                    return false;
                }
                try {
                    v.setPressed(true);
                    // The lock is taken before recording starts; the catch below releases it only
                    // if it is held.
                    wakeLock.acquire();
                    if (EaseChatRowVoicePlayClickListener.isPlaying) {
                        EaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    }
                    VISIBLE(getView(R.id.recording_container));
                    ImageView view = (ImageView) getView(R.id.mic_image);
                    view.setImageResource(R.drawable.recoding);
                    // The cast requires R.drawable.recoding to be an animation drawable; a
                    // ClassCastException lands in the catch, which shows the failure toast.
                    AnimationDrawable drawable = (AnimationDrawable) view.getDrawable();
                    drawable.start();
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
                    getView(R.id.recording_hint).setBackgroundColor(Color.TRANSPARENT);
                    voiceRecorder.startRecording(null, toChatUsername, mActivity);

                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    GONE(getView(R.id.recording_container));
                    showToast(R.string.recoding_fail);
                    return false;
                }

                // Consuming ACTION_DOWN is what makes MOVE and UP reach this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so a negative value means the finger is above its
                // top edge; for example y = -40 shows the release-to-cancel hint.
                if (event.getY() < 0) {
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.release_to_cancel));
                    getView(R.id.recording_hint).setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    mActivity.setText(R.id.recording_hint, mActivity.getString(R.string.move_up_to_cancel));
                    getView(R.id.recording_hint).setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // The overlay is hidden and the lock released before choosing discard or send, so
                // both branches end in the same UI state.
                GONE(getView(R.id.recording_container));
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        // A positive length other than 401 means a usable recording; the callback
                        // gets the file path in obj and the length in what.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0 && length != 401) {
                            // The callback runs synchronously on the UI thread, with the Message
                            // taken from the pool.
                            Message message = Message.obtain();
                            message.obj = voiceRecorder.getVoiceFilePath();
                            message.what = length;
                            mCallback.handleMessage(message);

                        } else if (length == 401) {
                            // 没有录音权限
                            showToast(R.string.Recording_without_permission);
                        } else {
                            // Reached when stopRecoding returns zero or a negative length.
                            showToast(R.string.The_recording_time_is_too_short);
                        }
                    } catch (Exception e) {
                        // Errors from stopRecoding or the callback are only printed; the overlay
                        // and the lock were already handled above.
                        e.printStackTrace();

                    }
                }
                return true;
            // Extra-finger events are consumed with no change, so a second finger doesn't end the
            // recording.
            case MotionEvent.ACTION_POINTER_1_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_3_DOWN:
            case MotionEvent.ACTION_POINTER_3_UP:
                return true;
            // A cancel also releases the wake lock and discards the recording; any other action
            // only hides the overlay.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                if (wakeLock.isHeld())
                    wakeLock.release();
                voiceRecorder.discardRecording();
            default:
                GONE(getView(R.id.recording_container));
                return false;
        }
    }

    /**
     * Argument order matters: doInBackground casts params[0] to the bean and params[1] to the
     * Callback.
     */
    public void uploadAudio(ConsultationListVo mRMessageBean, android.os.Handler.Callback mCallback) {
        new UploadImage().execute(mRMessageBean, mCallback);
    }

    public interface OnPlayStateListener {
        void OnPlayStart();

        void OnPlayEnd();
    }

    /**
     * Forces a fresh player (load true); if setup fails, the listener is told playback ended.
     */
    public void playAudio(String imgUrl, String cloudUrl, final OnPlayStateListener onPlayEndListener) {
        if (!playRecorder(imgUrl, cloudUrl, onPlayEndListener, true)) {
            if (onPlayEndListener != null)
                onPlayEndListener.OnPlayEnd();
        }
    }

    /**
     * With load false, a player that is already loaded is resumed instead of reloaded.
     */
    public boolean playRecorder(String imgUrl, String cloudUrl, final OnPlayStateListener onPlayEndListener) {
        return playRecorder(imgUrl, cloudUrl, onPlayEndListener, false);
    }

    public boolean playRecorder(String imgUrl, String cloudUrl, final OnPlayStateListener onPlayEndListener, boolean load) {
        // The file name comes from imgUrl: for example "abc" becomes the voice directory plus
        // "/abc.amr".
        String imgPath = PathUtil.getInstance().getVoicePath() + "/" + imgUrl + ".amr";
        if (mediaPlayer != null) {
            // Resume path: start only if not already playing, then report success without opening
            // the file.
            if (!load) {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                return true;
            } else {
                // A reload releases the old player first, so at most one player is alive.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(imgPath);
            // prepareAsync returns at once and playback starts in onPrepared, so a true result
            // means setup succeeded, not that audio played.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (onPlayEndListener != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayEnd();
                            }
                        });
                    }
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // releases the player and clears the field.
                    return false;
                }
            });

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (onPlayEndListener != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayStart();
                            }
                        });
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onPlayEndListener != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayEndListener.OnPlayEnd();
                            }
                        });
                    }
                    // Releasing and nulling here means the next playRecorder builds a new player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            return true;
        } catch (Exception e) {
            if (onPlayEndListener != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPlayEndListener.OnPlayEnd();
                    }
                });
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Releases only a player that is playing; a paused player stays, so playRecorder with load
     * false can resume it.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Expects execute(bean, callback); the two fields are filled in doInBackground so
     * onPostExecute can use them.
     */
    class UploadImage extends AsyncTask<Object, Object, ResultModel<ImageUpdataBean>> {
        ConsultationListVo mRMessageBean;
        Callback mCallback;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(Object... params) {
            mRMessageBean = (ConsultationListVo) params[0];
            mCallback = (Callback) params[1];
            // Runs off the UI thread and sends the bean's voiceImageFile through
            // HttpApi.postImage.
            return HttpApi.postImage(ImageUpdataBean.class, "http://hospital-portal.example/hcn-web" + "//upload", mRMessageBean.voiceImageFile);

        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> resultModel) {
            // what stays 0 on failure with obj null; success sets what 1 and obj to the bean.
            Message msg = Message.obtain();
            msg.what = 0;
            if (resultModel != null) {
                // On statue 1, voiceImageFile is overwritten with the returned fileId, so the bean
                // now refers to the uploaded file; otherwise state becomes 2.
                if (resultModel.statue == 1) {
                    ImageUpdataBean img = resultModel.data;
                    mRMessageBean.voiceImageFile = String.valueOf(img.fileId);
                    msg.obj = mRMessageBean;
                    msg.what = 1;
                } else {
                    mActivity.showToast("语音发送失败~");
                    mRMessageBean.state = 2;
                }
            } else {
                mActivity.showToast("语音发送失败~");
                mRMessageBean.state = 2;
            }
            // Called on every outcome, on the UI thread, because onPostExecute runs there.
            mCallback.handleMessage(msg);
        }
    }

    /**
     * Copies the URL's content to fileName on a background thread in 1 KB chunks, then hops to the
     * UI thread to play it; on any exception it only prints the trace and calls no listener.
     */
    private void downloadFile(final String fileName, final String cloudUrl, final OnPlayStateListener onPlayEndListener, final boolean load) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(cloudUrl);
                    // 链接网络
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();
                    // The length is only logged; the copy runs until read returns -1, so an
                    // unknown length (-1) still downloads fully.
                    int size = conn.getContentLength();
                    LogCat.i(TAG, "contentLength:" + size);

                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // 生产file
                    OutputStream os = new FileOutputStream(
                            fileName);
                    // 写到file
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);

                    }
                    os.close();
                    is.close();
                    LogCat.i(TAG, "download-finish:" + cloudUrl);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playRecorder(fileName, cloudUrl, onPlayEndListener, load);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }
}
