/*
 * Shared base for the video back ends. It fetches SDK settings from the server on a background
 * task and passes them to the subclass's initVideoSDK, and both subclasses here notify the success
 * or failure listener from there. getSDKInfoAndInit starts the chain, onPostExecute inspects the
 * reply, and retry re-enters getSDKInfoAndInit while the retry budget lasts. Subclasses supply the
 * join, start and listener-registration steps; the listener fields are protected so they can fire
 * them.
 */
package com.dallavan.hcn.pub.video_base.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.video_base.listener.LoginSDKCallBack;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitFailedListener;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitSuccessListener;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.model.SDKInfoVo;

import java.util.ArrayList;

public abstract class BaseVideoService {

    /**
     * Set through the setters below and possibly null; each call site in these classes null-checks
     * the two init listeners before firing them.
     */
    protected OnSdkInitSuccessListener mOnSdkInitSuccessListener;
    protected OnSdkInitFailedListener mOnSdkInitFailedListener;
    protected LoginSDKCallBack mLoginSDKCallBack;
    // sdk初始化重试次数
    private int times = 10;

    public void setOnSdkInitSuccessListener(OnSdkInitSuccessListener onSdkInitSuccessListener) {
        mOnSdkInitSuccessListener = onSdkInitSuccessListener;
    }

    public void setOnSdkInitFailedListener(OnSdkInitFailedListener onSdkInitFailedListener) {
        mOnSdkInitFailedListener = onSdkInitFailedListener;
    }

    public void setLoginSDKCallBack(LoginSDKCallBack loginSDKCallBack) {
        mLoginSDKCallBack = loginSDKCallBack;
    }

    public LoginSDKCallBack getLoginSDKCallBack() {
        return mLoginSDKCallBack;
    }

    /**
     * 查询是否已经初始化
     *
     * @return
     */
    public abstract boolean isInitialized();

    /**
     * 初始化Sdk
     *
     * @param sdkInfoVo sdk信息
     */
    public abstract void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo);

    /**
     * 获取sdk信息,并初始化，可作为重试
     */
    public void getSDKInfoAndInit(MeetingVo meetingVo) {
        // Returns at once when the subclass reports it is ready, so a repeat call sends no request
        // and starts no join.
        if (isInitialized()) {
            return;
        }
        // Each call makes a new task; the field keeps only the latest one, which is the task
        // cancelNetworkTask cancels.
        mGetInitSDKTask = new GetInitSDKTask(meetingVo);
        mGetInitSDKTask.execute();
    }

    private GetInitSDKTask mGetInitSDKTask;
    private NetworkTask mGetSDKInfoTask;

    private class GetInitSDKTask extends AsyncTask<Void, Void, ResultModel<SDKInfoVo>> {

        MeetingVo meetingVo;

        public GetInitSDKTask(MeetingVo meetingVo) {
            this.meetingVo = meetingVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SDKInfoVo> doInBackground(Void... voids) {
            // Runs off the main thread with an empty argument list, and the reply is parsed into
            // ResultModel<SDKInfoVo>.
            return HttpApi.parserData(SDKInfoVo.class, "*.jsonRequest", "pcn.videoMeetingService",
                    "getInitSDKInfo", new ArrayList<>());

        }

        @Override
        protected void onPostExecute(ResultModel<SDKInfoVo> resultModel) {
            super.onPostExecute(resultModel);
            // statue 1 with data goes on to initVideoSDK, and statue 1 with null data retries. Any
            // other status shows the server message, or a default text when it is empty, and calls
            // neither retry nor the failure listener.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    SDKInfoVo sdkInfoVo = resultModel.data;
                    initVideoSDK(sdkInfoVo, meetingVo);
                } else {
                    retry(meetingVo);
                }
            } else {
                String msg = resultModel.message;
                ToastUtil.showLong(TextUtils.isEmpty(msg) ? "初始化失败" : msg);
            }
        }
    }

    /**
     * 初始化失败，重试
     */
    private void retry(MeetingVo meetingVo) {
        // times starts at 10 and is never reset, so the ten refetches are shared by every call on
        // this instance. For example, after ten null replies the eleventh null reply calls
        // sdkInitFailed.
        if (times > 0) {
            times--;
            getSDKInfoAndInit(meetingVo);
        } else {
            if (mOnSdkInitFailedListener != null) {
                mOnSdkInitFailedListener.sdkInitFailed();
            }
        }
    }


    /**
     * 加入会议
     */
    public abstract void joinMeeting(MeetingVo meetingVo);

    /**
     * 注册会议服务状态监听
     */
    public abstract void registerMeetingServiceListener();

    /**
     * 移除会议服务状态监听
     */
    public abstract void removeMeetingServiceListener();

    /**
     * 开始视频会议
     */
    public abstract void startMeeting(MeetingVo meetingVo);

    /**
     * Cancels only the most recent init task.
     */
    public void cancelNetworkTask() {
        if (mGetInitSDKTask != null)
            AsyncTaskUtil.cancelTask(mGetInitSDKTask);
    }
}
