/*
 * Fetches a page of chat history from the consult service, stores it in the EMClient chat
 * manager's local message store, and reports the outcome through three optional listeners. Each
 * public download method starts an AsyncTask. The task's background step sends the query, and its
 * onPostExecute, on the UI thread, sorts the result into failure, empty, or a list to save. Saving
 * runs on a new thread that turns each MessageVo into an EMMessage, downloading image and voice
 * files into a per-conversation folder, then posts the success or empty callback back through the
 * activity. The listener fields are read only when an outcome is delivered, so an outcome whose
 * listener is unset passes silently.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.BitmapUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.BodyVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.MessageVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.LogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;

/**
 * @Description: 下载聊天记录的工具类
 */
public class DownloadChatRecordHelper {
    /**
     * Used to post callbacks with runOnUiThread and to show toasts for failed results, so it must
     * stay valid until every started download has reported.
     */
    private Activity mActivity;

    public DownloadChatRecordHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 下载聊天记录的方法
     *
     * @param msgId   对应 MessageVo 对象的 msgId 参数
     * @param groupId 对应 MessageVo 对象的 groupId 参数
     * @param userId  对应 MessageVo 对象的 from 参数
     *                userId 是当前用户的 userId
     */
    public void downloadChatRecords(String msgId, String groupId, String userId, boolean isRefresh) {
        // The page size is fixed at 20. userId becomes the fromUser that decides whether each
        // saved message counts as sent or received.
        new GetChatRecordTask(groupId, msgId, 20, userId, isRefresh).execute();
    }

    /**
     * Queries history by the toUserId and timestamp range instead of by group and message id.
     * toUserId is also passed on as fromUser, so messages whose sender equals toUserId are saved
     * as sent ones.
     */
    public void downloadAllChatRecords(String timestamp, String beginTimestamp, String toUserId, boolean isRefresh) {
        new GetAllChatRecordTask(timestamp, beginTimestamp, toUserId, isRefresh).execute();
    }

    /**
     * Handshake flag shared by createImgMsg, createVoiceMsg and downloadFile: downloadFile sets it
     * true in its finally block, and each waiter resets it to false after its wait so the next
     * file starts unset.
     */
    private boolean mIsDownLoadSuccess;

    /**
     * 把聊天记录保存到本地
     */
    private void saveChatRecordToLocal(final List<MessageVo> msgList, final String fromUser, final boolean isRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects only messages saved in this pass; its size decides between the success
                // and the empty callback.
                final List<EMMessage> list = new ArrayList<>();
                for (MessageVo vo : msgList) {
                    // Messages whose id is already stored locally are skipped, so overlapping
                    // pages add no duplicates. If every message in a page is already stored, the
                    // empty listener fires even though the server returned data.
                    if (EMClient.getInstance().chatManager().getMessage(vo.msg_id) != null) {
                        continue;
                    }
                    // Messages without a sender or receiver are dropped here, before
                    // createCommonMessage compares vo.from.
                    if (TextUtils.isEmpty(vo.from) || TextUtils.isEmpty(vo.to)) {
                        continue;
                    }

                    EMMessage message = null;
                    String msgType = vo.getMsgType();
                    // Types other than txt, img and audio leave message null, so those records are
                    // neither saved nor reported.
                    switch (msgType) {
                        case "txt": // 文本消息
                            message = createTextMsg(vo, fromUser);
                            break;
                        case "img": // 图片消息
                            message = createImgMsg(vo, fromUser);
                            break;
                        case "audio": // 音频消息
                            message = createVoiceMsg(vo, fromUser);
                            break;
                    }
                    if (message != null) {
                        EMClient.getInstance().chatManager().saveMessage(message);
                        list.add(message);
                    }
                }

                // Moves the final callback to the main thread, matching the failure and empty
                // callbacks that onPostExecute already delivers there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            if (mOnDownloadSuccessListener != null) {
                                mOnDownloadSuccessListener.downLoadSuccess(list, isRefresh);
                            }
                        } else {
                            if (mOnDownloadEmptyListener != null) {
                                mOnDownloadEmptyListener.downLoadEmpty(isRefresh);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 根据 from 和 fromUser 判断是发送还是接受
     */
    private EMMessage createCommonMessage(MessageVo vo, String fromUser, EMMessage.Type messageType) {
        EMMessage message;
        // The constructor is chosen from vo.from, while the direction set below comes from
        // vo.payload.from. For example, with fromUser "u1" and payload.from "u1", the direction is
        // SEND.
        if (vo.from.equals(fromUser)) {
            message = EMMessage.createSendMessage(messageType);
        } else {
            message = EMMessage.createReceiveMessage(messageType);
        }
        // Restored history is marked as already completed rather than pending.
        message.setStatus(EMMessage.Status.SUCCESS);
        // Keeping the server's msg_id lets the getMessage(vo.msg_id) check in
        // saveChatRecordToLocal recognise this message on later downloads.
        message.setMsgId(vo.msg_id);
        message.setMsgTime(vo.timestamp);
        message.setDirection(vo.payload.from.equals(fromUser) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
        message.setTo(vo.payload.to); // 接收方的 userName
        message.setFrom(vo.payload.from); // 发送方的 userName
        // Any chat_type other than exactly "groupchat", including an unknown one, becomes a single
        // chat.
        message.setChatType(vo.chat_type.equals("groupchat") ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        return message;
    }

    /**
     * 创建 图片消息
     */
    private EMMessage createImgMsg(MessageVo vo, String fromUser) {
        EMMessage message = createCommonMessage(vo, fromUser, EMMessage.Type.IMAGE);
        if (vo.payload != null && vo.payload.bodies != null) {
            if (vo.payload.bodies == null || vo.payload.bodies.size() <= 0) {
                return message;
            }
            // Only the first body of the payload is used.
            BodyVo bodyVo = vo.payload.bodies.get(0);
            if (bodyVo == null) {
                return message;
            }
            // Returns null when the folder would fall outside the app's files directory or cannot
            // be created; the message is then returned without an image body.
            String dir = getVoiceLocalPath(fromUser, vo.to);
            if (dir == null) {
                return message;
            }
            // 下载 图片消息 保存到本地，再生成缩略图
            String uri = dir + System.currentTimeMillis() + ".jpg";
            downloadFile(bodyVo.url, uri);
            // downloadFile runs the request synchronously on this same save thread and sets the
            // flag in its finally block, so the flag is already true when it returns, whether the
            // download succeeded or failed.
            while (!mIsDownLoadSuccess) {
                SystemClock.sleep(100);
            }
            mIsDownLoadSuccess = false;

            String path = dir + System.currentTimeMillis() + "thumbnail.jpg";
            // The thumbnail is decoded from the just-downloaded file and rewritten as a JPEG at
            // quality 100 to the thumbnail path.
            Bitmap bitmap = BitmapUtil.getBitmap(uri, 4);
            File file = new File(path);
            try {
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image body points at the two local files, not at the remote URL.
            EMImageMessageBody messageBody = new EMImageMessageBody(new File(uri), new File(path));
            message.addBody(messageBody);
        }
        return message;
    }

    /**
     * 创建 语音消息
     */
    private EMMessage createVoiceMsg(MessageVo vo, String fromUser) {
        EMMessage message = createCommonMessage(vo, fromUser, EMMessage.Type.VOICE);
        if (vo.payload != null && vo.payload.bodies != null) {
            if (vo.payload.bodies == null || vo.payload.bodies.size() <= 0) {
                return message;
            }

            BodyVo bodyVo = vo.payload.bodies.get(0);
            if (bodyVo == null) {
                return message;
            }

            // Voice files go into the same per-user, per-peer folder as images and are named by
            // timestamp with an .amr suffix.
            String path = getVoiceLocalPath(fromUser, vo.to);
            if (path == null) {
                return message;
            }
            // 下载 语音消息保存到本地
            path += System.currentTimeMillis() + ".amr";
            downloadFile(bodyVo.url, path);
            while (!mIsDownLoadSuccess) {
                SystemClock.sleep(100);
            }
            mIsDownLoadSuccess = false;

            // The duration comes from the server body's length field.
            EMVoiceMessageBody messageBody = new EMVoiceMessageBody(new File(path), bodyVo.length);
            message.addBody(messageBody);
        }
        return message;
    }

    private void downloadFile(final String urlString, final String fileName) {
        LogUtil.d("TAG", "remoteUrl: " + urlString);
        // A new client is built on each call. execute() below blocks, which is why callers run
        // this on the save thread and not the main thread.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(urlString)
                .build();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Copies the response in 1 KB chunks. A null body leaves no file behind, yet the
            // waiter is still released.
            ResponseBody body = client.newCall(request).execute().body();
            if (body != null) {
                is = body.byteStream();
                fos = new FileOutputStream(new File(fileName));
                byte[] buffer = new byte[1024];
                int ch;
                while ((ch = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, ch);
                }
                body.close();
            }
        } catch (Exception e) {
            LogUtil.e("TAG", "download of chat img or voice file failed , download url = " +
                    urlString + " , Exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 无论成功与否都结束等待
            mIsDownLoadSuccess = true;
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds <external storage>/Android/data/<package>/files/<fromUser>/<toUser>/ and returns it
     * with a trailing slash, so callers can append a file name directly.
     */
    private String getVoiceLocalPath(String fromUser, String toUser) {
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/Android/data/")
                .append("com.dallavan.mhealthp.jkcs.baoshihua")
                .append("/files/");
        File baseDir = new File(builder.toString());
        builder.append(fromUser)
                .append("/")
                .append(toUser)
                .append("/");
        File file = new File(builder.toString());
        // Rejects user names that resolve outside the base folder. For example, a fromUser of
        // "../../x" resolves above files/, so null is returned and no file is written.
        if (!isInsideDir(baseDir, file)) {
            return null;
        }
        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (result) {
                return builder.toString();
            }
            return null;
        }
        return builder.toString();
    }

    private boolean isInsideDir(File baseDir, File file) {
        try {
            // The trailing separator keeps a sibling folder from matching. Base "/a/files/" is not
            // a prefix of "/a/filesX/", which a bare startsWith on "/a/files" would accept.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return (file.getCanonicalPath() + File.separator).startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 创建 文本消息
     */
    private EMMessage createTextMsg(MessageVo vo, String fromUser) {
        EMMessage message = createCommonMessage(vo, fromUser, EMMessage.Type.TXT);
        if (vo.payload != null) {
            // 设置 文本消息 内容
            if (vo.payload.bodies != null && vo.payload.bodies.size() > 0) {
                BodyVo bodyVo = vo.payload.bodies.get(0);
                if (bodyVo == null) {
                    return message;
                }
                // Only the first body's msg becomes the text.
                EMTextMessageBody textMessageBody = new EMTextMessageBody(bodyVo.msg);
                message.addBody(textMessageBody);
            }

            // 设置 扩展消息
            if (!TextUtils.isEmpty(vo.payload.ext)) {
                // The ext JSON is copied into message attributes under the names that ExtMsgUtil
                // reads back.
                ExtVo extVo = JSON.parseObject(vo.payload.ext, ExtVo.class);
                if (extVo == null) {
                    return message;
                }
                if (extVo.visibleUserName != null && extVo.visibleUserName.size() > 0) {
                    // Converted to an org.json JSONArray because ExtMsgUtil.getVisibleUserNameList
                    // reads this attribute with getJSONArrayAttribute.
                    JSONArray array = new JSONArray();
                    for (String s : extVo.visibleUserName) {
                        array.put(s);
                    }
                    message.setAttribute("visibleUserName", array);
                }
                message.setAttribute("displayStyle", extVo.displayStyle);
                message.setAttribute("contentType", extVo.contentType);
                message.setAttribute("details", extVo.details);
                message.setAttribute("fromUserInfo", extVo.fromUserInfo);
                message.setAttribute("toUserInfo", extVo.toUserInfo);
                message.setAttribute("groupId", extVo.groupId);
                message.setAttribute("consultId", extVo.consultId);
                message.setAttribute("consultType", extVo.consultType);
            }
        }
        return message;
    }

    /**
     * 获取历史聊天记录成功监听器
     */
    public DownloadChatRecordHelper setOnDownloadSuccessListener(OnDownloadSuccessListener listener) {
        // Each setter returns this so the listeners can be chained onto construction.
        mOnDownloadSuccessListener = listener;
        return this;
    }

    public interface OnDownloadSuccessListener {
        void downLoadSuccess(List<EMMessage> msgList, boolean isRefresh);
    }

    private OnDownloadSuccessListener mOnDownloadSuccessListener;

    /**
     * 获取历史聊天记录为空时监听器
     */
    public DownloadChatRecordHelper setOnDownloadEmptyListener(OnDownloadEmptyListener listener) {
        mOnDownloadEmptyListener = listener;
        return this;
    }

    public interface OnDownloadEmptyListener {
        void downLoadEmpty(boolean isRefresh);
    }

    private OnDownloadEmptyListener mOnDownloadEmptyListener;

    /**
     * 获取历史聊天记录失败时监听器
     */
    public DownloadChatRecordHelper setOnDownloadFailedListener(OnDownloadFailedListener listener) {
        mOnDownloadFailedListener = listener;
        return this;
    }

    public interface OnDownloadFailedListener {
        void downLoadFailed(boolean isRefresh);
    }

    private OnDownloadFailedListener mOnDownloadFailedListener;

    /**
     * 根据 groupId 获取聊天记录的异步类
     */
    private class GetChatRecordTask extends AsyncTask<Void, Void, ResultModel<List<MessageVo>>> {
        /**
         * Holds the query keys and the isRefresh flag, which is echoed unchanged to whichever
         * listener fires.
         */
        public GetChatRecordTask(String groupId, String msgId, int total, String fromUserId, boolean isRefresh) {
            this.groupId = groupId;
            this.msgId = msgId;
            this.total = total;
            this.fromUserId = fromUserId;
            this.isRefresh = isRefresh;
        }

        String groupId;
        String msgId;
        int total;
        String fromUserId;
        boolean isRefresh;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<MessageVo>> doInBackground(Void... params) {
            List<Object> objInfo = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("groupId", groupId);
            map.put("msgId", msgId);
            map.put("total", total);
            objInfo.add(map);
            // The request body is a one-element list holding the key map, sent to
            // queryEasemobChatMessages on pcn.consultImEasemobService.
            return HttpApi2.parserArray(MessageVo.class, "*.jsonRequest",
                    "pcn.consultImEasemobService",
                    "queryEasemobChatMessages", objInfo);
        }

        @Override
        protected void onPostExecute(ResultModel<List<MessageVo>> result) {
            super.onPostExecute(result);
            // Any statue other than 1 counts as failure. Non-null failing results also call
            // result.showToast before the failed listener runs.
            if (result == null || result.statue != 1) {
                if (result != null) {
                    result.showToast(mActivity);
                }
                if (mOnDownloadFailedListener != null) {
                    mOnDownloadFailedListener.downLoadFailed(isRefresh);
                }
                return;
            }
            // A null list is reported as a failure, while an empty list is reported as empty
            // below.
            if (result.list == null) {
                if (mOnDownloadFailedListener != null) {
                    mOnDownloadFailedListener.downLoadFailed(isRefresh);
                }
                return;
            }
            List<MessageVo> msgList = result.list;
            if (msgList == null || msgList.size() == 0) {
                if (mOnDownloadEmptyListener != null) {
                    mOnDownloadEmptyListener.downLoadEmpty(isRefresh);
                }
                return;
            }
            // A non-empty page is handed to the save thread, which sends the final success or
            // empty callback later.
            saveChatRecordToLocal(msgList, fromUserId, isRefresh);
        }
    }

    /**
     * Same flow as GetChatRecordTask, but it queries by peer and time range.
     */
    private class GetAllChatRecordTask extends AsyncTask<Void, Void, ResultModel<List<MessageVo>>> {
        String timestamp;
        String beginTimestamp;
        String toUserId;
        boolean isRefresh;

        public GetAllChatRecordTask(String timestamp, String beginTimestamp, String toUserId, boolean isRefresh) {
            this.timestamp = timestamp;
            this.beginTimestamp = beginTimestamp;
            this.toUserId = toUserId;
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<MessageVo>> doInBackground(Void... params) {
            List<Object> objInfo = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("toUserId", toUserId);
            map.put("beginTimestamp", beginTimestamp);
            map.put("timestamp", timestamp);
            objInfo.add(map);
            // Sends toUserId, beginTimestamp and timestamp to queryHistoryEasemobChatMessages on
            // the same service.
            return HttpApi2.parserArray(MessageVo.class, "*.jsonRequest",
                    "pcn.consultImEasemobService",
                    "queryHistoryEasemobChatMessages", objInfo);
        }

        @Override
        protected void onPostExecute(ResultModel<List<MessageVo>> result) {
            super.onPostExecute(result);
            if (result == null || result.statue != 1) {
                if (result != null) {
                    result.showToast(mActivity);
                }
                if (mOnDownloadFailedListener != null) {
                    mOnDownloadFailedListener.downLoadFailed(isRefresh);
                }
                return;
            }
            if (result.list == null) {
                if (mOnDownloadFailedListener != null) {
                    mOnDownloadFailedListener.downLoadFailed(isRefresh);
                }
                return;
            }
            List<MessageVo> msgList = result.list;
            if (msgList == null || msgList.size() == 0) {
                if (mOnDownloadEmptyListener != null) {
                    mOnDownloadEmptyListener.downLoadEmpty(isRefresh);
                }
                return;
            }
            // toUserId serves as the fromUser that decides the direction of each saved message.
            saveChatRecordToLocal(msgList, toUserId, isRefresh);
        }
    }
}
