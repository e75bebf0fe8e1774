/*
 * Shows the chat for one online consultation, with a status bar above it driven by the consult
 * detail fetched from the server. The order info and chat group arrive through the fragment
 * arguments. GetConsultDetailTask loads the detail into mConsultDetail and calls setTopStatus,
 * which picks the not-started, in-progress or ended layout, toggles the input menu and buttons,
 * and starts a per-second countdown. When the countdown reaches zero, an end message arrives or a
 * NullEvent is posted, the detail is reloaded and the bar redrawn. Outgoing messages get consult
 * attributes, and incoming ones are filtered by visible user and group.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.provider.ChatRowProvider;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.msg.BaseChatFragment;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultChatFragment extends BaseChatFragment {

    private String mUserId;
    /**
     * Holds the consultId used by every detail request; each successful load writes the
     * evaluation, org and patient ids back into this same object.
     */
    private OrderInfoVo mOrderInfoVo;
    private TextView tv_cancel;
    private TextView tv_status;
    private TextView left_time_tv;
    private TextView instruction_tv;
    private TextView tv_consult_again;
    /**
     * Stays null when no chat group argument is given; incoming messages are compared against it.
     */
    private String mGroupId;
    private ChatGroupVo mChatGroupVo;
    private LinearLayout mTopLayout;
    /**
     * Null until the first successful detail load, which is why the helper callbacks check it
     * before use.
     */
    private ConsultDetail mConsultDetail;
    // 倒计时的订阅
    private Disposable mDisposable;
    private Activity mActivity;

    private static final int UN_START = 1;     //未开始
    private static final int IN_PROGRESS = 2;  //进行中
    private static final int END = 3;          //已结束
    /**
     * Set by setTopStatus just before the matching layout method runs, because
     * updateTopStatusLayout switches on it; it is 0 until the first status is known.
     */
    private int mCurrentStatus;
    /**
     * Hooks this fragment into the chat UI: it tags outgoing messages, opens the doctor page from
     * an avatar and supplies the custom row provider.
     */
    private EaseChatFragment.EaseChatFragmentHelper mEaseChatFragmentHelper = new EaseChatFragment.EaseChatFragmentHelper() {

        private ChatRowProvider mChatRowProvider;

        // Attaches the chat group, consult id and consult type to each outgoing message.
        @Override
        public void onSetMessageAttributes(EMMessage message) {
            // A message sent before the detail request succeeds carries no consult attributes.
            if (mConsultDetail == null || mConsultDetail.getConsultDetail() == null) {
                return;
            }
            ConsultDetailVo consultDetailVo = mConsultDetail.getConsultDetail();
            ExtMsgUtil.setMessageAttributes(message, mChatGroupVo, consultDetailVo.getConsultId(), consultDetailVo.getConsultType());
        }


        @Override
        public void onEnterToChatDetails() {
        }

        // Opens the doctor detail page only for avatar strings containing "doctor", building the
        // item from the loaded consult's doctor, org and dept ids.
        @Override
        public void onAvatarClick(String avatar) {
            if(TextUtils.isEmpty(avatar)){
                return;
            }
            if(avatar.contains("doctor")) {
                if(mConsultDetail == null){
                    return;
                }
                ConsultDetailVo consultDetailVo = mConsultDetail.getConsultDetail();
                if(consultDetailVo == null){
                    return;
                }
                Intent intent = new Intent(getActivity(), OnLineDocDetailActivity.class);
                ConsultHotDoctorVo consultHotDoctorVo = new ConsultHotDoctorVo();
                consultHotDoctorVo.setDoctorId(consultDetailVo.getDoctorId());
                consultHotDoctorVo.setOrgId(consultDetailVo.getOrgId());
                consultHotDoctorVo.setDeptId(consultDetailVo.getDeptId());
                intent.putExtra("item",consultHotDoctorVo);
                startActivity(intent);
            }
        }

        @Override
        public void onAvatarLongClick(String avatar) {

        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {

            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {

        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            return false;
        }

        // The cast requires the host activity to be an XBaseActivity; a new provider is built on
        // each call.
        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            return new ChatRowProvider((XBaseActivity) getActivity(), mUserId, mOrderInfoVo);
        }
    };

    /**
     * getArguments() must be non-null. "orderInfoVo" is needed later by the detail request, while
     * a missing "chatGroup" only leaves mGroupId null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = getArguments().getString("loginUserId");
        mOrderInfoVo = getArguments().getParcelable("orderInfoVo");
        mChatGroupVo = getArguments().getParcelable("chatGroup");
        if (null != mChatGroupVo) {
            mGroupId = mChatGroupVo.groupId;
        }
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 使用定制的布局
        return inflater.inflate(R.layout.online_consult_fragment_chat, container, false);
    }

    /**
     * Starts the first detail load. The registration check keeps a re-created activity from
     * registering this subscriber twice, which EventBus rejects.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUnreadMsgCount();
        refreshTopStatus();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 更新所有会话的未读会话消息数
     */
    private void updateUnreadMsgCount() {
        // Counts unread messages across every conversation, not just this chat; with no
        // conversations the notifier count is left unchanged.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        if (null == conversations || conversations.size() == 0)
            return;
        int unreadMsgCount = 0;
        for (EMConversation conversation : conversations.values()) {
            unreadMsgCount += conversation.getUnreadMsgCount();
        }
        EaseUI.getInstance().getNotifier().setNotificationNum(unreadMsgCount);
    }

    /**
     * Each call starts a new AsyncTask, so the status bar refreshes asynchronously when
     * onPostExecute runs.
     */
    private void refreshTopStatus() {
        new GetConsultDetailTask().execute();
    }

    @Override
    protected void initView() {
        super.initView();
        // Stops early when there is no view yet, leaving the view fields null.
        if (null == getView()) {
            return;
        }
        tv_consult_again = (TextView) getView().findViewById(R.id.tv_consult_again);
        tv_cancel = (TextView) getView().findViewById(R.id.tv_cancel);
        tv_status = (TextView) getView().findViewById(R.id.tv_status);
        left_time_tv = (TextView) getView().findViewById(R.id.left_time_tv);
        instruction_tv = (TextView) getView().findViewById(R.id.instruction_tv);
        mTopLayout = (LinearLayout) getView().findViewById(R.id.ll_status);
    }


    /**
     * Makes the bar visible even when the detail body is missing. The three checks are
     * independent: if several predicates were true, each would run and the last would win; if none
     * is true, nothing is redrawn and mCurrentStatus keeps its old value.
     */
    private void setTopStatus() {
        mTopLayout.setVisibility(View.VISIBLE);
        if (mConsultDetail.getConsultDetail() == null) {
            return;
        }
        ConsultDetailVo consultDetailVo = mConsultDetail.getConsultDetail();
        if (consultDetailVo.isUnStart()) {
            // The status must be set before setUnStartStatus, because updateTopStatusLayout reads
            // it to choose colours and text.
            mCurrentStatus = UN_START;
            setUnStartStatus(consultDetailVo);
        }
        if (consultDetailVo.isInProgress()) {
            mCurrentStatus = IN_PROGRESS;
            setInProgressStatus(consultDetailVo);
        }
        if (consultDetailVo.isEnd()) {
            mCurrentStatus = END;
            setEndStatus(consultDetailVo);
        }
    }

    /**
     * Before acceptance, chatting is disabled and the order can be cancelled; the countdown runs
     * toward the acceptance deadline.
     */
    private void setUnStartStatus(final ConsultDetailVo consultDetailVo) {
        updateTopStatusLayout(consultDetailVo);
        inputMenu.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
        // The remaining time comes in milliseconds; the countdown and the label count seconds.
        startCountDown(mConsultDetail.getAcceptRemainingSeconds() / 1000);
        RxUtil.setOnClickListener(tv_cancel, view -> {
            Intent intent4 = new Intent(getActivity(), OnLineConsultCancelActivity.class);
            // The cancel screen receives the full consult detail under "item".
            intent4.putExtra("item", consultDetailVo);
            startActivity(intent4);
        });
    }

    /**
     * While the consult is running, the input is shown, both action buttons are hidden, and the
     * countdown runs toward the end time.
     */
    private void setInProgressStatus(final ConsultDetailVo consultDetailVo) {
        updateTopStatusLayout(consultDetailVo);
        inputMenu.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.GONE);
        tv_consult_again.setVisibility(View.GONE);
        startCountDown(mConsultDetail.getEndRemainingSeconds() / 1000);
    }

    /**
     * An ended consult hides input and cancel. The END branch of updateTopStatusLayout also stops
     * any running countdown.
     */
    private void setEndStatus(final ConsultDetailVo consultDetailVo) {
        updateTopStatusLayout(consultDetailVo);
        inputMenu.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        // Appending "" turns the status into text, so only the statuses 13 and 16 hide the
        // consult-again button.
        if ("13".equals(consultDetailVo.getConsultStatus() + "")
                || "16".equals(consultDetailVo.getConsultStatus() + "")) {
            tv_consult_again.setVisibility(View.GONE);
        } else {
            tv_consult_again.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden; it opens the same doctor detail
        // page as an avatar click.
        RxUtil.setOnClickListener(tv_consult_again, view -> {
            Intent intent = new Intent(mActivity, OnLineDocDetailActivity.class);
            ConsultHotDoctorVo consultHotDoctorVo = new ConsultHotDoctorVo();
            consultHotDoctorVo.setDoctorId(consultDetailVo.getDoctorId());
            consultHotDoctorVo.setDeptId(consultDetailVo.getDeptId());
            consultHotDoctorVo.setOrgId(consultDetailVo.getOrgId());
            intent.putExtra("item", consultHotDoctorVo);
            mActivity.startActivity(intent);
        });
    }

    /**
     * Fills the status text, then sets colours and the time label according to mCurrentStatus.
     */
    @SuppressLint("SetTextI18n")
    private void updateTopStatusLayout(ConsultDetailVo consultDetailVo) {
        tv_status.setText(consultDetailVo.getconsultStatusText());
        switch (mCurrentStatus) {
            case UN_START:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                // As in startCountDown, the milliseconds are divided by 1000; the countdown
                // ticks replace this text after one second.
                left_time_tv.setText(formatSeconds(Long.valueOf(mConsultDetail.getAcceptRemainingSeconds() / 1000)));
                instruction_tv.setText("后自动退款");
                break;
            case IN_PROGRESS:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(Long.valueOf(mConsultDetail.getEndRemainingSeconds() / 1000)));
                instruction_tv.setText("后咨询结束");
                break;
            case END:
                // Disposing here keeps leftover countdown ticks from overwriting the order-time
                // label with remaining seconds.
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.text_tips));
                left_time_tv.setText("订单时间：");
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_secondary));
                instruction_tv.setText(consultDetailVo.getCreateTime());
                break;
            default:
                break;
        }
    }

    /**
     * Disposes any earlier countdown so only one writes the label.
     */
    private void startCountDown(long time) {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // With zero seconds nothing is scheduled, so no tick at 0 arrives and no reload is
        // triggered.
        if (time == 0) {
            return;
        }
        // Example with time = 3: interval emits 0, 1, 2 at one-second steps, the map gives 2, 1,
        // 0, and take(3) then completes. interval runs off the main thread, so observeOn moves
        // label updates back onto it.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(time)
                .map(aLong -> time - aLong - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that the next startCountDown, the END layout or onDestroy can
                        // stop this countdown.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        left_time_tv.setText(formatSeconds(aLong));
                        // The final tick shows formatSeconds(0), an empty label, and reloads the
                        // detail so the bar moves to the next status.
                        if(aLong == 0){
                            refreshTopStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Example: 3725 gives h = 1, m = 2, s = 5, so "1小时2分5秒". 3605 has m = 0 and gives "1小时5秒". 0
     * gives an empty string.
     */
    private String formatSeconds(Long timeLong) {
        // 秒数转换成时分秒
        String tiemStr = "";
        long h = timeLong / 3600;
        long m = timeLong % (3600) / 60;
        long s = timeLong % (3600) % 60;
        // Seconds are always shown, even when they are 0; minutes are dropped only when hours are
        // present and minutes are 0.
        if (h > 0) {
            if (m == 0) {
                // 时、秒
                tiemStr = h + "小时" + s + "秒";
            } else {
                // 时、分、秒
                tiemStr = h + "小时" + m + "分" + s + "秒";
            }
        } else if (m > 0) {
            // 分、秒
            tiemStr = m + "分" + s + "秒";
        } else if (s > 0) {
            // 秒
            tiemStr = s + "秒";
        }
        return tiemStr;
    }

    /**
     * Installs the helper first, so it is already in place when the base class setup runs.
     */
    @Override
    protected void setUpView() {
        setChatFragmentHelper(mEaseChatFragmentHelper);
        super.setUpView();
    }


    /**
     * Messages tied to another user or group are skipped completely, with no list refresh and no
     * tone. All other messages are refreshed if they belong to this chat and always trigger the
     * notifier.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String groupId = null;
            // A message without a groupId attribute leaves groupId null, which later counts as
            // matching this group.
            try {
                groupId = message.getStringAttribute("groupId");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            if (message.getType() == EMMessage.Type.TXT) {
                ExtVo extVo = ExtMsgUtil.getExtVo(message);
                if (extVo != null) {
                    // Applies only to text messages that carry an ext payload; other messages fall
                    // through to the conversation check.
                    if (extVo.containsVisibleUser(mUserId) && (TextUtils.isEmpty(groupId) || groupId.equals(mGroupId))) {
                        if (extVo.isEndMsg()) {
                            // runOnUiThread is used because refreshTopStatus starts an AsyncTask,
                            // which must be executed on the main thread.
                            mActivity.runOnUiThread(() -> refreshTopStatus());
                        }
                    } else {
                        continue;
                    }
                }
            }
            // Group and chat-room messages are matched by recipient, single chats by sender; the
            // list refreshes when the sender, recipient or conversation id equals toChatUsername.
            String username = null;
            // 群组消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // 单聊消息
                username = message.getFrom();
            }
            // 如果是当前会话的消息，刷新聊天页面
            if (username.equals(toChatUsername) || message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
                messageList.refreshSelectLast();
                // Only messages whose groupId equals this chat's group are marked read; those
                // without a groupId stay unread.
                if (!TextUtils.isEmpty(groupId) && groupId.equals(mGroupId)) {
                    conversation.markMessageAsRead(message.getMsgId());
                }
            }
            // Runs for every message that was not skipped, including messages from other
            // conversations.
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }
    }

    /**
     * Disposing the countdown stops ticks from writing to views after destruction; unregistering
     * ends the NullEvent refreshes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        messageList.cancelAllTimers();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any NullEvent posted on the bus reloads the consult detail on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullEvent event) {
        refreshTopStatus();
    }

    /**
     * Fetches the consult detail in the background and applies it on the main thread.
     */
    private class GetConsultDetailTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params) {
            // Sends one parameter map, {consultId}, to method consultDetail of service
            // pcn.consult; mOrderInfoVo must be non-null here.
            List<Object> objs = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("consultId", mOrderInfoVo.consultId);
            objs.add(map);
            ResultModel<ConsultDetail> resultModel = HttpApi2.parserData(ConsultDetail.class, "*.jsonRequest", "pcn.consult", "consultDetail", objs);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> result) {
            super.onPostExecute(result);
            // A null result changes nothing on screen.
            if (result == null) {
                return;
            }
            // statue 1 is treated as success; any other value shows the result's own toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    mConsultDetail = result.data;
                    if (mConsultDetail.getConsultDetail() != null) {
                        // Copies the ids from the detail back onto the order info.
                        mOrderInfoVo.evaluateId = mConsultDetail.getConsultDetail().getEvaluationId();
                        mOrderInfoVo.orgId = mConsultDetail.getConsultDetail().getOrgId();
                        mOrderInfoVo.consultMpiId = mConsultDetail.getConsultDetail().getConsultMpiId();
                    }
                    setTopStatus();
                } else {
                    // A success with no data hides the status bar.
                    mTopLayout.setVisibility(View.GONE);
                }
            } else {
                result.showToast(getActivity());
            }
        }
    }

}
