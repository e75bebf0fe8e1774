/*
 * Chat row that renders a defined message's details as a card: name, sex, age, needed drugs,
 * consult time, description, history diagnosis and a row of picture thumbnails. onSetUpView parses
 * the ext details into ExtBingliVo and decides which lines show from two order flags and fields of
 * the vo. Tapping a thumbnail opens ImageActivity with every picture URL and the tapped index.
 * onViewUpdate toggles the progress bar and the status view from the message's send status.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtBingliVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtPicVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.selverio.healthy.view.base.ImageActivity;

import java.net.URLDecoder;
import java.util.List;

/**
 * 病例
 */
public class BingLiChatRow extends BaseEaseChatRow {

    TextView name_tv;
    TextView sex_tv;
    TextView age_tv;
    TextView drug_tv;
    TextView his_clinic_tv;
    TextView consult_time_tv;
    TextView describe_tv;
    TextView none_pic_tv;

    FlowLayout mFlowLayout;
    /**
     * Order whose isFzpy and isCloud flags choose which lines of the card are shown.
     */
    private OrderInfoVo mOrderInfoVo;

    public BingLiChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo orderInfoVo) {
        super(context, message, position, adapter);
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_bingli_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        name_tv = (TextView) findViewById(R.id.name_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        age_tv = (TextView) findViewById(R.id.age_tv);
        drug_tv = (TextView) findViewById(R.id.drug_tv);
        his_clinic_tv = (TextView) findViewById(R.id.his_clinic_tv);
        consult_time_tv = (TextView) findViewById(R.id.consult_time_tv);
        describe_tv = (TextView) findViewById(R.id.describe_tv);
        none_pic_tv = (TextView) findViewById(R.id.none_pic_tv);
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // A null ext or a null parse result returns early, leaving the card as inflated with only
        // the header filled by super.
        if (extVo == null) {
            return;
        }
        ExtBingliVo vo = JSON.parseObject(extVo.details, ExtBingliVo.class);
        if (vo == null) {
            return;
        }
        name_tv.setText(vo.personName);
        sex_tv.setText(vo.getPersonSex());
        age_tv.setText(vo.getPersonAge());

        //复诊配药
        if (mOrderInfoVo.isFzpy) {
            drug_tv.setText("所需药品：" + vo.drugsNeeded);
            if (mOrderInfoVo.isCloud) {
                drug_tv.setVisibility(GONE);

                if (vo.whetherShowConsultTime == 1) {
                    consult_time_tv.setVisibility(VISIBLE);
                    consult_time_tv.setText("问诊时间：" + vo.getConsultTime());
                }

            }
        } else {
            //图文问诊
            drug_tv.setVisibility(GONE);

            if (vo.whetherShowConsultTime == 1) {
                consult_time_tv.setVisibility(VISIBLE);
                consult_time_tv.setText("问诊时间：" + vo.getConsultTime());
            }

        }
        // question is URL-decoded before display, so percent escapes become the original
        // characters and plus signs become spaces.
        describe_tv.setText("病情描述：" + URLDecoder.decode(vo.question));
        // Visibility is set in both branches, so the history line shows exactly when
        // historyDiagnosis is non-empty.
        if (TextUtils.isEmpty(vo.historyDiagnosis)) {
            his_clinic_tv.setVisibility(GONE);
        } else {
            his_clinic_tv.setVisibility(VISIBLE);
            his_clinic_tv.setText("历史诊断：" + vo.historyDiagnosis);
        }
        addPics(vo);
    }

    private void addPics(ExtBingliVo vo) {
        List<ExtPicVo> pictureList = vo.pictureList;
        // An empty or null list shows the no-picture hint. The flow layout is cleared in that
        // case too.
        if (pictureList == null || pictureList.size() == 0) {
            none_pic_tv.setVisibility(VISIBLE);
            mFlowLayout.removeAllViews();
            return;
        }
        none_pic_tv.setVisibility(GONE);
        // Old thumbnails are removed before new ones are added, so repeated setup does not stack
        // duplicates.
        mFlowLayout.removeAllViews();
        // pics fills up as the loop runs, and every click handler holds this same array, which is
        // complete before any thumbnail can be tapped. With three pictures, tapping the second
        // starts ImageActivity with all three URLs under key1 and index 1 under key3.
        String[] pics = new String[pictureList.size()];
        for (int i = 0; i < pictureList.size(); i++) {
            final String url = pictureList.get(i).pictureUrl;
            pics[i] = url;
            final int index = i;

            ImageView iv = new ImageView(context);
            // Each thumbnail is a square sized by the dp_60 dimension, with top and right margins
            // from dp_8 and dp_10 to space the items in the flow layout.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ResUtil.getDp(R.dimen.dp_60), ResUtil.getDp(R.dimen.dp_60));
            params.setMargins(0, ResUtil.getDp(R.dimen.dp_8), ResUtil.getDp(R.dimen.dp_10), 0);
            iv.setLayoutParams(params);

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide shows the default image placeholder until the URL loads, and FIT_XY stretches
            // the picture to fill the square.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.ease_default_image))
                    .into(iv);

            // The click casts context to Activity to start the new screen, so the row must be
            // built with an Activity context.
            RxUtil.setOnClickListener(iv, view -> {
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv, "pic");
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("key1", pics);
                intent.putExtra("key3", index);
                ((Activity) context).startActivity(intent);
            });

            mFlowLayout.addView(iv);

        }

    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        switch (msg.status()) {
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
