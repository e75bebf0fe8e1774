/*
 * A SearchAdapter over a list of EvaluateListVo that renders each record as a row with doctor,
 * hospital, visit date and source, plus a follow-up button in one case. The list is shared with
 * the caller: clear and both addData methods change it in place, while refresh swaps in the list
 * it is given. Tapping a row opens the detail screen. Tapping the follow-up button opens the
 * evaluation screen for result code 256, but only when the context is EvaluateHistroyActivity.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class EvaluateAppointSearchAdapter extends SearchAdapter {

	public Context context;
	/**
	 * Held by reference, not copied, so changes made here also show up in the caller's list and
	 * the reverse.
	 */
	public List<EvaluateListVo> data;

	public EvaluateAppointSearchAdapter(Context context,
	                                    List<EvaluateListVo> data) {
		this.context = context;
		this.data = data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	public void addData(List<EvaluateListVo> temp) {
		// Replaces the contents; a null or empty argument leaves the list empty.
		this.data.clear();
		if (temp != null && temp.size() > 0)
			this.data.addAll(temp);
		notifyDataSetChanged();
	}

	public void refresh(List<EvaluateListVo> temp) {
		// Adopts the caller's list object, so later changes the caller makes to it appear on the
		// next notify.
		this.data = temp;
		notifyDataSetChanged();
	}

	public void addData(EvaluateListVo temp) {
		this.data.add(temp);
		notifyDataSetChanged();
	}

	public void remove(int rem) {
		this.data.remove(rem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EvaluateListVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in the view's tag, so the view lookups run only
		// once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_evaluate_item, null);
			holder.tv_docname = (TextView) convertView
					.findViewById(R.id.tv_docname);
			holder.tv_hospname = (TextView) convertView
					.findViewById(R.id.tv_hospname);
			holder.tv_timeperiod = (TextView) convertView
					.findViewById(R.id.tv_timeperiod);
			holder.tv_add_evl = (TextView) convertView
					.findViewById(R.id.tv_add_evl);
			holder.tv_source = (TextView) convertView
					.findViewById(R.id.tv_source);
			holder.iv_evaluate = (ImageView) convertView
					.findViewById(R.id.iv_evaluate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EvaluateListVo item = getItem(position);
		if (!StringUtil.isEmpty(item.doctName)) {
			holder.tv_docname.setText(item.doctName);
		} else {
			holder.tv_docname.setText("");
		}
		holder.tv_timeperiod.setText("就诊时间："
				+ DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd"));
		// There is no else branch, so an empty orgName or source leaves whatever text the reused
		// view already showed.
		if (!StringUtil.isEmpty(item.orgName))
			holder.tv_hospname.setText(item.orgName);
		if (!StringUtil.isEmpty(item.source))
			holder.tv_source.setText(item.source);

		// Visibility is reset on every bind because a recycled row may carry the previous item's
		// state.
		holder.tv_add_evl.setVisibility(View.VISIBLE);
		// The follow-up button shows only for evaluationType "1" together with source "预约挂号"
		// (appointment registration); in that case the evaluate icon is hidden.
		if ("1".equals(item.evaluationType) && "预约挂号".equals(item.source)) {
			holder.tv_add_evl.setText("追评");
			holder.iv_evaluate.setVisibility(View.GONE);
		} else {
			holder.tv_add_evl.setVisibility(View.GONE);
		}

		// The listeners are set on every bind so that they capture the item now shown in this
		// reused row.
		holder.tv_add_evl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateInfoActivity.class);
				intent.putExtra("vo", item);
				// The evaluation screen starts only from EvaluateHistroyActivity; in any other
				// context the tap does nothing.
				if (context instanceof EvaluateHistroyActivity) {
					((EvaluateHistroyActivity) context).startActivityForResult(intent, 256);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateInfoDetailActivity.class);
				intent.putExtra("vo", item);
				context.startActivity(intent);
			}
		});
		return convertView;
	}


	public class ViewHolder {
		public TextView tv_docname;
		public TextView tv_hospname;
		public TextView tv_timeperiod;
		public TextView tv_add_evl;
		public TextView tv_source;
		public ImageView iv_evaluate;
	}

	@Override
	public void filter(String filterText) {

	}
}
