/*
 * Renders a system tip line from the content field of the message's extension details. It extends
 * the base library row directly and overrides onFindViewById and onSetUpView without calling the
 * parent versions, so only the tip text and its container are bound and set. onViewUpdate is
 * empty, so delivery status never changes this row.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 提示信息
 */
public class TipsChatRow extends EaseChatRow {
    TextView tips_tv;
    LinearLayout root_layout;
    private String mUserName;

    public TipsChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    @Override
    protected void onInflateView() {
        // The same received-side layout is used for both directions.
        inflater.inflate(R.layout.chat_tips_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        tips_tv = findViewById(R.id.tips_tv);
        root_layout = findViewById(R.id.root_layout);
    }

    @Override
    protected void onSetUpView() {
        ExtVo extVo = ExtMsgUtil.getExtVo(message);

        // Missing extension data collapses the row entirely.
        if (extVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }

        if (extVo != null) {
            ExtDetailVo detailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            if (detailVo != null) {
                if (!TextUtils.isEmpty(detailVo.content)) {
                    // Unlike the evaluation row's text branch, the content is set as it is, with
                    // no URL decoding.
                    tips_tv.setText(detailVo.content);
                }
            }
        }
    }

    /**
     * Status changes have no effect on this row.
     */
    @Override
    protected void onViewUpdate(EMMessage message) {}
}
