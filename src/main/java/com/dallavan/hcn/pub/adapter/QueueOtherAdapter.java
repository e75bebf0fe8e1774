/*
 * Supplies rows for a searchable list of department queue entries, each showing a doctor name, a
 * waiting count and a remaining count. The owning screen loads entries with addData or empties
 * them with clear, and both refresh the list. getView then inflates or recycles a row, binds one
 * entry and passes taps to the hosting activity's itemClick, so the context given must be that
 * activity.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.queue.QueueFormOtherActivity;
import com.dallavan.hcn.pub.model.app.queue.DeptQueueVo;

import java.util.ArrayList;
import java.util.List;

public class QueueOtherAdapter extends SearchAdapter {
	public List<DeptQueueVo> datas = new ArrayList<>();
	private Context context;

	public QueueOtherAdapter(Context context) {
		this.context = context;
	}

	public void addData(ArrayList<DeptQueueVo> datas) {
		this.datas.clear();
		if (datas != null) {
			// A copy of the passed list replaces the field, so later changes to the caller's list
			// do not show here; null leaves the list empty.
			this.datas = new ArrayList<>(datas);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DeptQueueVo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public void filter(String query) {

	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when addData loads new entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A row is inflated only when none is recycled; its views are cached in a ViewHolder tag
		// for reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_queue_other_item, null);
			holder.tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
			holder.tv_queue_count = (TextView) view.findViewById(R.id.tv_queue_count);
			holder.tv_regcount = (TextView) view.findViewById(R.id.tv_regcount);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final DeptQueueVo item = getItem(position);
		holder.tv_doc_name.setText(item.doctorName);
		holder.tv_queue_count.setText(item.queueNo + "人候诊");
		// A count of 5 shows red and 6 shows the primary dark color; both branches set the color
		// because recycled rows keep the previous one.
		if (item.remainderCount <= 5) {
			holder.tv_regcount.setTextColor(Color.parseColor("#e74c3c"));
		} else {
			holder.tv_regcount.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
		}
		// Appending an empty string turns the number into text before it is shown.
		holder.tv_regcount.setText(item.remainderCount + "");
		// The listener is set on every bind so a recycled row reports the entry it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((QueueFormOtherActivity) context).itemClick(item);
			}
		});
		return view;
	}

	class ViewHolder {
		public TextView tv_doc_name, tv_queue_count, tv_regcount;
	}
}
