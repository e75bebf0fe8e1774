/*
 * Shows an incoming video-consultation invitation: it rings and vibrates, shows the doctor's name
 * and avatar, polls the server every 2 seconds for the meeting's reply status, and runs a
 * 30-second countdown. Accepting posts status 1 and, once that succeeds, joins the meeting or
 * first initializes the video SDK. Refusing or timing out posts status 8, and the activity closes.
 * The flags mIsReplied, mIsCanceled and mIsCountDownEnd are shared by the click handlers, the
 * polling task and the countdown; they stop further polling and make late poll results ignored.
 * Every exit goes through closeActivity.
 */
package com.dallavan.hcn.pub.video_base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.MeetingReplyVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.video_base.helper.RingtoneHelper;
import com.dallavan.hcn.pub.video_base.helper.VibratorHelper;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitFailedListener;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitSuccessListener;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.service.TencentVideoService;
import com.dallavan.hcn.pub.video_base.util.BaseVariable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VideoInviteActivity extends XBaseActivity {
    private RoundLinearLayout mDialogLayout;
    private TextView mMsgTv;

    String meetingVoJsonStr;
    private MeetingVo mMeetingVo;

    private GetUpdateMeetingStatusTask mGetUpdateMeetingStatusTask;
    private TencentVideoService mVideoService;
    /**
     * Set on accept. It stops the polling loop and makes any poll result still in flight be
     * ignored.
     */
    private boolean mIsReplied;

    private RingtoneHelper mRingtoneHelper;
    private VibratorHelper mVibratorHelper;

    private Disposable mDisposable;
    /**
     * Set by the countdown's onComplete once the 30 seconds run out. Checked by the poll task so
     * it stops rescheduling after the timeout.
     */
    private boolean mIsCountDownEnd;
    /**
     * Set on refuse, when a poll closes the screen, and in onDestroy. Like the other two flags, it
     * ends the polling loop.
     */
    private boolean mIsCanceled;
    private NetworkTask mUpdateMeetingStatusTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the extra is missing, the activity closes before any layout, helpers, service or
        // timers are created. This is why onDestroy null-checks mRingtoneHelper and mVideoService.
        mMeetingVo = getIntent().getParcelableExtra("meetingVoJsonStr");
        if (mMeetingVo == null) {
            closeActivity();
            return;
        }
        setContentView(R.layout.cloud_activity_video_invite);
        setStatusBarColor();

        // The service listeners are attached first, before any accept path can start SDK
        // initialization. Polling and the countdown start last, after the dialog views exist that
        // they later hide.
        initVideoService();
        playRingAndVibrate();
        showVideoInviteDialog();
        queryReplyStatus();
        startCountDown();


    }

    private void initVideoService() {
        mVideoService = new TencentVideoService(baseContext);
        // SDK initialization success and failure both end in closeActivity; only the failure path
        // also shows a short toast.
        mVideoService.setOnSdkInitSuccessListener(new OnSdkInitSuccessListener() {
            @Override
            public void initSuccess() {
                closeActivity();
            }
        });
        mVideoService.setOnSdkInitFailedListener(new OnSdkInitFailedListener() {
            @Override
            public void sdkInitFailed() {
                closeActivity();
                ToastUtil.showShort("sdk初始化失败");
            }
        });
    }


    //提示对话框
    @SuppressLint("SetTextI18n")
    @SuppressWarnings("ConstantConditions")
    private void showVideoInviteDialog() {

        mDialogLayout = findViewById(R.id.dialog_layout);
        mMsgTv = findViewById(R.id.msg_tv);

        ImageView headerIv = findViewById(R.id.doc_header_iv);
        TextView docNameTv = findViewById(R.id.doc_name_tv);
        TextView patientNameTv = findViewById(R.id.patient_name_tv);

        docNameTv.setText(mMeetingVo.docName + "医生");
        patientNameTv.setText("邀请您进行视频就诊...");

        // A fresh random UUID signature gives every load a new cache key, so the avatar is fetched
        // again each time instead of coming from Glide's cache.
        Glide.with(baseContext).load(mMeetingVo.docHeaderUrl)
                .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString())).circleCrop()
                        .placeholder(R.drawable.chat_doc_default_avatar).error(R.drawable.pic_default)).into(headerIv);

        // On accept: the ring stops, the dialog is replaced by the connecting text, and status 1
        // is posted. Setting mIsReplied stops polling. Disposing the countdown keeps onComplete
        // from later posting status 8 over the acceptance.
        RxUtil.setOnClickListener(findViewById(R.id.accept_tv), event -> {
            stopRingAndVibrate();
            showLoading("连接中...");
            updateMeetingStatus(1);
            mIsReplied = true;
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        });
        // On refuse: status 8 is posted and mIsCanceled is set. The countdown is disposed so the
        // timeout cannot post 8 a second time.
        RxUtil.setOnClickListener(findViewById(R.id.refuse_tv), event -> {
            stopRingAndVibrate();
            showLoading("加载中...");
            stopRingAndVibrate();
            updateMeetingStatus(8);
            mIsCanceled = true;
            if (mDisposable != null) {
                mDisposable.dispose();
            }

        });
    }

    /**
     * Each call makes a new task and overwrites the field, so onDestroy can cancel only the most
     * recent update.
     */
    private void updateMeetingStatus(int connectStatus) {
        //更新会议状态
        mGetUpdateMeetingStatusTask = new GetUpdateMeetingStatusTask(connectStatus);
        mGetUpdateMeetingStatusTask.execute();
    }

    //判断是否需要登录
    private void judgeNeedToLogin() {
        // Picks the accept path: if the service is already initialized it joins at once, otherwise
        // SDK initialization starts and its listeners close the activity.
        if (mVideoService.isInitialized()) {
            joinMeeting();
        } else {
            initVideoSDK();
        }
    }

    /**
     * Created when the activity is constructed, on the main thread. It schedules the next poll,
     * and onDestroy removes all of its pending callbacks.
     */
    Handler mHandler = new Handler();

    //加入会议
    private void joinMeeting() {
        // The activity closes right after handing the meeting to the service; it does not wait for
        // the join to finish.
        mVideoService.joinMeeting(mMeetingVo);
        closeActivity();
    }

    private void initVideoSDK() {
        mVideoService.getSDKInfoAndInit(mMeetingVo);
    }

    //显示loading
    private void showLoading(String msg) {
        // Only the status text stays visible while the network request runs.
        mDialogLayout.setVisibility(View.GONE);
        mMsgTv.setText(msg);
    }

    protected void closeActivity() {
        // When the main tab screen is not showing, it is started with NEW_TASK and CLEAR_TOP, so
        // finishing this screen does not leave the user with nothing behind it.
        if (!BaseVariable.mIsMainTabActivityShowed) {
            Intent intent = new Intent(baseContext, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }


    //开始震动并播放提示音
    private void playRingAndVibrate() {
        mVibratorHelper = new VibratorHelper(baseContext);
        mRingtoneHelper = new RingtoneHelper(baseContext);

        mVibratorHelper.startVibrate();
        mRingtoneHelper.playRing();
    }

    /**
     * Relies on playRingAndVibrate having run. Every caller is reached only after onCreate passed
     * the null check on the meeting.
     */
    private void stopRingAndVibrate() {
        mVibratorHelper.stopVibrate();
        mRingtoneHelper.stopRing();
    }

    //返回键不做处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called for Back, so the key does not dismiss the screen; the user has to
        // accept, refuse or wait for the timeout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    //关闭此activity时不必使用默认的切换动画了
    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 right after finish removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void findView() {

    }

    @Override
    protected void setStatusBarColor() {
        //大于21时代表5.0以上版本
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(baseContext, R.color.overlay));
            //设置状态栏字体颜色为黑色
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }


    //开始查询回复状态
    private void queryReplyStatus() {
        new QueryReplyStatusTask().execute();
    }

    /**
     * One poll of the meeting's reply status. onPostExecute schedules the next poll, so the tasks
     * form a chain rather than running in parallel.
     */
    private class QueryReplyStatusTask extends AsyncTask<Void, Void, ResultModel<MeetingReplyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MeetingReplyVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            LoginUserVo loginUserVo = AppApplication.loginUserVo;
            // userId is sent only when a user is logged in; the meeting and business ids are
            // always sent.
            if (loginUserVo != null) {
                map.put("userId", loginUserVo.userId);
            }
            // 业务id
            map.put("businessId", mMeetingVo.businessId);
            //会议id
            map.put("meetingId", mMeetingVo.meetingId);
            //业务类型
            map.put("businessType", 1);

            params.add(map);

            return HttpApi2.parserData(MeetingReplyVo.class, "*.jsonRequest", "pcn.videoMeetingService", "queryInformation", params);
        }

        @Override
        protected void onPostExecute(ResultModel<MeetingReplyVo> result) {
            super.onPostExecute(result);

            // A result that arrives after accept, refuse, timeout or destroy is dropped, and no
            // further poll is scheduled.
            if (mIsCountDownEnd || mIsCanceled || mIsReplied) {
                return;
            }

            // A failed request only shows a toast; polling goes on.
            if (result == null || result.statue != 1) {
                if (result != null) {
                    result.showToast(baseContext);
                }
            } else {
                if (result.data != null) {
                    // Any connectStatus other than 5 closes the screen as if cancelled. For
                    // example, a status of 5 changes nothing and the next poll runs 2 s later; any
                    // other value stops the ring, sets mIsCanceled and closes.
                    if (result.data.getConnectStatus() != 5) {
                        //退出activity
                        stopRingAndVibrate();
                        mDialogLayout.setVisibility(View.GONE);
                        mIsCanceled = true;
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                        closeActivity();
                    }
                } else {
                    ToastUtil.showShort("查询会议状态失败");
                }

            }

            // The flags are checked again because the branch above may have just set mIsCanceled.
            // During the 30 s window this gives roughly one poll every 2 s plus request time.
            if (!mIsCountDownEnd && !mIsReplied && !mIsCanceled) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryReplyStatus();
                    }
                }, 2000);
            }
        }
    }

    //开始倒计时
    private void startCountDown() {
        mIsCountDownEnd = false;
        // Emits every 1 s starting after 1 s, and take(30) completes it after the 30th tick, about
        // 30 s in. The ticks themselves are ignored; only completion matters.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(30)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so that accept, refuse, a closing poll and onDestroy can all cancel
                        // the timeout before it fires.
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long number) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        //30s后
                        updateMeetingStatus(8);
                        mIsCountDownEnd = true;
                        if (mDialogLayout != null) {
                            mDialogLayout.setVisibility(View.GONE);
                        }
                        stopRingAndVibrate();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup: the pending status update is cancelled, mIsCanceled makes any in-flight poll
        // result ignored, and the queued poll is removed. The ring is stopped only if the helpers
        // were created, since onCreate may have returned early.
        AsyncTaskUtil.cancelTask(mGetUpdateMeetingStatusTask);
        mIsCanceled = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mRingtoneHelper != null) {
            stopRingAndVibrate();
        }
        if (mVideoService != null) {
            mVideoService.cancelNetworkTask();
        }
    }

    //更新会议状态 1.接受 8.拒绝
    private class GetUpdateMeetingStatusTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        /**
         * 1 means accept and anything else takes the closing branch. The callers pass 1 or 8.
         */
        int connectStatus;

        public GetUpdateMeetingStatusTask(int connectStatus) {
            this.connectStatus = connectStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();

            HashMap<String, Object> map = new HashMap<>();
            // The user id here comes from the meeting's uid, while the reply poll uses the
            // logged-in user's id.
            map.put("userId", mMeetingVo.uid);
            //变更后的状态
            map.put("connectStatus", connectStatus);
            //会议id
            map.put("meetingId", mMeetingVo.meetingId);

            params.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "pcn.videoMeetingService", "updateConnectStatus", params);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> nullModelResultModel) {
            super.onPostExecute(nullModelResultModel);

            // Only a successful acceptance goes on to join. A successful refusal or timeout
            // closes, and any failure shows the server message and closes whatever the status was.
            if (nullModelResultModel.statue == 1) {
                if (connectStatus == 1) {
                    judgeNeedToLogin();
                } else {
                    closeActivity();
                }

            } else {
                ToastUtil.showLong(nullModelResultModel.message);
                closeActivity();
            }

        }
    }
}
