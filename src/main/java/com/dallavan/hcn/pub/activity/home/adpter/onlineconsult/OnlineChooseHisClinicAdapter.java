/*
 * Binds each HIS clinic item to a row of the given layout by showing its disease name in the
 * tv_name text view; the layout resource goes to the base adapter, which supplies the view holder
 * and data.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.OnlineHisClinicVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

/**
 * 在线问诊 HIS门诊列表
 */

public class OnlineChooseHisClinicAdapter extends CommonAdapter<OnlineHisClinicVo> {

	public OnlineChooseHisClinicAdapter(Context context, int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(final ViewHolder holder, OnlineHisClinicVo item, int position) {
		TextView tvName = (TextView) holder.getView(R.id.tv_name);
		tvName.setText(item.getDiseasesName());
	}

}
