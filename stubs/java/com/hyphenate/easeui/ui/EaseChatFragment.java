/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.ui.EaseChatFragment, as this app's
 * copy of EaseUI had it (rxPermissions and mContext for subclasses, loadMoreLocalMessage,
 * onConversationInit overridable). Arguments: "chatType" (1 single, 2 group, 3 chat room) and
 * "userId" (the other party or the group). Its layout holds the views with the ids message_list
 * (EaseChatMessageList) and input_menu (EaseChatInputMenu); a subclass may inflate its own. The
 * input menu's extend menu offers 拍照 (the camera writes a picture into the chat's image folder)
 * and 图片 (a picture picked from the gallery, copied there); either is sent as an image message.
 * The helper's onExtendMenuItemClick may take an item's tap first.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseResIds;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    static final int ITEM_TAKE_PICTURE = 1;
    static final int ITEM_PICTURE = 2;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected Handler handler = new Handler();
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected boolean isloading;
    protected boolean haveMoreData = true;
    protected int pagesize = 20;
    protected boolean isMessageListInited;
    protected Context mContext;
    protected RxPermissions rxPermissions;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected File cameraFile;

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        rxPermissions = new RxPermissions(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built in code rather than inflated from EaseUI's chat layout, so there is
        // no title bar, voice recorder or emoji panel. initView finds the two views by the id
        // names message_list and input_menu.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EaseChatMessageList list = new EaseChatMessageList(inflater.getContext());
        list.setId(EaseResIds.id(inflater.getContext(), "message_list"));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        EaseChatInputMenu menu = new EaseChatInputMenu(inflater.getContext());
        menu.setId(EaseResIds.id(inflater.getContext(), "input_menu"));
        root.addView(menu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        chatType = fragmentArgs == null ? CHATTYPE_SINGLE : fragmentArgs.getInt("chatType", CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs == null ? null : fragmentArgs.getString("userId");
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        messageList = (EaseChatMessageList) root.findViewById(EaseResIds.id(getActivity(), "message_list"));
        listView = messageList.getListView();
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        inputMenu = (EaseChatInputMenu) root.findViewById(EaseResIds.id(getActivity(), "input_menu"));
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        registerExtendMenuItem();
    }

    protected void registerExtendMenuItem() {
        EaseChatInputMenu.EaseChatExtendMenuItemClickListener listener = new EaseChatInputMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) return;
                if (itemId == ITEM_TAKE_PICTURE) selectPicFromCamera();
                else if (itemId == ITEM_PICTURE) selectPicFromLocal();
            }
        };
        // Only the camera and gallery items are registered; EaseUI's fragment also adds a location
        // item.
        inputMenu.registerExtendMenuItem("拍照", android.R.drawable.ic_menu_camera, ITEM_TAKE_PICTURE, listener);
        inputMenu.registerExtendMenuItem("图片", android.R.drawable.ic_menu_gallery, ITEM_PICTURE, listener);
    }

    /** The chat's image folder, as the chat client keeps it for the signed-in user (under the app's files). */
    private File imageDir() {
        PathUtil.getInstance().initDirs(null, EMClient.getInstance().getCurrentUser(), mContext);
        return PathUtil.getInstance().getImagePath();
    }

    protected void selectPicFromCamera() {
        cameraFile = new File(imageDir(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        Uri out = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", cameraFile);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
            sendImageMessage(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            sendPicByUri(data.getData());
        }
    }

    /** The picked picture, copied into the chat's image folder, is sent. */
    protected void sendPicByUri(Uri selectedImage) {
        File file = new File(imageDir(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mContext.getContentResolver().openInputStream(selectedImage);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("no picture at " + selectedImage);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            Toast.makeText(mContext, "找不到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(file.getAbsolutePath());
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    protected void setUpView() {
        // A chat room gets no conversation and no message list here. EaseUI's fragment joins the
        // room first and then sets up both.
        if (chatType != CHATTYPE_CHATROOM) {
            onConversationInit();
            onMessageListInit();
        }
        setRefreshLayoutListener();
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = msgs != null && msgs.size() > 0 ? msgs.get(0).getMsgId() : null;
            conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount);
        }
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType, chatFragmentHelper != null
                ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        if (conversation != null) messageList.setConversation(conversation);
        messageList.refreshSelectLast();
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onResendClick(EMMessage message) {
                // A resend tap does nothing here, unlike EaseUI, which asks for confirmation and
                // sends the failed message again.
                return false;
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) chatFragmentHelper.onMessageBubbleLongClick(message);
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) chatFragmentHelper.onAvatarClick(username);
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) chatFragmentHelper.onAvatarLongClick(username);
            }
        });
        isMessageListInited = true;
    }

    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreLocalMessage();
                    }
                }, 600);
            }
        });
    }

    protected void loadMoreLocalMessage() {
        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            List<EMMessage> messages;
            try {
                List<EMMessage> all = conversation.getAllMessages();
                messages = conversation.loadMoreMsgFromDB(all.size() == 0 ? "" : all.get(0).getMsgId(), pagesize);
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                messageList.refreshSeekTo(messages.size() - 1);
                if (messages.size() != pagesize) haveMoreData = false;
            } else {
                haveMoreData = false;
            }
            isloading = false;
        } else {
            Toast.makeText(getActivity(), "没有更多的消息了", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) messageList.refresh();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * This stub has no @ handling. EaseUI sends group text that mentions members as an @ message
     * carrying the em_at_list attribute.
     */
    protected void sendTextMessage(String content) {
        if (content == null || content.length() == 0) return;
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        sendMessage(message);
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) return;
        if (chatFragmentHelper != null) chatFragmentHelper.onSetMessageAttributes(message);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) messageList.refreshSelectLast();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String username;
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                username = message.getFrom();
            }
            if (username != null && username.equals(toChatUsername)) {
                messageList.refreshSelectLast();
                conversation.markMessageAsRead(message.getMsgId());
            }
            EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (isMessageListInited) messageList.refresh();
    }
}
