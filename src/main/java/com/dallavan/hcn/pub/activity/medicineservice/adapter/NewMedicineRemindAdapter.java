/*
 * RecyclerView adapter over MedicineRemindListVo whose rows each host the item_medicine_info
 * layout inside their layMain container. CommonAdapter builds holders from layoutResId and calls
 * convert for each position.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;

import java.util.List;

/**
 * Each bind clears layMain and inflates item_medicine_info into it.
 */
public class NewMedicineRemindAdapter extends CommonAdapter<MedicineRemindListVo> {
	 Context mcontext;

	public NewMedicineRemindAdapter(Context mcontext, int layoutResId,
									List<MedicineRemindListVo> datas) {
		super(layoutResId, datas);
		this.mcontext = mcontext;
	}

	@Override
	protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
		TextView tvDate = (TextView) holder.getView(R.id.tv_date);
		LinearLayout layMain = (LinearLayout) holder.getView(R.id.layMain);
		layMain.removeAllViews();
		// With attachToRoot true the inflated layout is added to layMain directly, so no addView
		// is needed; clearing layMain first keeps a recycled holder from stacking copies.
		LayoutInflater.from(holder.getContext()).inflate(R.layout.item_medicine_info, layMain, true);
	}
}
