/*
 * Handles prescription messages in a consultation chat. It builds ChuFangChatRow views that share
 * one order info, marks incoming one-to-one messages as read, and opens an electronic prescription
 * web page when a received bubble is tapped. A tap parses the message extension into an
 * ExtChufangVo. GetConsultDetailTask then fetches the consult details off the main thread and, on
 * success, starts WebLookPrescriptionActivity through the activity given to setLoadingActivity.
 * That setter has to be called before any tap, because the task uses mActivity to build and start
 * the intent.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtChufangVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.ChuFangChatRow;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChuFangChatRowPresenter extends EaseChatRowPresenter {

    /**
     * Order info shared with every row this presenter creates. Its isFzpy flag decides whether
     * taps on received bubbles do anything.
     */
    private OrderInfoVo mOrderInfoVo;
    private XBaseActivity mActivity;

    public ChuFangChatRowPresenter(OrderInfoVo mOrderInfoVo) {
        this.mOrderInfoVo = mOrderInfoVo;
    }

    /**
     * Supplies the activity used as the intent context and launcher for the prescription page.
     */
    public void setLoadingActivity(XBaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChuFangChatRow(cxt, message, position, adapter, mOrderInfoVo);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        // Sends a read receipt only for unacked one-to-one messages; acked, group and chat-room
        // messages are skipped. A failure to send is only printed, so the row is still shown.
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
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // Only bubbles the user received react to a tap, and only when the order's isFzpy flag
            // is set. Sent bubbles fall through with no action.
            if (!mOrderInfoVo.isFzpy) {
                return;
            }

            // Each missing stage ends the tap silently without feedback: no extension, or details
            // that parse to null.
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return;
            }
            ExtChufangVo vo = JSON.parseObject(extVo.details, ExtChufangVo.class);
            if (vo == null) {
                return;
            }
            // The request runs on an AsyncTask so the UI thread is not blocked. A new task is
            // created for every tap.
            new GetConsultDetailTask(vo.consultId, vo.prescribeIdList).execute();
        }
    }

    // 获取问诊详情后打开电子处方页面
    private class GetConsultDetailTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {
        /**
         * Consult id and prescription ids are captured when the bubble is tapped and kept for the
         * whole life of this task.
         */
        String consultId;
        List<String> prescribeIdList;

        public GetConsultDetailTask(String consultId, List<String> prescribeIdList) {
            this.consultId = consultId;
            this.prescribeIdList = prescribeIdList;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params) {
            // The request body is a one-element list holding a map with only the consultId key,
            // for example [{"consultId": "123"}].
            List<Object> list = new ArrayList<Object>();
            Map<String, String> params2 = new HashMap<>();
            params2.put("consultId", consultId);
            list.add(params2);
            return HttpApi2.parserData(ConsultDetail.class, "*.jsonRequest", "pcn.consult", "consultDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> result) {
            super.onPostExecute(result);
            // A statue of 1 marks success. Any other status with a non-null result shows the
            // server message as a short toast, and a null result does nothing.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    ConsultDetailVo consultDetail = result.data.getConsultDetail();
                    // 跳转到页面
                    JSONArray jsonArray = new JSONArray(prescribeIdList);
                    Intent intent = new Intent(mActivity, WebLookPrescriptionActivity.class);
                    // The page URL is the distribution H5 base plus a hash route. Its query fixes
                    // type=2, queryType=1 and from=app, leaves dcid and localOrgId empty, and
                    // fills consultId and patientMpiId from the fetched detail and token from
                    // local storage.
                    intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe?" +
                            "type=2&dcid=&localOrgId=&queryType=1&consultId=" +
                            consultDetail.getConsultId() + "&patientMpiId=" +
                            consultDetail.getConsultMpiId() + "&token=" +
                            LocalDataUtil.getInstance().getAccessToken() + "&from=app");
                    intent.putExtra("title", "电子处方");
                    // The fetched ConsultDetailVo also travels as the "item" extra, next to the
                    // URL and the title.
                    intent.putExtra("item", consultDetail);
                    mActivity.startActivity(intent);
                }
            } else if (result != null) {
                ToastUtil.showShort(result.message);
            }

        }
    }

}
