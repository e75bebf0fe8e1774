/*
 * Binds one medication reminder per row. It uses the same state badge logic as the grouped
 * reminder list, applied directly to the holder's recycled views. Each row shows the drug and
 * person names and the whole remindTime string, then chooses the badge text, color, clock icon,
 * usage line and background from remind and getState(currenDate). Until setCurrentDate is called,
 * getState receives null.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.List;

public class MedicineRemindItemAdapter extends CommonAdapter<MedicineRemindListVo> {
	 Context mcontext;
	 /**
	  * Passed to getState on each bind; it stays null until setCurrentDate runs.
	  */
	 String currenDate;

	public MedicineRemindItemAdapter(Context mcontext, int layoutResId, List<MedicineRemindListVo> datas) {
		super(layoutResId, datas);
		this.mcontext = mcontext;
	}

	public void setCurrentDate(String s){
		this.currenDate = s;
	}

	@Override
	protected void convert(final ViewHolder holder, final MedicineRemindListVo vo, final int position) {
		TextView tvMedicineName = (TextView) holder.getView(R.id.tv_medicine_name);
		LinearLayout layRemind = (LinearLayout) holder.getView(R.id.lay_remind);
		TextView tvUseInfo = (TextView) holder.getView(R.id.tv_useInfo);
		TextView tvState = (TextView) holder.getView(R.id.tv_state);
		TextView tvName = (TextView) holder.getView(R.id.tv_name);
		TextView tvTime = (TextView) holder.getView(R.id.tv_time);
		// Icons are loaded on every bind and given bounds, because setCompoundDrawables draws
		// nothing outside a drawable's bounds.
		Drawable gray = mcontext.getResources().getDrawable(R.drawable.icon_clcok03);
		Drawable green = mcontext.getResources().getDrawable(R.drawable.icon_clcok02);
		Drawable organce = mcontext.getResources().getDrawable(R.drawable.icon_clcok01);
		green.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
		gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
		organce.setBounds(0, 0, organce.getMinimumWidth(), organce.getMinimumHeight());

		tvMedicineName.setText(vo.drugName);
		tvName.setText(vo.personName);
		// The reminder-time label is filled from remindTime.
		tvTime.setText("提醒时间: "+ vo.remindTime);

		// remind "1" leads to the getState lookup; an empty or any other value falls to the ended
		// style in the else branch.
		if (!StringUtil.isEmpty(vo.remind) && vo.remind.equals("1")) {
			//开启
			if (vo.getState(currenDate).equals("1")) {
				//疗程中 提醒中
				tvState.setText("提醒中");
				tvState.setTextColor(Color.parseColor("#FF6E03"));
				tvState.setCompoundDrawables(organce, null, null, null);
				// Example: repeatInterval 2, remindCount 1 and days 7 give "每 2 日 1 次   剩余 7 天";
				// unlike the grouped adapter, this running branch counts with days rather than
				// remainingDays.
				tvUseInfo.setText(new SpanUtils().append("每 ").append(vo.repeatInterval + "")
						.append(" 日 ").append(vo.remindCount + "")
						.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
						.append(" 次 ").append("  剩余 ").append(vo.days + "")
						.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
						.append(" 天").create());
				layRemind.setBackgroundResource(R.drawable.shape_medicine_green);
			} else if (vo.getState(currenDate).equals("0")) {
				//闹钟未开始
				tvState.setText("未开始");
				tvState.setTextColor(Color.parseColor("#666666"));
				tvState.setCompoundDrawables(green, null, null, null);

				tvUseInfo.setText(new SpanUtils().append("每 ").append(vo.repeatInterval + "")
						.append(" 日 ").append(vo.remindCount + "")
						.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
						.append(" 次 ").append("  剩余 ").append(vo.days + "")
						.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
						.append(" 天").create());

				layRemind.setBackgroundResource(R.drawable.shape_medicine_green);
			} else if (vo.getState(currenDate).equals("2")) {
				//结束
				tvState.setText("已结束");
				tvState.setTextColor(Color.parseColor("#999999"));
				tvState.setCompoundDrawables(gray, null, null, null);
				tvTime.setTextColor(Color.parseColor("#999999"));

				// The ended line is plain text with no span colors, but it still appends the
				// remaining days, e.g. "每 2 日 1 次   剩余7 天" for the numbers above.
				tvUseInfo.setText("每 " + vo.repeatInterval + " 日 " + vo.remindCount + " 次   剩余" + vo.days + " 天");
				tvUseInfo.setTextColor(Color.parseColor("#999999"));
				tvMedicineName.setTextColor(Color.parseColor("#999999"));
				layRemind.setBackgroundResource(R.drawable.shape_medicine_gray);
			}

		}else{
			//结束
			tvState.setText("已结束");
			tvState.setTextColor(Color.parseColor("#999999"));
			tvState.setCompoundDrawables(gray, null, null, null);
			tvTime.setTextColor( Color.parseColor("#999999"));

			tvUseInfo.setText("每 " + vo.repeatInterval + " 日 " + vo.remindCount + " 次   剩余" + vo.days + " 天");
			tvUseInfo.setTextColor(Color.parseColor("#999999"));
			tvMedicineName.setTextColor( Color.parseColor("#999999"));
			layRemind.setBackgroundResource(R.drawable.shape_medicine_gray);
		}
	}
}
