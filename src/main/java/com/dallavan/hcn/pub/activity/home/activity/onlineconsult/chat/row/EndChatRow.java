/*
 * Row that shows the text of an end message. It extends EaseChatRow directly rather than
 * BaseEaseChatRow, so no avatar or name is filled. onSetUpView parses the ext details into
 * ExtDetailVo and puts its content into end_tv.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EndChatRow extends EaseChatRow {

    private TextView end_tv;

    public EndChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_end_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        end_tv = (TextView) findViewById(R.id.end_tv);
    }

    @Override
    protected void onSetUpView() {
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null) {
            return;
        }
        ExtDetailVo vo = JSON.parseObject(extVo.details, ExtDetailVo.class);
        if (vo == null) {
            return;
        }
        // Empty or null content leaves whatever text end_tv already holds from the layout.
        if (!TextUtils.isEmpty(vo.content)) {
            end_tv.setText(vo.content);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }

}
