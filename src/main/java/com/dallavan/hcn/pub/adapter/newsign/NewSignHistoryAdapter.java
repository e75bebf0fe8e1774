/*
 * Shows sign-up history records in a list, one row per SignHistoryVo in the list passed to the
 * constructor. getView reuses a passed-in row and its tagged holder, or else inflates a new row
 * and caches its views. It then fills the text fields from the record and maps the record's status
 * code string to a label and a color through one switch. The text and color come from resources of
 * the context given at construction.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;

public class NewSignHistoryAdapter extends BaseAdapter{

	LayoutInflater inflater;
	Context context;
	/**
	 * Held by reference, not copied; getCount reads its size on every call, so the owner's later
	 * changes show once the list refreshes.
	 */
	ArrayList<SignHistoryVo> data;
	
	public NewSignHistoryAdapter(Context context, ArrayList<SignHistoryVo> data){
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed; otherwise the ViewHold
		// stored as its tag is reused, which saves seven findViewById lookups per bind.
		ViewHold mHold;
		SignHistoryVo item=data.get(pos);
		if (convertView != null) {
			mHold = (ViewHold) convertView.getTag();
		} else {
			mHold = new ViewHold();
			convertView=inflater.inflate(R.layout.aaa_item_signhistory_new, null);
			mHold.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			mHold.tvTime=(TextView) convertView.findViewById(R.id.tv_time);
			mHold.tvTeam=(TextView) convertView.findViewById(R.id.tv_team);
			mHold.tvType=(TextView) convertView.findViewById(R.id.tv_type);
			mHold.tvCommunity=(TextView) convertView.findViewById(R.id.tv_community);
			mHold.tvResidentname = (TextView) convertView.findViewById(R.id.tv_residentname);
			mHold.tvStatue=(TextView) convertView.findViewById(R.id.tv_statue);
			convertView.setTag(mHold);
		}
		
		// The doctor name goes through StringUtil.getTextLimit with a limit of 4 before display.
		mHold.tvName.setText(StringUtil.getTextLimit(item.getDoctorName(), 4));
		mHold.tvTime.setText("提交时间："+item.getApplyDt());
		mHold.tvCommunity.setText(item.getOrgName());
		// The raw doc_type value is turned into display text by DictionariesUtil.getDoctorType.
		mHold.tvType.setText(DictionariesUtil.getDoctorType(item.getDoc_type()));
		mHold.tvTeam.setText(item.getTeamName());
		mHold.tvResidentname.setText(item.getPersonName());
		
		// The null check is needed because switching on a null String throws NullPointerException.
		if(item.getStatus()!=null){
			switch (item.getStatus()) {
				// Codes "11" and "41" first set a pending label, which is replaced by 档案迁移中 when
				// migrationStatus is "1"; e.g. "41" with migration "0" shows 续签待确认, with "1" it
				// shows 档案迁移中, and both use signcolor_statue1.
				case "11":
					mHold.tvStatue.setText("待确认");
					if("1".equals(item.getMigrationStatus())){
						mHold.tvStatue.setText("档案迁移中");
					}

					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue1));
					break;
				case "13":
					mHold.tvStatue.setText("已签约");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "41":
					mHold.tvStatue.setText("续签待确认");
					if("1".equals(item.getMigrationStatus())){
						mHold.tvStatue.setText("档案迁移中");
					}
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue1));
					break;
				// "42" shares signcolor_statue4 with "33", "12", "15" and "16".
				case "42":
					mHold.tvStatue.setText("续签已取消");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue4));
					break;
				// Paired codes fall through into one branch: "201" and "202" both show 退款成功, and
				// "203" and "204" both show 退款失败.
				case "201":
				case "202":
					mHold.tvStatue.setText("退款成功");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "203":
				case "204":
					mHold.tvStatue.setText("退款失败");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				// Several codes give the same label in separate branches: "26" and "25" show 支付超时,
				// "27" and "28" show 支付失败, "23" and "24" show 支付成功待审核, and "22" and "21" show 待支付,
				// all in signcolor_statue3.
				case "26":
					mHold.tvStatue.setText("支付超时");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "27":
					mHold.tvStatue.setText("支付失败");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "28":
					mHold.tvStatue.setText("支付失败");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "23":
					mHold.tvStatue.setText("支付成功待审核");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "22":
					mHold.tvStatue.setText("待支付");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "25":
					mHold.tvStatue.setText("支付超时");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "24":
					mHold.tvStatue.setText("支付成功待审核");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				// "31", "32", "34" and "44" also use signcolor_statue3.
				case "31":
					mHold.tvStatue.setText("解约申请中");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "32":
					mHold.tvStatue.setText("取消解约");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "34":
					mHold.tvStatue.setText("解约未通过");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "44":
					mHold.tvStatue.setText("续签未通过");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				// Every code from "51" to "56" uses signcolor_statue2, the same color as "13" and
				// "43".
				case "55":
					mHold.tvStatue.setText("改签支付失败"); //改签支付失败
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "53":
					mHold.tvStatue.setText("改签支付成功"); //改签支付成功
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "51":
					mHold.tvStatue.setText("改签通过");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "52":
					mHold.tvStatue.setText("改签待付款");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "54":
					mHold.tvStatue.setText("改签支付超时");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "56":
					mHold.tvStatue.setText("签约注销");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				// "33" and "12" use signcolor_statue4.
				case "33":
					mHold.tvStatue.setText("已解约");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue4));
					break;
				case "12":
					mHold.tvStatue.setText("签约已取消");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue4));
					break;
				case "43":
					mHold.tvStatue.setText("已续约");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue2));
					break;
				case "14":
					mHold.tvStatue.setText("未通过");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;

				// "206" and "205" have their own branches, separate from the "201" to "204"
				// fall-through pairs, and use signcolor_statue3.
				case "206":
					mHold.tvStatue.setText("改签退款失败");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				case "205":
					mHold.tvStatue.setText("改签退款成功");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
				// "15" and "16" use signcolor_statue4.
				case "15":
					mHold.tvStatue.setText("已过期");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue4));
					break;
				case "16":
					mHold.tvStatue.setText("签约即将过期");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue4));
					break;
				case "21":
					mHold.tvStatue.setText("待支付");
					mHold.tvStatue.setTextColor(context.getResources().getColor(
							R.color.signcolor_statue3));
					break;
			}
		}
		// The row is returned whether or not any case matched.
		return convertView;
	}


	/**
	 * Holds the seven TextViews found once for each inflated row and is kept as that row's tag.
	 */
	class ViewHold {
		TextView tvName,tvTime,tvTeam,tvType,tvCommunity,tvStatue,tvResidentname;
		
	}
}
