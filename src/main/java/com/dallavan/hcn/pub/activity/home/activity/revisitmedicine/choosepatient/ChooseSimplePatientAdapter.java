/*
 * Binds one PatientVo into a row, showing a network avatar loaded from the photo file id, the
 * name, a certified or uncertified badge, a masked certificate number, and a type label that
 * appears only when isVisible is set. Tapping the whole row forwards the item to the listener's
 * onItemViewClick.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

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

public class ChooseSimplePatientAdapter extends CommonAdapter<PatientVo> {
    Activity context;

    public ChooseSimplePatientAdapter(Activity context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PatientVo item, final int position) {

        RoundImageView ivAvatar = (RoundImageView) viewHolder.getView(R.id.iv_avatar);
        TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
        TextView tvAuth = (TextView) viewHolder.getView(R.id.tvAuth);
        TextView tvIdCardNum = (TextView) viewHolder.getView(R.id.tvIdCardNum);
        TextView tvType = (TextView) viewHolder.getView(R.id.tvType);
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);

        // The avatar URL is a fixed upload path with the photo file id appended, and avatar_none
        // is the fallback drawable.
        BitmapUtil.showNetWorkImage(context, ivAvatar, "http://media.example/hcn-web/upload/"+item.getPhotoFileId(), R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));


        // Only the exact string "1" counts as certified. Null, empty, and any other value show the
        // uncertified badge.
        if (!StringUtil.isEmpty(item.getCertified()) && (item.getCertified().equals("1"))) {
            // certified 1 认证 0 未认证
            tvAuth.setText("已认证");
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_yrz);
        } else {
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_wrz);
            tvAuth.setText("未认证");
        }
        // The certificate number shown is the masked form from CommonUtil.getCardStrToHide, not
        // the full number.
        tvIdCardNum.setText(StringUtil.notNull(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo)));

        // The label is shown or hidden in both branches because recycled rows keep their
        // visibility from the previous item.
        if (item.isVisible) {
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed for both the position and viewtype arguments. The
                // listener is inherited from the base adapter.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);

            }
        });
    }
}
