/*
 * Big-expression chat row that keeps the EaseUI behaviour and adds the sender's avatar and name.
 * It inflates a received or a sent layout by message direction. The library then finds and sets up
 * its own views, and after that ExtMsgUtil fills the header from the userInfo attribute.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;

public class BigExpressionChatRow extends EaseChatRowBigExpression {

    TextView username_tv;
    EaseImageView userhead_iv;


    public BigExpressionChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(isReceiveMsg() ?
                R.layout.ease_row_received_bigexpression :
                R.layout.ease_row_sent_bigexpression, this);
    }


    @Override
    protected void onFindViewById() {
        // super finds the library's own views first; the two header views are then looked up in
        // the same inflated layout.
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }


    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }


}
