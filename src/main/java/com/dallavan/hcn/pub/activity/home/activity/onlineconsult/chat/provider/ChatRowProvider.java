/*
 * Maps each chat message to a row type number and a presenter for the EaseUI chat list. Text
 * messages are sorted by the ext payload that ExtMsgUtil reads: plain text without ext, common,
 * system, defined (split by contentType) and end messages. Voice and image messages are sorted by
 * type and direction only. getCustomChatRowType and getCustomChatRow walk the same branches in the
 * same order, so each type number pairs with one presenter class. The activity, user name and
 * order given to the constructor are shared by the presenters this provider creates.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.provider;

import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.BigExpressionChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.BingLiChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.ChuFangChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.EndChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.EvaluateChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.ImageChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.RecordChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.TextChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.TipsChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.VoiceChatRowPresenter;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class ChatRowProvider implements EaseCustomChatRowProvider {

    private String mUserName;
    private XBaseActivity mActivity;
    /**
     * Order handed to the defined-message presenters; its consultId is the fallback evaluate id
     * for contentType 4 and 5.
     */
    private OrderInfoVo mOrderInfoVo;

    public ChatRowProvider(XBaseActivity activity, String userName, OrderInfoVo orderInfoVo) {
        mActivity = activity;
        mUserName = userName;
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        // Direction picks one number from each pair below, and a received message always gets the
        // higher one: a received common message gives 14, a sent one gives 13.
        if (message.getType() == EMMessage.Type.TXT) {
            //只有普通文字+表情
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            // No ext payload, so the type depends only on the big-expression flag and the
            // direction.
            if (extVo == null) {
                return returnTextChatType(message);
            }
            //<1>普通文字
            if (extVo.isCommonMsg()) {
                return message.direct() == EMMessage.Direct.RECEIVE ?
                        14 :
                        13;
            }
            //<1>系统消息
            if (extVo.isSystemMsg()) {
                return 3;
            }
            //<2>自定义数据
            if (extVo.isDefineMsg()) {
                // contentType values outside 1 to 5 leave the switch without a result, are then
                // tested as end messages, and otherwise end at 0.
                switch (extVo.contentType) {
                    case 1:
                        return 10;
                    case 2:
                        return 12;
                    case 3:
                        return 1;
                    case 4:
                        return 5;
                    case 5:
                        return 6;
                }
            }
            //<3>结束消息
            if (extVo.isEndMsg()) {
                return 7;
            }
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct() == EMMessage.Direct.RECEIVE ?
                    18 :
                    17;
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct() == EMMessage.Direct.RECEIVE ?
                    20 :
                    19;
        }

        // 0 is returned for message types not handled here, and for text whose ext matches none of
        // the checks above.
        return 0;
    }

    private int returnTextChatType(EMMessage message) {
        // The big-expression attribute defaults to false when absent, so ordinary text yields 13
        // or 14, the same numbers as common ext messages.
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return message.direct() == EMMessage.Direct.RECEIVE ?
                    16 :
                    15;
        }
        return message.direct() == EMMessage.Direct.RECEIVE ?
                14 :
                13;
    }

    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        if (message.getType() == EMMessage.Type.TXT) {
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return returenTextChatRowPresenter(message);
            }
            // <1>普通文字+表情
            if (extVo.isCommonMsg()) {
                return new TextChatRowPresenter(mUserName);
            }
            // <1>系统消息
            if (extVo.isSystemMsg()) {
                return new TipsChatRowPresenter(mUserName);
            }
            // <2>自定义数据
            if (extVo.isDefineMsg()) {
                switch (extVo.contentType) {
                    case 1:
                        return new BingLiChatRowPresenter(mOrderInfoVo);
                    case 2:
                        return new RecordChatRowPresenter(mOrderInfoVo);
                    case 3:
                        // Only this presenter and the evaluate presenter receive the activity
                        // through setLoadingActivity.
                        ChuFangChatRowPresenter rowPresenter = new ChuFangChatRowPresenter(mOrderInfoVo);
                        rowPresenter.setLoadingActivity(mActivity);
                        return rowPresenter;
                    case 4:
                    case 5:
                        ExtDetailVo extDetailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
                        // consultId is read from the details JSON; when it is missing or empty,
                        // the order's consultId is used instead.
                        String consultId = JSONObject.parseObject(extVo.details).getString("consultId");

                        // Cases 4 and 5 share one presenter class, which is given contentType to
                        // tell them apart.
                        EvaluateChatRowPresenter evaluateChatRowPresenter = new EvaluateChatRowPresenter(mUserName, extVo.contentType);
                        if (!StringUtil.isEmpty(consultId)) {
                            evaluateChatRowPresenter.setEvaluateId(consultId);
                        } else {
                            evaluateChatRowPresenter.setEvaluateId(mOrderInfoVo.consultId);
                        }
                        evaluateChatRowPresenter.setOrder(mOrderInfoVo);
                        evaluateChatRowPresenter.setLoadingActivity(mActivity);
                        return evaluateChatRowPresenter;
                }
            }
            // <3>结束消息
            if (extVo.isEndMsg()) {
                return new EndChatRowPresenter();
            }

        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return new VoiceChatRowPresenter();
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return new ImageChatRowPresenter();
        }

        // null for unmatched messages, in step with the 0 returned by getCustomChatRowType.
        return null;
    }

    private EaseChatRowPresenter returenTextChatRowPresenter(EMMessage message) {
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return new BigExpressionChatRowPresenter();
        }
        return new TextChatRowPresenter(mUserName);
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // The highest type number returned by getCustomChatRowType is 20.
        return 20;
    }
}
