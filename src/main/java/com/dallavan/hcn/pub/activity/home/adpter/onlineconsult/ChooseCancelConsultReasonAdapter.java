/*
 * Lists cancellation reasons as tappable rows, each with a selection icon that a tap toggles. The
 * click handler writes the new state into the row's item. getView sets the icon from that item
 * each time a row is bound, so reused row views show the right state while scrolling.
 * getSelectedStr later walks the same list and joins the texts of the selected items with commas.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultCancelReasonVo;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCancelConsultReasonAdapter extends BaseAdapter {
	private Context mContext;
	List<ConsultCancelReasonVo> listData;

	public ChooseCancelConsultReasonAdapter(Context ct) {

		mContext = ct;
		listData = new ArrayList<ConsultCancelReasonVo>();
	}

	public void setData(List<ConsultCancelReasonVo> list) {
		// Keeps the caller's list itself rather than a copy, then asks the list view to redraw.
		this.listData = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int pos) {
		return listData.get(pos);
	}

	public long getItemId(int id) {
		return id;
	}

	class ViewHolder {
		RelativeLayout rel;
		TextView tvReason;
		ImageView imageSelect;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_choose_consult_cancal_reason, null);
			holder.rel = (RelativeLayout) view.findViewById(R.id.rel);
			holder.tvReason = (TextView) view.findViewById(R.id.reason);
			holder.imageSelect = (ImageView) view.findViewById(R.id.selector);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ConsultCancelReasonVo bean = listData.get(position);
		// A final copy is needed because the anonymous click listener below captures it.
		final ViewHolder viewHolder = holder;
		holder.rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isSelect = viewHolder.imageSelect.isSelected();
				viewHolder.imageSelect.setSelected(!isSelect);
				// Storing the state in the item matters because a recycled view is reset from its
				// item when it is bound again.
				bean.isSelected = !isSelect;
			}
		});

		// The text and the selected image state are both set from the current item's bean.
		holder.tvReason.setText(bean.text);
		holder.imageSelect.setSelected(bean.isSelected);
		return view;
	}

	public String getSelectedStr() {
		String selectedStr = "";
		for (ConsultCancelReasonVo item : listData) {
			if (item.isSelected) {
				selectedStr = selectedStr + item.text + ",";
			}
		}

		if (!StringUtils.isEmpty(selectedStr)) {
			// Drops the trailing comma, so "A,B," becomes "A,B". With nothing selected the result
			// stays empty and is returned as is.
			selectedStr = selectedStr.substring(0, selectedStr.length() - 1);
		}
		return selectedStr;
	}
}
