/*
 * Row for a defined message that shows a person name, a creation date and an expiration date,
 * parsed from the ext details into ExtChufangVo. The whole content layout is hidden when the order
 * lacks isFzpy, when the message has no ext, or when the details parse to null. Send status
 * updates are ignored, since onViewUpdate is empty.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtChufangVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

public class ChuFangChatRow extends BaseEaseChatRow {
    TextView name_tv;
    TextView date_tv;
    TextView leftTime_tv;

    LinearLayout root_layout;

    private OrderInfoVo mOrderInfoVo;

    public ChuFangChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo orderInfoVo) {
        super(context, message, position, adapter);
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_chufang_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        leftTime_tv = (TextView) findViewById(R.id.leftTime_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSetUpView() {
        super.onSetUpView();

        // The header is already filled by super before any of these early returns hide the
        // content.
        if (!mOrderInfoVo.isFzpy) {
            root_layout.setVisibility(GONE);
            return;
        }

        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null) {
            root_layout.setVisibility(GONE);
            return;
        }
        ExtChufangVo vo = JSON.parseObject(extVo.details, ExtChufangVo.class);
        if (vo == null) {
            root_layout.setVisibility(GONE);
            return;
        }
        name_tv.setText(vo.personName);
        // Both timestamps are read in the yyyy-MM-dd HH:mm:ss pattern, and DateUtil.formatDateStr
        // shows only their date part.
        date_tv.setText(DateUtil.formatDateStr(vo.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // The expiration date is wrapped in full-width parentheses, followed by a fixed suffix.
        leftTime_tv.setText("（" + DateUtil.formatDateStr(vo.expirationDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "失效" + "）");
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }


}
