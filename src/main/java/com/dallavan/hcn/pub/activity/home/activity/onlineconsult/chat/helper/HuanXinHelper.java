/*
 * Sets up and listens to the Hyphenate chat SDK through one lazily created shared helper.
 * initHuanXin starts EaseUI with fixed options, then installs the avatar options, a profile
 * provider that reads ChatUserVo records cached by username, and a connection listener.
 * registerMessageListener adds one listener to the chat manager. Each received message is checked
 * against the visibility list in its ext data, and a notification may be raised with the Intent
 * given earlier to setNotifyIntent. Each recalled message is replaced locally by a saved
 * placeholder text message. setNotifyIntent should therefore run before messages arrive, or the
 * notifier gets a null Intent.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatUserVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.msg.RefreshEvent;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.util.EMLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HuanXinHelper {
    /**
     * Built on the first getInstance call; the synchronized accessor stops two threads from each
     * creating an instance.
     */
    private static HuanXinHelper instance;

    /**
     * Passed unchanged to the notifier for every notification raised in onMessageReceived; stays
     * null until setNotifyIntent is called.
     */
    private Intent mNotifyIntent;
    /**
     * Compared against the top activity to tell whether the chat screen is currently showing.
     */
    private final static String ZXWZ_CHAT_ACTIVITY = "OnLineCosultChatDetailActivity";

    /**
     * @return 判断是否允许提示音和震动
     */
    public static boolean isSoundAndVibrateAllowed() {
        // Returns false only when the app is in the foreground and the chat screen is on top: for
        // example, foreground with chat on top gives false, and background gives true whatever
        // activity is on top.
        final boolean isAppOnForeground = AppUtil.isAppOnForeground();
        boolean onChatUI = ActivityUtil.isTopActivity(ZXWZ_CHAT_ACTIVITY);
        return !isAppOnForeground || !onChatUI;
    }

    public static synchronized HuanXinHelper getInstance() {
        if (instance == null) {
            instance = new HuanXinHelper();
        }
        return instance;
    }

    /**
     * Returns this so the call can be chained, as in
     * getInstance().setNotifyIntent(intent).initHuanXin(context).
     */
    public HuanXinHelper setNotifyIntent(Intent intent) {
        mNotifyIntent = intent;
        return this;
    }

    /**
     * 初始化环信
     */
    public void initHuanXin(Context context) {
        // The later setup steps run only when EaseUI.init reports success; on false, no avatar
        // options, profile provider or connection listener is installed.
        if (EaseUI.getInstance().init(context, getEMOptions())) {
            // debug mode, you'd better set it to false, if you want release your App officially.
            EMClient.getInstance().setDebugMode(false);

            // 初始化头像形状
            setCircleAvatar();
            // 设置用户基本信息提供者
            setUserProfileProvider();
            // 添加连接状态监听
            addConnectionListener();

        }
    }

    /**
     * 获取环信Options
     */
    private EMOptions getEMOptions() {
        // Built fresh on each call and used only for the init in initHuanXin.
        EMOptions options = new EMOptions();

        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        // 设置是否需要已读回执
        options.setRequireAck(true);

        // 设置是否需要送达回执
        options.setRequireDeliveryAck(false);

        return options;
    }

    /**
     * 设置头像形状为圆形
     */
    private void setCircleAvatar() {
        EaseAvatarOptions avatarOptions = new EaseAvatarOptions();
        avatarOptions.setAvatarShape(1);
        EaseUI.getInstance().setAvatarOptions(avatarOptions);
    }

    /**
     * 设置用户基本信息提供者
     */
    private void setUserProfileProvider() {
        // EaseUI calls this provider whenever it needs an avatar or nickname to display for a
        // username.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

            @Override
            public EaseUser getUser(String username) {
                // 获取环信ChatUserVo信息，包含：头像、昵称
                EaseUser user = new EaseUser(username);
                // The cache key is the username itself; when nothing is stored, the returned user
                // carries only its username, with no avatar or nickname.
                ChatUserVo chatUserVo = SPUtil.getInstance().getObject(username, ChatUserVo.class);
                if (null != chatUserVo) {
                    user.setAvatar(chatUserVo.avatar);
                    user.setNickname(chatUserVo.nickName);
                }
                return user;
            }
        });
    }

    /**
     * 添加连接状态监听
     */
    private void addConnectionListener() {
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Each listed code sets a log text; any other code leaves msg empty, so only an
                // empty entry is logged.
                String msg = "";
                if (error == 207) {
                    msg = "account_removed";
                } else if (error == 206) {
                    // Code 206 is the only case that goes beyond logging: it posts an
                    // "SSOLoginEvent" event on EventBus carrying the localized account-conflict
                    // text, for a subscriber to act on.
                    msg = ResUtil.getStr(R.string.common_account_conflict);
                    EventBus.getDefault().post(new Event<>("SSOLoginEvent", msg));
                } else if (error == 305) {
                    msg = "user_forbidden";
                } else if (error == 216) {
                    msg = "kicked_by_change_password";
                } else if (error == 217) {
                    msg = "kicked_by_another_device";
                }
                LogUtil.e("TAG", msg);
            }

            @Override
            public void onConnected() {

            }
        });
    }

    /**
     * 取消聊天通知
     */
    public void cancelChatNotify() {
        // Cancels only the notification under the notifier's own notify id; notifications under
        // other ids remain.
        EaseUI.getInstance().getNotifier().getNotificationManager().cancel(EaseUI.getInstance().getNotifier().getNotifyId());
    }

    // 消息监听
    protected void registerMessageListener() {
        // 创建好环信消息监听对象
        EMMessageListener messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {

                // 有新消息接收，刷新未读消息数量
                EventBus.getDefault().post(new RefreshEvent());

                for (EMMessage message : messages) {
                    // goOn stays true for non-text messages, and for text messages with no ext
                    // data or no locally stored user.
                    boolean goOn = true;

                    // 文本消息带扩展信息时，判断当前用户是否可见
                    if (message.getType() == EMMessage.Type.TXT) {
                        ExtVo extVo = ExtMsgUtil.getExtVo(message);
                        ChatUserVo chatUserVo = LocalDataUtil.getInstance().getChatUserVo();
                        if (null != extVo && null != chatUserVo) {
                            // For example, a visibility list that names only another user hides
                            // the message from the current user, and no notification is raised.
                            if (!extVo.containsVisibleUser(chatUserVo.userName)) {
                                goOn = false;
                            }
                        }
                    }

                    // 只显示应显示的消息
                    if (goOn) {
                        // Skipped while the chat screen is in the foreground, because
                        // isSoundAndVibrateAllowed is then false.
                        if (isSoundAndVibrateAllowed()) {
                            // 发出通知
                            EaseUI.getInstance().getNotifier()
                                    .setNotifyIntent(mNotifyIntent)
                                    .notify(message);
                            // Reads the notifier's notification after notify(message) has run for
                            // this message.
                            BadgeUtil.setNotification(getNotification());
                        }
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // Command messages are only logged with their action; no other handling happens
                // here.
                for (final EMMessage message : messages) {
                    EMLog.d("TAG", "receive command message");
                    //获取消息body
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    //获取自定义action
                    final String action = cmdMsgBody.action();
                    EMLog.d("TAG", String.format("Command：action:%s,message:%s", action, message.toString()));

                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {

                for (EMMessage msg : messages) {
                    // A recalled group message that mentioned this user removes its group from the
                    // @-me tracking.
                    if (msg.getChatType() == EMMessage.ChatType.GroupChat && EaseAtMessageHelper.get().isAtMeMsg(msg)) {
                        EaseAtMessageHelper.get().removeAtMeGroup(msg.getTo());
                    }

                    // Builds a placeholder received text message saying the sender recalled a
                    // message. It is stamped with the recalled message's time so it sorts into the
                    // same place, marked read, flagged "message_recall" and saved locally only;
                    // nothing is sent.
                    EMMessage msgNotification = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    EMTextMessageBody txtBody = new EMTextMessageBody(String.format("%1$s 撤回了一条消息", msg.getFrom()));
                    msgNotification.addBody(txtBody);
                    msgNotification.setFrom(msg.getFrom());
                    msgNotification.setTo(msg.getTo());
                    msgNotification.setUnread(false);
                    msgNotification.setMsgTime(msg.getMsgTime());
                    msgNotification.setLocalTime(msg.getMsgTime());
                    msgNotification.setChatType(msg.getChatType());
                    msgNotification.setAttribute("message_recall", true);
                    msgNotification.setStatus(EMMessage.Status.SUCCESS);
                    EMClient.getInstance().chatManager().saveMessage(msgNotification);

                }

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                EMLog.d("TAG", "change:");
                EMLog.d("TAG", "change:" + change);
            }
        };

        // 注册环信消息监听对象
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    /**
     * Returns whatever notification the EaseUI notifier currently holds.
     */
    private Notification getNotification() {
        return EaseUI.getInstance().getNotifier().getNotification();
    }

}
