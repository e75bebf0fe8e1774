/*
 * Renders a chat row for an extension message that shows either a star rating or a decoded text,
 * depending on the content type in the message's extension data. onInflateView copies that type
 * into contentType and picks the received or sent layout. onFindViewById binds views from
 * whichever layout was inflated. onSetUpView reads contentType again to decide how to parse the
 * details JSON, so it relies on onInflateView having run first. Only for sent messages,
 * onViewUpdate maps the delivery status onto the progress bar and the status icon.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.view.StarBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtEvaluateDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

import java.net.URLDecoder;

/**
 * 评价信息
 */
public class EvaluateChatRow extends BaseEaseChatRow {
    LinearLayout root_layout;
    StarBar star_bar;
    TextView content_tv;
    private String mUserName;
    /**
     * Set in onInflateView and read in onSetUpView; it stays 0 when the message has no extension,
     * and that value selects the sent layout.
     */
    private int contentType;// 4 使用接收布局；5 评价

    public EvaluateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    @Override
    protected void onInflateView() {
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo != null) {
            contentType = extVo.contentType;
        }
        // Only type 4 gets the received layout; 5 and every other value, including the default 0,
        // use the sent layout.
        inflater.inflate(contentType == 4 ? R.layout.chat_evaluate_row_received_message : R.layout.chat_evaluate_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        // The same ids are looked up whichever layout was inflated, so a layout lacking one of
        // them leaves that field null.
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        star_bar = findViewById(R.id.star_bar);
        content_tv = findViewById(R.id.content_tv);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);

        // Without extension data there is nothing to draw, so the whole row is collapsed instead
        // of being left blank.
        if (extVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }

        // Type 5 carries a rating: the details are parsed as an evaluation and drawn as five stars
        // that cannot be clicked.
        if (contentType == 5) {
            ExtEvaluateDetailVo detailVo = JSON.parseObject(extVo.details, ExtEvaluateDetailVo.class);
            if (detailVo == null) {
                return;
            }

            // If the average has a fraction, the int cast drops it, so 4.7 fills 4 of the 5 stars.
            star_bar.setTotalStarNum(5)
                    .setEmptyStarDrawable(R.drawable.common_icon_star2)
                    .setFillStarDrawable(R.drawable.common_icon_star)
                    .setFillStarNum((int) detailVo.averageLevel)
                    .setStarClickable(false)
                    .refreshStars();
        } else {
            // Every other type is treated as text. The content is URL-decoded before display, so
            // "%20" or "+" shows as a space, and empty content leaves the view's existing text.
            ExtDetailVo detailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            if (detailVo != null) {
                if (!TextUtils.isEmpty(detailVo.content)) {
                    content_tv.setText(URLDecoder.decode(detailVo.content));
                }
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // Status feedback applies only to messages this user sent; received rows are left as they
        // are.
        if (this.message.direct() == EMMessage.Direct.SEND) {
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
