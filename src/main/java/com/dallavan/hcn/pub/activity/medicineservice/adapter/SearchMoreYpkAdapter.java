/*
 * Binds DrugVo search results into rows that show medicationName with a medicine icon and
 * originName in tv_patient. Each row's llItem forwards taps to the inherited item click listener
 * with the drug and its position.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.List;

public class SearchMoreYpkAdapter extends CommonAdapter<DrugVo> {
	 Context mcontext;

	public SearchMoreYpkAdapter(Context mcontext, int layoutResId,
								List<DrugVo> datas) {
		super(layoutResId, datas);
		this.mcontext = mcontext;
	}

	@Override
	protected void convert(final ViewHolder holder, final DrugVo item, final int position) {
		LinearLayout llItem = (LinearLayout) holder.getView(R.id.llItem);

		TextView tvYpkMedicineName = (TextView) holder.getView(R.id.tv_ypk_medicine_name);
		TextView tvPatient = (TextView) holder.getView(R.id.tv_patient);
		// The icon gets explicit bounds because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, draws nothing outside a drawable's bounds.
		Drawable wx_icon = mcontext.getResources().getDrawable(R.drawable.icon_medicine);
		wx_icon.setBounds(0, 0, wx_icon.getMinimumWidth(), wx_icon.getMinimumHeight());
		tvYpkMedicineName.setText(item.medicationName);
		tvYpkMedicineName.setCompoundDrawables(wx_icon,null,null,null);
		// The padding of 10 is in pixels and separates the icon from the name text.
		tvYpkMedicineName.setCompoundDrawablePadding(10);

		tvPatient.setText(item.originName);
		// Passes the position twice, once for each of the last two arguments, with the bound
		// DrugVo as the item.
		llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
			}
		});
	}
}
