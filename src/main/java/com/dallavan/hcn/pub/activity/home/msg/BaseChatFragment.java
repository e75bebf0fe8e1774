/*
 * Builds a chat screen on the EaseUI chat fragment that shows a patient's conversation from local
 * storage and fetches older records from the server when local history runs out. onCreate reads
 * the group id, patient IM user name and login user id from the arguments. onConversationInit
 * opens the conversation and, once storage permission is granted, starts a first download.
 * loadMoreLocalMessage pages older messages from the local database and falls back to the server
 * when none are left. One lazily built DownloadChatRecordHelper sends its results to three
 * listeners that branch on isLoadMore and update the inherited isloading, haveMoreData and
 * refresh-spinner state.
 */
package com.dallavan.hcn.pub.activity.home.msg;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.DownloadChatRecordHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 聊天室
 */
public abstract class BaseChatFragment extends EaseChatFragment {

    /**
     * These three ids are set only in onCreate from the fragment arguments and stay null if an
     * argument is absent.
     */
    private String mPatientImUserName;  //病人账号环信id
    private String mGroupId;            // 服务Id（群组Id）
    private String mUserId;             // 账号Id

    // 聊天记录下载帮助类
    private DownloadChatRecordHelper mDownloadChatRecordHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // mGroupId stays null when no "chatGroup" parcelable was passed, and it is still sent
            // to the server download as is.
            ChatGroupVo chatGroupVo = getArguments().getParcelable("chatGroup");
            if (null != chatGroupVo) {
                this.mGroupId = chatGroupVo.groupId;
            }
            this.mPatientImUserName = bundle.getString("userId"); // 病人账号环信id
            this.mUserId = bundle.getString("loginUserId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    /**
     * 初始化聊天记录
     */
    @Override
    protected void onConversationInit() {
        // Passing true as the last argument creates the conversation if it does not exist yet, so
        // later calls on conversation have an object to work with.
        conversation = EMClient.getInstance().chatManager().getConversation(mPatientImUserName,
                EaseCommonUtils.getConversationType(chatType), true);

        // 申请权限：文件写入（WRITE_EXTERNAL_STORAGE）和 读取（READ_EXTERNAL_STORAGE），获得后下载聊天记录
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // An empty anchor id with isLoadMore false is the first-entry
                            // download. Success, empty and failure all end in loadMsg, so local
                            // history is shown whatever the server returns.
                            downloadMsgRecords("", false);

                        } else {
                            // When permission is denied, only the toast is shown and loadMsg is
                            // not reached on this path.
                            Toast.makeText(mContext , "获取文件存储权限失败" , Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void loadMoreLocalMessage() {
        // Paging runs only when the top row is visible, no load is in progress and more data is
        // expected. Otherwise the no-more toast is shown and the spinner stops.
        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            String msgId;
            List<EMMessage> messages;
            try {
                // The oldest in-memory message is the anchor for loading older ones. An empty
                // string is used when nothing is loaded yet.
                if (conversation.getAllMessages().size() == 0) {
                    msgId = "";
                } else {
                    msgId = conversation.getAllMessages().get(0).getMsgId();
                }
                messages = conversation.loadMoreMsgFromDB(msgId, pagesize);
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                // This keeps the view at the last of the newly prepended messages. For example, 20
                // loaded messages seek to index 19.
                messageList.refreshSeekTo(messages.size() - 1);
                isloading = false;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // 本地没有更多记录时从服务器下载
                downloadMsgRecords(msgId, true);
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 下载聊天记录
     */
    private void downloadMsgRecords(String msgId, boolean isLoadMore) {

        // The helper is built once and reused, so the listeners below serve every later download.
        if (mDownloadChatRecordHelper == null) {
            // 下载聊天记录完成后回调
            mDownloadChatRecordHelper = new DownloadChatRecordHelper(getActivity())
                    .setOnDownloadSuccessListener(new DownloadChatRecordHelper.OnDownloadSuccessListener() {
                        @Override
                        public void downLoadSuccess(List<EMMessage> messages, boolean isLoadMore) {
                            // 从本地加载已下载的聊天记录
                            conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), pagesize);

                            // 更新页面
                            if (isLoadMore) {
                                messageList.refreshSeekTo(messages.size() - 1);
                                // A full page means the server may have more. For example, with
                                // pagesize 20, a download of 12 sets this to false, and later
                                // pull-downs only show the toast.
                                haveMoreData = messages.size() == pagesize;
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;

                            } else {
                                loadMsg();
                                messageList.refreshSelectLast();
                            }
                        }
                    }).setOnDownloadEmptyListener(new DownloadChatRecordHelper.OnDownloadEmptyListener() {
                        @Override
                        public void downLoadEmpty(boolean isLoadMore) {
                            if (isLoadMore) {
                                // Nothing came back for older records, so paging ends here.
                                haveMoreData = false;
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;

                            } else {
                                loadMsg();
                                messageList.refreshSelectLast();
                            }
                        }
                    }).setOnDownloadFailedListener(new DownloadChatRecordHelper.OnDownloadFailedListener() {
                        @Override
                        public void downLoadFailed(boolean isLoadMore) {
                            // haveMoreData is left as it was, so pulling down again retries the
                            // download.
                            if (isLoadMore) {
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;

                            } else {
                                loadMsg();
                                messageList.refreshSelectLast();
                            }
                        }
                    });
        }

        // The anchor id and the mode flag are passed through, and the flag comes back to the
        // listener that the helper calls.
        mDownloadChatRecordHelper.downloadChatRecords(msgId, mGroupId, mUserId, isLoadMore);
    }

    /**
     * 刷新加载完最新一页聊天记录(初进入页面)
     */
    private void loadMsg() {
        int loadCount;
        List<EMMessage> msgList = conversation.getAllMessages();
        if (msgList != null) {
            loadCount = msgList.size();
        } else {
            loadCount = 0;
        }
        // 已加载的记录不足一页且本地还有更多时，补齐一页
        if (loadCount < conversation.getAllMsgCount() && loadCount < pagesize) {
            String msgId = null;
            if (msgList != null && msgList.size() > 0) {
                msgId = msgList.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pagesize - loadCount);
        }
    }

}
