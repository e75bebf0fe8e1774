/*
 * Fills item_child_body rows from a list of ChildBodyVo, showing each entry's date, explanation
 * and stage text. Rows are inflated only when no recycled view is offered, and their child views
 * are kept in a ViewHolder on the row's tag. Position decides the styling. The first row gets an
 * orange date and the selected stage image, and every other row gets a green date and the default
 * image. The last row swaps its divider for the bottom view.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.service.ChildBodyVo;

import java.util.List;

public class ChildBodyAdapter extends BaseAdapter {
	private Context context;
	private List<ChildBodyVo> list;
	
	public ChildBodyAdapter(Context context, List<ChildBodyVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_child_body, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_explain = (TextView) convertView
					.findViewById(R.id.tv_explain);
			holder.tv_stage = (TextView) convertView
					.findViewById(R.id.tv_stage);
			holder.v_divider = convertView.findViewById(R.id.v_divider);
			holder.v_bottom = convertView.findViewById(R.id.v_bottom);
			holder.riv_stage = (RoundImageView) convertView
					.findViewById(R.id.riv_stage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call because rows are recycled, and a view reused after
		// being the last row would otherwise keep its hidden divider. With 5 items, position 4
		// shows v_bottom and hides v_divider, and positions 0 to 3 do the reverse.
		if (position == list.size() - 1) {
			holder.v_divider.setVisibility(View.GONE);
			holder.v_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.v_divider.setVisibility(View.VISIBLE);
			holder.v_bottom.setVisibility(View.GONE);
		}
		// This check is independent of the last-row one, so a one-item list gets both the
		// highlight and the bottom view.
		if (position == 0) {
			holder.tv_date.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.riv_stage.setImageResource(R.drawable.my_body_select);
		} else {
			holder.tv_date.setTextColor(context.getResources().getColor(
					R.color.green21));
			holder.riv_stage.setImageResource(R.drawable.my_body_default);
		}
		holder.tv_date.setText(list.get(position).date);
		holder.tv_explain.setText(list.get(position).explain);
		holder.tv_stage.setText(list.get(position).stage);
		return convertView;
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_explain;
		TextView tv_stage;
		View v_divider;
		View v_bottom;
		RoundImageView riv_stage;
	}

}
