/*
 * Binds a hot-doctor item to a card: name, hospital, department, title, speciality, avatar,
 * service icons, consult count and average score. Each call looks up the row's views through the
 * holder and sets every one of them, so a reused card never keeps values from an earlier item.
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

public class OnlineHotDocAdapter extends CommonAdapter<ConsultHotDoctorVo> {

	public OnlineHotDocAdapter(Context context, int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(final ViewHolder holder, ConsultHotDoctorVo item, int position) {
		RoundImageView headerImage = (RoundImageView) holder.getView(R.id.header);
		TextView tvDocName = (TextView) holder.getView(R.id.tv_doc_name);
		TextView tvProfessionalTitle = (TextView) holder.getView(R.id.professionaltitle);
		TextView tvHosName = (TextView) holder.getView(R.id.tv_hos_name);
		TextView tvDepartName = (TextView) holder.getView(R.id.tv_depart_name);
		TextView tvExpert = (TextView) holder.getView(R.id.expert);

		ImageView ivOnline = (ImageView) holder.getView(R.id.iv_online);
		ImageView ivText = (ImageView) holder.getView(R.id.iv_text);
		ImageView ivTel = (ImageView) holder.getView(R.id.iv_tel);
		ImageView ivVideo = (ImageView) holder.getView(R.id.iv_video);
		ImageView ivCloud = (ImageView) holder.getView(R.id.iv_cloud);
		TextView tvGrade = (TextView) holder.getView(R.id.tv_grade);
		TextView tvAmount = (TextView) holder.getView(R.id.tv_amount);

		tvHosName.setText(StringUtil.notNull(item.getOrgName()));
		tvDocName.setText(StringUtil.notNull(item.getDoctorName()));
		tvProfessionalTitle.setText(StringUtil.notNull(item.getLevelText()));
		// An empty title is hidden with INVISIBLE rather than GONE, so it still takes up its space
		// and the layout does not shift.
		if(StringUtil.isEmpty(item.getLevelText())){
			tvProfessionalTitle.setVisibility(View.INVISIBLE);

		}else{
			tvProfessionalTitle.setVisibility(View.VISIBLE);
		}
		tvDepartName.setText(StringUtil.notNull(item.getDeptName()));
		// The speciality is shown after a fixed label meaning "good at".
		tvExpert.setText("擅长" + StringUtil.notNull(item.getSpeciality()));

		// The avatar address is a fixed upload path with the file id appended; the default doctor
		// avatar drawable is passed alongside it.
		BitmapUtil.showNetWorkImage(holder.getContext(), headerImage, "http://hospital.example/hcn-web/upload/"+item.getAvatarFileId(), R.drawable.avatar_none_doctor);

		// Each flag shows its icon only when it equals 1; any other value removes the icon with
		// GONE.
		ivOnline.setVisibility(item.getOnline() == 1 ? View.VISIBLE : View.GONE);
		ivText.setVisibility(item.getImageConsultFlag() == 1 ? View.VISIBLE : View.GONE);
		ivTel.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
		ivVideo.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
		ivCloud.setVisibility(item.getCloudClinicFlag() == 1 ? View.VISIBLE : View.GONE);

		tvAmount.setText("接诊量 " + item.getConsultQuantity());
		// Appending an empty string turns the score into a String before it is passed to setText.
		tvGrade.setText(item.getAverageScore() + "");
	}

}
