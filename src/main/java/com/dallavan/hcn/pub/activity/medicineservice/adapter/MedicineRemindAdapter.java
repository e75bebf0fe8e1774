/*
 * Binds date groups of medication reminders: each MedicineRemindAllVo row shows its createTime as
 * a heading and expands its medDrugRemindList into one inflated item_medicine_info view per
 * reminder inside layMain. For each reminder it builds a state badge from remind and
 * getState(currenDate), a usage line and up to three reminder times. Taps on the content or right
 * area go to the inherited listener with the reminder itself, and a tap elsewhere on the child
 * opens AddMedicationReminderActivity. setCurrentDate supplies the date that getState is given, so
 * it is set before rows are bound.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.medicineservice.AddMedicationReminderActivity;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindAllVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

public class MedicineRemindAdapter extends CommonAdapter<MedicineRemindAllVo> {
	 Context mcontext;
	 /**
	  * Date passed to getState for every reminder; it stays null until setCurrentDate is called.
	  */
	 String currenDate;

	public MedicineRemindAdapter(Context mcontext, int layoutResId,
			List<MedicineRemindAllVo> datas) {
		super(layoutResId, datas);
		this.mcontext = mcontext;
	}

	public void setCurrentDate(String s){
		this.currenDate = s;
	}

	@Override
	protected void convert(final ViewHolder holder, final MedicineRemindAllVo item, final int position) {
		TextView tvDate = (TextView) holder.getView(R.id.tv_date);
		LinearLayout layMain = (LinearLayout) holder.getView(R.id.layMain);

		tvDate.setText(item.createTime);
		// Child views are rebuilt on each bind, so removing the old ones keeps a recycled row from
		// piling up reminders; a null medDrugRemindList leaves the group with only its heading.
		layMain.removeAllViews();
		if(item.medDrugRemindList!=null){
			for (int i = 0; i <item.medDrugRemindList.size(); i++) {
				// A new set of clock icons is loaded for each child and given bounds, because
				// setCompoundDrawables draws nothing outside a drawable's bounds.
				Drawable gray = mcontext.getResources().getDrawable(
						R.drawable.icon_clcok03);

				Drawable green = mcontext.getResources().getDrawable(
						R.drawable.icon_clcok02);
				Drawable organce = mcontext.getResources().getDrawable(
						R.drawable.icon_clcok01);
				green.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
				gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
				organce.setBounds(0, 0, organce.getMinimumWidth(), organce.getMinimumHeight());

				// Inflated without a parent, so the XML root's layout attributes are ignored and
				// the view joins layMain only through addView at the end of the iteration.
				View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_medicine_info, null);

				TextView tvMedicineName = (TextView) view.findViewById(R.id.tv_medicine_name);
				TextView tvUseInfo = (TextView) view.findViewById(R.id.tv_useInfo);
				TextView tvState = (TextView) view.findViewById(R.id.tv_state);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

				LinearLayout layRemind = (LinearLayout) view.findViewById(R.id.lay_remind);
				LinearLayout rightView = (LinearLayout) view.findViewById(R.id.right_view);
				LinearLayout contentView = (LinearLayout) view.findViewById(R.id.content_view);
				SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout)view.findViewById(R.id.swipemenulayout);

				final MedicineRemindListVo remindVo = item.medDrugRemindList.get(i);

				tvMedicineName.setText(remindVo.drugName);
				tvName.setText(remindVo.personName);
				final SwipeMenuLayout swipemenulayout = swipeMenuLayout;
				// Reports the child reminder rather than the group item, together with the group
				// position and 0 as the last argument.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						swipemenulayout.smoothCloseMenu();
						if (mOnItemClickListener != null) {
							((com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter.OnItemClickListener) mOnItemClickListener).onItemViewClick(v, holder, remindVo, position,0);
						}
					}
				});

				// rightView reports exactly the same arguments as contentView, so the listener can
				// tell them apart only through v.
				rightView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						swipemenulayout.smoothCloseMenu();
						if (mOnItemClickListener != null) {
							((com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter.OnItemClickListener) mOnItemClickListener).onItemViewClick(v, holder, remindVo, position,0);
						}
					}
				});
				if(remindVo.remindTime!=null){
					// show at most three reminder times
					String[] s = remindVo.remindTime.split(",");
					// Example: remindTime "08:00,12:00,18:00,21:00" splits into four parts; the
					// first three are appended with a trailing space each, and the fourth meets k
					// == 3, which appends "..." and stops, giving "08:00 12:00 18:00 ...". Three
					// or fewer times get no ellipsis.
					StringBuffer  sbf = new StringBuffer();
					int k = 0;
					for (String str:s) {
						if(k<3){
							sbf.append(str +" ");
							k++;
						}else {
							sbf.append("...");
							break;
						}
					}
					tvTime.setText("提醒时间: "+sbf.toString());
				}

				Log.e("aa",remindVo.getState(currenDate));
				// Only remind equal to "1" consults getState; any other remind value takes the
				// ended style in the else branch. A getState result other than "0", "1" or "2"
				// sets none of the state views, which leaves them as inflated.
				if (!StringUtil.isEmpty(remindVo.remind) && remindVo.remind.equals("1")) {
					//开启
					if (remindVo.getState(currenDate).equals("1")) {
						//疗程中 提醒中
						tvState.setText("提醒中");
						tvState.setTextColor(Color.parseColor("#FF6E03"));
						tvState.setCompoundDrawables(organce, null, null, null);
						// Example: repeatInterval 1, remindCount 3 and remainingDays 5 read "每 1 日
						// 3 次   剩余 5 天"; this running branch counts with remainingDays, while the
						// not-started branch below uses days.
						tvUseInfo.setText(new SpanUtils().append("每 ").append(remindVo.repeatInterval + "")
								.append(" 日 ").append(remindVo.remindCount + "")
								.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
								.append(" 次 ").append("  剩余 ").append(remindVo.remainingDays + "")
								.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
								.append(" 天").create());
						layRemind.setBackgroundResource(R.drawable.shape_medicine_green);
					} else if (remindVo.getState(currenDate).equals("0")) {
						//闹钟未开始
						tvState.setText("未开始");
						tvState.setTextColor(
								Color.parseColor("#666666"));

						tvState.setCompoundDrawables(green, null, null, null);
						tvUseInfo.setText(new SpanUtils().append("每 ").append(remindVo.repeatInterval + "")
								.append(" 日 ").append(remindVo.remindCount + "")
								.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
								.append(" 次 ").append("  剩余 ").append(remindVo.days + "")
								.setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
								.append(" 天").create());

						layRemind.setBackgroundResource(R.drawable.shape_medicine_green);
					}else if(remindVo.getState(currenDate).equals("2")) {
						//结束
						tvState.setText("已结束");
						tvState.setTextColor(Color.parseColor("#999999"));
						tvState.setCompoundDrawables(gray, null, null, null);
						// Ended rows gray the badge, time, usage and name texts; the view was just
						// inflated, so no color left by another row needs resetting.
						tvTime.setTextColor(Color.parseColor("#999999"));

						tvUseInfo.setText("每 " + remindVo.repeatInterval + " 日 " + remindVo.remindCount + " 次 ");
						tvUseInfo.setTextColor(Color.parseColor("#999999"));
						tvMedicineName.setTextColor(Color.parseColor("#999999"));
						layRemind.setBackgroundResource(R.drawable.shape_medicine_gray);
					}

				}else {
					//结束
					tvState.setText("已结束");
					tvState.setTextColor(Color.parseColor("#999999"));
					tvState.setCompoundDrawables(gray, null, null, null);
					tvTime.setTextColor( Color.parseColor("#999999"));

					tvUseInfo.setText("每 " + remindVo.repeatInterval + " 日 " + remindVo.remindCount + " 次 ");
					tvUseInfo.setTextColor(Color.parseColor("#999999"));
					tvMedicineName.setTextColor( Color.parseColor("#999999"));
					layRemind.setBackgroundResource(R.drawable.shape_medicine_gray);
				}
				// A tap on the child outside contentView and rightView, which handle their own
				// clicks, opens AddMedicationReminderActivity with this reminder under the "item"
				// extra.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mcontext, AddMedicationReminderActivity.class);
						intent.putExtra("item",remindVo);
						mcontext.startActivity(intent);
					}
				});
				layMain.addView(view);
			}
		}
	}
}
