/*
 * Binds one hot-doctor record to a recycler row: name, title, shortened hospital and department
 * names, avatar, online marker, consult-type badges, score and consult count. It also styles an
 * appointment button, greyed and disabled when no consult type is offered. Button clicks go to the
 * base adapter's item listener along with the row position. Every view property set in one branch
 * is also set in the other, so reused holders carry nothing over from an earlier row.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;

/**
 * note : 在线咨询   热门专家最新  适配器
 */
public class OnlineHotDocNewestAdapter extends CommonAdapter<ConsultHotDoctorVo> {

    private int mChooseType;

    public OnlineHotDocNewestAdapter(Context context, int layoutId) {
        super( layoutId);
    }

    @Override
    protected void convert(final ViewHolder holder, final ConsultHotDoctorVo item, final int position) {

        RoundImageView headerImg = (RoundImageView) holder.getView(R.id.header);
        TextView docName = (TextView) holder.getView(R.id.tv_doc_name);
        TextView docLevel = (TextView) holder.getView(R.id.professionaltitle);
        TextView hosName = (TextView) holder.getView(R.id.tv_hos_name);
        TextView departName = (TextView) holder.getView(R.id.tv_depart_name);
        ImageView status = (ImageView) holder.getView(R.id.iv_online);
        TextView textConsult = (TextView) holder.getView(R.id.iv_text);
        TextView telConsult = (TextView) holder.getView(R.id.iv_tel);
        TextView videoConsult = (TextView) holder.getView(R.id.iv_video);
        TextView tvGrade = (TextView) holder.getView(R.id.tv_grade);
        TextView tvConsultCount = (TextView) holder.getView(R.id.tv_amount);

        TextView appoInScheduleTv = (TextView) holder.getView(R.id.appoint_tv);
        // Hospital names pass through StringUtil.getTextLimit with a limit of 10 and department
        // names with a limit of 5, which keeps long names from widening the row.
        hosName.setText(StringUtil.getTextLimit(item.getOrgName(), 10));
        docName.setText(StringUtil.notNull(item.getDoctorName()));
        docLevel.setText(StringUtil.notNull(item.getLevelText()));

        // All three flags at 0 means the doctor offers no image, phone or video consult, so the
        // button turns grey and stops taking clicks. Both branches set background, colour and
        // enabled state because a recycled holder may still show the other style.
        if (item.getImageConsultFlag() == 0 && item.getPhoneConsultFlag() == 0 && item.getVideoConsultFlag() == 0) {
            appoInScheduleTv.setBackgroundResource(R.drawable.gray_corners_32dp);
            appoInScheduleTv.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
            appoInScheduleTv.setEnabled(false);
        } else {
            appoInScheduleTv.setBackgroundResource(R.drawable.green_corners_32dp);
            appoInScheduleTv.setTextColor(holder.getContext().getResources().getColor(R.color.white));
            appoInScheduleTv.setEnabled(true);
        }

        // INVISIBLE rather than GONE keeps the title's space, so the other views stay where they
        // are when the title text is empty.
        if (StringUtil.isEmpty(item.getLevelText())) {
            docLevel.setVisibility(View.INVISIBLE);
        } else {
            docLevel.setVisibility(View.VISIBLE);
        }
        departName.setText(StringUtil.getTextLimit(item.getDeptName(), 5));
        // The avatar address is a fixed upload prefix followed by the file id. The no-doctor
        // drawable is passed as the fallback image.
        BitmapUtil.showNetWorkImage(holder.getContext(), headerImg, "http://hcn-images.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // Each flag is compared with exactly 1. Any other value, 0 included, hides the view and
        // frees its space.
        status.setVisibility(item.getOnline() == 1 ? View.VISIBLE : View.GONE);
        textConsult.setVisibility(item.getImageConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        telConsult.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        videoConsult.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tvConsultCount.setText( "接诊量 " + item.getConsultQuantity());
        // Formats the average score to one decimal place, e.g. 4.66 becomes "4.7". String.format
        // uses the default locale, so the decimal separator follows the device setting.
        tvGrade.setText(String.format("%.1f", item.getAverageScore()));

        appoInScheduleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener field held by the base adapter. The same position is passed
                // in both index arguments.
                mOnItemClickListener.onItemViewClick(view, holder, item, position, position);
            }
        });
    }

    /**
     * Stores the chosen type. convert does not read it.
     */
    public void setType(int chooseType) {
        mChooseType = chooseType;
    }
}
