/*
 * Displays a visit summary card (visit date, hospital, department and diagnosis) built from the
 * JSON details in the message's extension data. It inflates the send-side layout whatever the
 * message direction. It binds the four text views and the container in onFindViewById, then fills
 * them in onSetUpView. onViewUpdate reflects the delivery status on every message, not only sent
 * ones, by toggling the progress bar and the status icon.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtRecordVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

/**
 * 就诊小结信息
 */

public class RecordChatRow extends BaseEaseChatRow {

    TextView date_tv;
    TextView hosp_tv;
    TextView dept_tv;
    TextView diagnose_tv;
    LinearLayout ll_record;

    public RecordChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_record_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        date_tv = findViewById(R.id.date_tv);
        hosp_tv = findViewById(R.id.hosp_tv);
        dept_tv = findViewById(R.id.dept_tv);
        diagnose_tv = findViewById(R.id.diagnose_tv);
        ll_record = findViewById(R.id.ll_record);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // A missing extension, or details that parse to null, leaves the text views as the layout
        // defines them; unlike the evaluation row, the row is not hidden.
        if (extVo == null) {
            return;
        }
        ExtRecordVo extRecordVo = JSON.parseObject(extVo.details, ExtRecordVo.class);
        if (extRecordVo == null) {
            return;
        }

        // visitTime is read with the pattern yyyy-MM-dd HH:mm:ss and shown with the pattern
        // yyyy-MM-dd, dropping the time of day.
        date_tv.setText(DateUtil.formatDateStr(extRecordVo.visitTime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        hosp_tv.setText(extRecordVo.hospitalName);
        dept_tv.setText(extRecordVo.departmentName);
        // The diagnosis gets a fixed label prefix; by Java string concatenation, a null
        // diagnosisName would appear as the text "null".
        diagnose_tv.setText("确认诊断：" + extRecordVo.diagnosisName);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // Unlike the evaluation row, there is no direction check, so received messages also get
        // their status applied.
        switch (message.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    /**
     * CREATE and INPROGRESS both show only the progress bar; SUCCESS hides both views; FAIL shows
     * only the status icon.
     */
    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }
}
