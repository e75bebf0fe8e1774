/*
 * Handles evaluation messages in a consultation chat. It builds EvaluateChatRow views and, on a
 * bubble tap, asks the server for the consult's evaluation id before choosing which screen to
 * open. The contentType given to the constructor picks the path: 4 leads to the write-evaluation
 * flow, and any other value leads to the view-evaluation screen. GetSchedulDataTask reads
 * consultId, and its result handlers read mOrderInfoVo and mActivity. So setEvaluateId, setOrder
 * and setLoadingActivity need to be called before a bubble is tapped.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineLookEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.EvaluateChatRow;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.EvaluVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EvaluateChatRowPresenter extends EaseChatRowPresenter {
    private OrderInfoVo mOrderInfoVo;
    private XBaseActivity mActivity;
    /**
     * Consult id sent to the server as the lookup key for the evaluation; set through
     * setEvaluateId.
     */
    private String consultId;

    private String mUserName;
    /**
     * Row content type fixed at construction; onBubbleClick compares it with 4.
     */
    private int contentType;
    private String mTemplateJson;
    private String mDetailJson;


    public EvaluateChatRowPresenter(String userName, int contentType) {
        this.mUserName = userName;
        this.contentType = contentType;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EvaluateChatRow(cxt, message, position, adapter, mUserName);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        // Acknowledges an unread one-to-one message as read; acked, group and chat-room messages
        // are skipped. A send failure is only printed.
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOrder(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;
    }

    public void setLoadingActivity(XBaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        // Example: contentType 4 runs the task with "1" (open the form or show a toast). Any other
        // value, such as 3, runs it with "2" (open the details screen).
        if (contentType == 4) {
            new GetSchedulDataTask("1").execute();
        } else {
            new GetSchedulDataTask("2").execute();
        }
    }

    // 查看评价详情
    private void getEvaluateDetails(int id) {
        // Passes the evaluation id as the int extra "id". The details activity is started whatever
        // the id is, including 0.
        Intent intent = new Intent(mActivity, OnLineLookEvaluateActivity.class);
        intent.putExtra("id", id);
        mActivity.startActivity(intent);
    }

    // 未评价时打开评价页面，已评价则提示
    private void getEvaluateTemplate(int evaluationId) {
        // An id of 0 means no evaluation exists yet, so the evaluation form is opened. Any other
        // id shows a toast instead.
        if (evaluationId == 0) {
            Intent intent = new Intent(mActivity, OnLineGoEvaluateActivity.class);
            // Builds a minimal ConsultDetailVo from the order info, filling only doctor name,
            // consult id, doctor id, org id and consult type.
            ConsultDetailVo vo = new ConsultDetailVo();
            vo.setDoctorName(mOrderInfoVo.doctorName);
            vo.setConsultId(mOrderInfoVo.consultId);
            vo.setDoctorId(mOrderInfoVo.doctorId);
            vo.setOrgId(mOrderInfoVo.orgId);
            vo.setConsultType(mOrderInfoVo.consultType);
            intent.putExtra("item", vo);
            mActivity.startActivity(intent);
        } else {
            ToastUtil.showLong("您已经评价过了，可以查看评价详情！");
        }
    }

    /**
     * Stores the consult id used as the server lookup key.
     */
    public void setEvaluateId(String consultId) {
        this.consultId = consultId;
    }

    //气泡点击事件，获取评价ID，类型1去评价（已评价则提示），类型2查看评价详情
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<EvaluVo>> {
        String type;

        public GetSchedulDataTask(String st) {
            type = st;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<EvaluVo> doInBackground(Void... params) {
            // The request list holds only the consult id string, for example ["123"].
            List<Object> list = new ArrayList<>();
            list.add(consultId);
            return HttpApi.parserData(EvaluVo.class, "*.jsonRequest", "pcn.consult", "queryConsultAskEvaluationId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluVo> result) {
            // A statue of 1 with data routes the result by the task type. Any other outcome shows
            // the result's own toast through mActivity.
            if (result.statue == 1 && result.data != null) {
                EvaluVo vo = result.data;
                if (type.equals("1")) {
                    getEvaluateTemplate(vo.evaluationId);
                } else {
                    getEvaluateDetails(vo.evaluationId);
                }
            } else {
                result.showToast(mActivity);
            }
        }
    }

}
