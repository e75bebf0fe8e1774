/*
 * Shows smart search results for appointments, one row per AppointSearchVo with doctor name,
 * department, title and hospital. addData appends to the list rather than replacing it, so
 * repeated calls accumulate rows, while a null or empty batch clears them all. Rows with bizType
 * "04" show the hospital name in the name field and the address in the hospital field.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.appoint.AppointSearchVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能搜索结果
 *
 */
public class AppointSearchAdapter extends BaseAdapter {
	public AppointSearchAdapter(Context context, List<AppointSearchVo> list) {
		this.context = context;
		this.list = list;
		// A null list is replaced by an empty one, so getCount, addData and clear can use it
		// without checks.
		if (this.list == null) {
			this.list = new ArrayList<>();
		}
	}

	public void addData(List<AppointSearchVo> list) {
		// Only a non-empty batch is appended. Passing null or an empty list removes every row
		// already shown.
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			notifyDataSetChanged();
		} else {
			clear();
		}
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	private Context context;
	private List<AppointSearchVo> list;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent without attaching gives the row the list's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appoint_search, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.doc_name);
			viewHolder.dept_name = (TextView) convertView.findViewById(R.id.dept_name);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.hospital = (TextView) convertView.findViewById(R.id.hospital_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AppointSearchVo vo = list.get(position);

		//name
		if (!StringUtil.isEmpty(vo.doctorName)) {
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.name.setText(vo.doctorName);
		} else {
			viewHolder.name.setVisibility(View.GONE);
		}

		//departmentName
		viewHolder.dept_name.setText(vo.departmentName);
		if(!StringUtil.isEmpty(vo.titleText)){
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(vo.titleText);
		}else{
			viewHolder.title.setVisibility(View.GONE);
		}
		// bizType must be non-null because equals is called on it. For "04" the name row is forced
		// visible with hospitalName, overriding the doctor choice above, and the hospital row gets
		// the address only when it is non-empty.
		if (vo.bizType.equals("04")) {
			if (!StringUtil.isEmpty(vo.address)) {
				viewHolder.hospital.setText(vo.address);
			}
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.name.setText(vo.hospitalName);
		} else {
			viewHolder.hospital.setText(vo.hospitalName);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView dept_name;
		public TextView title;
		public TextView hospital;
	}
}
