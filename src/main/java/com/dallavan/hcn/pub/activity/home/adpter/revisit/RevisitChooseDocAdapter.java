/*
 * Binds doctors for revisit prescribing to list rows. Each row shows the doctor's avatar, name,
 * title, hospital, department and specialty, the discounted and original revisit fees, a
 * team-doctor mark, the consult count and the average score.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.graphics.Paint;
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
 * 功   能：复诊开药  选择医生adapter
 */
public class RevisitChooseDocAdapter extends CommonAdapter<ConsultHotDoctorVo> {

    public RevisitChooseDocAdapter(Context context, int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultHotDoctorVo item, int position) {
        RoundImageView header = holder.getView(R.id.header);
        TextView tvDocName = holder.getView(R.id.tv_doc_name);
        TextView tvProfessionalTitle = holder.getView(R.id.professionaltitle);
        TextView tvHosName = holder.getView(R.id.tv_hos_name);
        TextView tvDepartName = (TextView) holder.getView(R.id.tv_depart_name);
        TextView tvSpecility = (TextView) holder.getView(R.id.tv_specility);
        ImageView ivHomeDoc = (ImageView) holder.getView(R.id.iv_home_doc);
        TextView tvGrade = (TextView) holder.getView(R.id.tv_grade);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        TextView tvVisitDiscountPrice = holder.getView(R.id.tv_visit_discount_price);
        TextView tvVisitPrice = holder.getView(R.id.tv_visit_price);
        // A discount price of zero shows "免费". Any other value shows the amount followed by "元/次".
        if (item.getReturnVisitDiscountPrice() == 0) {
            tvVisitDiscountPrice.setText("免费");
        } else {
            tvVisitDiscountPrice.setText(item.getReturnVisitDiscountPrice() + "元/次");
        }
        tvVisitPrice.setText(item.getReturnVisitPrice() + "元/次");
        // setFlags replaces all of the paint's flags with the strike-through flag, rather than
        // adding it to the flags already set.
        tvVisitPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        tvHosName.setText(StringUtil.notNull(item.getOrgName()));
        tvDocName.setText(StringUtil.notNull(item.getDoctorName()));
        tvProfessionalTitle.setText(StringUtil.notNull(item.getLevelText()));
        if (StringUtil.isEmpty(item.getLevelText())) {
            // INVISIBLE keeps the title's space in the layout, so the rest of the row stays in
            // place when the doctor has no title.
            tvProfessionalTitle.setVisibility(View.INVISIBLE);
        } else {
            tvProfessionalTitle.setVisibility(View.VISIBLE);
        }
        tvDepartName.setText(StringUtil.notNull(item.getDeptName()));
        tvSpecility.setText("擅长" + StringUtil.notNull(item.getSpeciality()));
        // The avatar address is a fixed base path with getAvatarFileId appended.
        // avatar_none_doctor is passed to BitmapUtil as the fallback image.
        BitmapUtil.showNetWorkImage(holder.getContext(), header, "http://images.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // The team-doctor mark is visible only when the flag is exactly "1". An empty flag or any
        // other value hides it.
        ivHomeDoc.setVisibility(StringUtil.isEmpty(item.getTeamDoctorFlag()) ? View.GONE : "1".equals(item.getTeamDoctorFlag()) ? View.VISIBLE : View.GONE);
        tvAmount.setText("接诊量 " + item.getConsultQuantity());
        // Appending "" makes setText receive text rather than a number, so the score is shown as
        // written.
        tvGrade.setText(item.getAverageScore() + "");
    }
}
