/*
 * Handles medical-record messages in a consultation chat. It builds RecordChatRow views, marks
 * incoming one-to-one messages as read, and opens an archive web page when the user taps a record
 * bubble they sent. The tap reads the message extension and parses its details into an
 * ExtRecordVo. The record's visit and hospital fields then become the query of a health H5 URL,
 * which is shown in NewWebViewActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.dallavan.hcn.pub.activity.home.NewWebViewActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtRecordVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.RecordChatRow;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

public class RecordChatRowPresenter extends EaseChatRowPresenter {
    /**
     * Order info given at construction. Only its isFzpy flag is read, to allow or block taps.
     */
    private OrderInfoVo mOrderInfoVo;

    public RecordChatRowPresenter(OrderInfoVo mOrderInfoVo) {
        this.mOrderInfoVo = mOrderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        // The order info is not passed to the row; it is used here only for tap handling.
        return new RecordChatRow(cxt, message, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        // Acked, group and chat-room messages are skipped. A failed ack is printed and otherwise
        // ignored.
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        // 这里处理event事件
        if (message.direct() == EMMessage.Direct.SEND) {
            // Only bubbles the user sent respond, and only when isFzpy is set. Received bubbles do
            // nothing.
            if (!mOrderInfoVo.isFzpy) {
                return;
            }

            // A message with no extension, or with details that parse to null, is ignored without
            // feedback.
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return;
            }
            ExtRecordVo recordVo = JSON.parseObject(extVo.details, ExtRecordVo.class);
            Log.e("recordVo==", JSON.toJSONString(recordVo));
            if (recordVo == null) {
                return;
            }

            // The activity is started from the application context, not from an activity, so it
            // needs the new-task flag.
            Intent intent = new Intent(AppContext.getContext(), NewWebViewActivity.class);

            LocalDataUtil.getInstance().getChatUserVo();
            intent.putExtra("title", "我的档案");
            // Record fields are joined straight into the query. For example, visitNo "V1",
            // hisPreVisitNo "H2", pastLocalOrgId "O3" and hospitalName "X" give
            // ?dcid=V1&jzlsh=H2&organizationId=O3&organizationName=X.
            intent.putExtra("url", H5ParamsUtil.mHealthH5Url + "/#/app-consulting-detail" +
                    "?dcid=" + recordVo.visitNo +
                    "&jzlsh=" + recordVo.hisPreVisitNo +
                    "&organizationId=" + recordVo.pastLocalOrgId +
                    "&organizationName=" + recordVo.hospitalName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }


}
