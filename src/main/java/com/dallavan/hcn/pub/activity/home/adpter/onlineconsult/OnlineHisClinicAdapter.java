/*
 * Shows the chosen HIS diagnoses as rows with a disease name and a delete icon. Tapping the icon
 * removes nothing here; it forwards the view, holder, item and row position to the listener kept
 * by the base adapter, which decides what happens.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.OnlineHisClinicVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线问诊 HIS门诊列表
 */

public class OnlineHisClinicAdapter extends CommonAdapter<OnlineHisClinicVo> {

	public OnlineHisClinicAdapter(Context context, int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(final ViewHolder holder, final OnlineHisClinicVo item, final int position) {
		TextView tvName = (TextView) holder.getView(R.id.tv_name);
		ImageView imgDelete = (ImageView) holder.getView(R.id.imgDelete);
		tvName.setText(item.getDiseasesName());

		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row position captured at bind time is passed in both position arguments.
				mOnItemClickListener.onItemViewClick(view, holder, item, position, position);
			}
		});
	}

	/** Puts a diagnosis at the given row (the newest chosen goes first). */
	public void insert(int position, OnlineHisClinicVo item) {
		// A null data set starts from an empty list; otherwise the items are copied into a new
		// list before the insert, and that new list is handed to setDatas.
		List<OnlineHisClinicVo> datas = getDatas() == null ? new ArrayList<OnlineHisClinicVo>()
				: new ArrayList<OnlineHisClinicVo>(getDatas());
		datas.add(position, item);
		setDatas(datas);
	}

}
