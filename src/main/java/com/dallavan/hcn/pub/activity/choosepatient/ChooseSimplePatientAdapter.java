/*
 * Binds each PatientVo to an item_choose_patient row: network avatar from the photo file id, name,
 * certified badge, certificate number through CommonUtil.getCardStrToHide, and a tag shown only
 * when isVisible is set. Clicks on the whole row go to the listener's onItemViewClick with the
 * item, so a listener must be set before rows can be tapped.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * 选择就诊人列表的适配器
 */
public class ChooseSimplePatientAdapter extends CommonAdapter<PatientVo> {
    Activity context;

    public ChooseSimplePatientAdapter(Activity activity, int resId) {
        super(resId);
        this.context = activity;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PatientVo item, final int position) {
        RoundImageView ivAvatar;//头像
        TextView tvName, tvAuth, tvIdCardNum, tvType;
        LinearLineWrapLayout layItem;
        ivAvatar = (RoundImageView) viewHolder.getView(R.id.iv_avatar);
        tvName = (TextView) viewHolder.getView(R.id.tvName);
        tvAuth = (TextView) viewHolder.getView(R.id.tvAuth);
        tvIdCardNum = (TextView) viewHolder.getView(R.id.tvIdCardNum);
        tvType = (TextView) viewHolder.getView(R.id.tvType);
        layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        //设置头像
        BitmapUtil.showNetWorkImage(context, ivAvatar, "http://imagehost.example/hcn-web/upload/" + item.getPhotoFileId(), R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));
        // Only the exact value "1" counts as certified; null, empty or any other value shows the
        // uncertified badge.
        if (!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("1")) {
            tvAuth.setText("已认证");
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_yrz);
        } else {
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_wrz);
            tvAuth.setText("未认证");
        }
        // getCertificate() must be non-null here; StringUtil.notNull guards only the value
        // CommonUtil returns.
        tvIdCardNum.setText(StringUtil.notNull(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo)));
        //标记当前就诊人
        if (item.isVisible) {
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener comes from CommonAdapter; position is passed both as the
                // position and as the viewId argument.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
