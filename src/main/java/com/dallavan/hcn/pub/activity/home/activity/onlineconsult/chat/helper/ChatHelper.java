/*
 * Drives entry into a consultation chat room. It fetches the user's IM account from the server,
 * fetches the chat group for the consult, logs into the IM SDK if needed, then opens
 * OnLineCosultChatDetailActivity. Network calls run in AsyncTasks whose onPostExecute starts the
 * next step, while most SDK callbacks hop back to the UI thread through mActivity. The fetched
 * account and group are kept in fields and in LocalDataUtil, and jumpToChat reads both.
 * huanXinLogin is a separate path that logs in and syncs recent records without opening the chat.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.ChatConstant;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatUserVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 聊天助手帮助类
 */

public class ChatHelper {
    /**
     * Set from local storage or by the user-info tasks, and read by both login paths and by
     * jumpToChat for the login user id.
     */
    private ChatUserVo mChatUserVo;
    private OrderInfoVo mOrderInfoVo;
    /**
     * Assigned only by GetIMGroupIdTask; jumpToChat dereferences it, so the jump must come after
     * that task succeeds.
     */
    private ChatGroupVo mChatGroupVo;
    /**
     * Used for every toast, every runOnUiThread hop and the chat launch. The no-arg constructor
     * leaves it null, so any flow that reaches those steps needs the Activity constructor.
     */
    private Activity mActivity;
    /**
     * The only parameter sent to getIMChatGroupId; call setConsultId before any flow reaches
     * GetIMGroupIdTask.
     */
    private String consultId;
    private boolean mIsCloud;

    public ChatHelper() {
    }

    public ChatHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only passed on as the "OrderInfoVo" extra in jumpToChat; set it before the flow finishes or
     * that extra is null.
     */
    public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
        mOrderInfoVo = orderInfoVo;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    /**
     * A cached account only skips the logout check. With or without one, the account is fetched
     * again from the server, unless the logout in judgeLoginStatus fails.
     */
    public void checkLocalIMUserInfo() {
        //从本地取环信用户信息
        mChatUserVo = LocalDataUtil.getInstance().getDataFromLocal("ChatUserVo", ChatUserVo.class);
        if (mChatUserVo != null) {
            getIMUserInfo();
        } else {
            judgeLoginStatus();
        }
    }

    /**
     * 判断环信登陆状态
     */
    private void judgeLoginStatus() {
        //判断该账号是否在环信已经登录过
        if (!EMClient.getInstance().isLoggedInBefore()) {
            // With no earlier SDK session, the account is fetched straight away. Otherwise the old
            // session is logged out first, and GetIMGroupIdTask later checks isLoggedInBefore to
            // choose between logging in and jumping directly.
            getIMUserInfo();
        } else {
            // Logout reports on a background thread, so the follow-up work is posted to the UI
            // thread. If logout fails, the flow stops there and tells the user.
            EMClient.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("TAG", "退出环信账号成功");
                            getIMUserInfo();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("TAG", "退出环信账号失败");
                            ToastUtils.showMessage(mActivity, "退出环信账号失败");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

    /**
     * 获取用户信息
     */
    public void getIMUserInfo() {
        // Starts the chain GetUserInfoTask → GetIMGroupIdTask → loginIMChat when needed →
        // jumpToChat; each call runs a new task.
        new GetUserInfoTask().execute();
    }

    /**
     * 环信登录操作
     */
    private void loginIMChat() {
        // Uses the credentials from the last user-info fetch. loginIMChat is called only from
        // GetIMGroupIdTask, which runs after that fetch succeeded with a non-null account.
        EMClient.getInstance().login(mChatUserVo.userName, mChatUserVo.password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Runs before the UI-thread post, so conversations are loaded into memory before
                // the chat screen starts. If login fails, the flow ends with a toast and nothing
                // retries.
                EMClient.getInstance().chatManager().loadAllConversations();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToChat();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(mActivity, "IM登录失败");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * 获取GroupId
     */
    private void getIMGroupId() {
        new GetIMGroupIdTask().execute();
    }

    /**
     * 跳转到聊天页面
     */
    private void jumpToChat() {
        // Needs mChatGroupVo, mChatUserVo and mActivity all set. The doctor's IM name and the
        // whole group object travel as extras under ChatConstant keys.
        Intent intent = new Intent();
        intent.setClass(mActivity, OnLineCosultChatDetailActivity.class);
        intent.putExtra(ChatConstant.DOCTOR_IM_USER_NAME, mChatGroupVo.doctorImUserName);
        intent.putExtra(ChatConstant.LOGIN_USER_ID, mChatUserVo.userName);
        intent.putExtra("OrderInfoVo", mOrderInfoVo);
        intent.putExtra(ChatConstant.CHAT_GROUP, mChatGroupVo);
        mActivity.startActivity(intent);
    }


    /**
     * 环信用户信息获取并登陆
     */
    public void huanXinLogin() {
        // 判断该账号是否在环信已经登录过
        if (EMClient.getInstance().isLoggedInBefore()) {
            //退出环信
            EMClient.getInstance().logout(false, new EMCallBack() {

                // Same logout-then-continue pattern as judgeLoginStatus, but here a failed logout
                // is only logged and the user sees nothing.
                @Override
                public void onSuccess() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("TAG", "退出环信账号成功");
                            new GetUserInfoAndLoginTask().execute();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("TAG", "退出环信账号失败");
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            new GetUserInfoAndLoginTask().execute();
        }
    }

    /**
     * Calls getIMUserInfo with the app user's id off the main thread. onPostExecute runs on the
     * main thread, which is why it can toast and start the next task directly.
     */
    private class GetUserInfoTask extends AsyncTask<Void, Void, ResultModel<ChatUserVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChatUserVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(LocalDataUtil.getInstance().getLoginUserVo().userId);
            return HttpApi2.parserData(ChatUserVo.class,
                    "*.jsonRequest", "pcn.consultImEasemobService", "getIMUserInfo", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ChatUserVo> result) {
            super.onPostExecute(result);
            // A statue of 1 means success. A null result ends the flow silently, and any other
            // status shows the result's own toast.
            if (result != null && result.statue == 1) {
                mChatUserVo = result.data;
                if (mChatUserVo != null) {
                    // Stored through setChatUserVo, a different LocalDataUtil call from the
                    // saveDatatoLocal("ChatUserVo", …) write in GetUserInfoAndLoginTask.
                    LocalDataUtil.getInstance().setChatUserVo(mChatUserVo);
                    getIMGroupId();
                } else {
                    ToastUtils.showMessage(mActivity, "未获取到获取IM信息");
                }
            } else if (result != null) {
                result.showToast(mActivity);
            }
        }
    }

    /**
     * Looks up the chat group for consultId. A null group and a group with an empty groupId both
     * count as failure.
     */
    private class GetIMGroupIdTask extends AsyncTask<Void, Void, ResultModel<ChatGroupVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChatGroupVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(consultId);
            return HttpApi2.parserData(ChatGroupVo.class,
                    "*.jsonRequest", "pcn.consultImEasemobService", "getIMChatGroupId", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ChatGroupVo> result) {
            super.onPostExecute(result);
            if (result != null && result.statue == 1) {
                mChatGroupVo = result.data;
                if (mChatGroupVo != null && !TextUtils.isEmpty(mChatGroupVo.groupId)) {
                    LocalDataUtil.getInstance().setChatGroupVo(mChatGroupVo);
                    // If the SDK still has a session, the chat opens at once; otherwise
                    // loginIMChat logs in with mChatUserVo first.
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        jumpToChat();
                    } else {
                        loginIMChat();//登陆环信
                    }
                } else {
                    ToastUtils.showMessage(mActivity, "获取GroupIM信息失败");
                }
            } else if (result != null) {
                result.showToast(mActivity);
            }
        }
    }

    /**
     * Makes the same server call as GetUserInfoTask, but logs in directly and never fetches a
     * group or opens the chat.
     */
    private class GetUserInfoAndLoginTask extends AsyncTask<Void, Void, ResultModel<ChatUserVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChatUserVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(LocalDataUtil.getInstance().getLoginUserVo().userId);
            return HttpApi2.parserData(ChatUserVo.class,
                    "*.jsonRequest", "pcn.consultImEasemobService", "getIMUserInfo", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ChatUserVo> result) {
            super.onPostExecute(result);
            if (result != null && result.statue == 1) {
                mChatUserVo = result.data;
                if (mChatUserVo != null) {
                    // Writes under the "ChatUserVo" key that checkLocalIMUserInfo reads back.
                    LocalDataUtil.getInstance().saveDatatoLocal("ChatUserVo", mChatUserVo);
                    EMClient.getInstance().login(mChatUserVo.userName, mChatUserVo.password, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Unlike the other success callbacks, this work is not posted to the
                            // UI thread; it runs wherever the SDK calls onSuccess.
                            EMClient.getInstance().chatManager().loadAllConversations();
                            //同步服务器最近7天的记录到本地
                            long end = System.currentTimeMillis();
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date(end));
                            // The window goes seven calendar days back from now. With end =
                            // 1,000,000,000,000 ms, beganTime is 999,395,200,000 ms, which is
                            // 604,800,000 ms earlier when no daylight-saving shift falls inside.
                            cal.add(Calendar.DATE, -7);
                            Date d1 = cal.getTime();
                            long beganTime = d1.getTime();
                            // Both bounds are passed as epoch-millisecond strings, end time first,
                            // then start time, followed by the IM user name.
                            new DownloadChatRecordHelper(mActivity).downloadAllChatRecords(String.valueOf(end), String.valueOf(beganTime), mChatUserVo.userName, false);
                        }

                        @Override
                        public void onError(int i, String s) {
                            System.out.println("环信登录失败--------------->" + i + ":" + s);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage(mActivity, "IM登录失败");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                } else {
                    ToastUtils.showMessage(mActivity, "未获取到获取IM信息");
                }
            } else if (result != null) {
                result.showToast(mActivity);
            }
        }
    }
}
