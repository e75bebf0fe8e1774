/*
 * Shows health news items as list rows with a title, read count, publish date, source and a
 * network image, reusing rows through a holder kept in each view's tag. The adapter keeps the list
 * it is given and changes it in place. addItems replaces the whole contents and clear empties it,
 * and both then call notifyDataSetChanged so the list redraws.
 */
package com.dallavan.hcn.pub.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthyNewsAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in, unless that was null. addItems and clear modify
	 * it directly, so the caller sees those changes.
	 */
	List<HealthyNewsVo> dataList;
	Context context;
	LayoutInflater mLayoutInflater;

	public HealthyNewsAdapter(Activity context, List<HealthyNewsVo> dataList) {
		if (dataList == null)
			this.dataList = new ArrayList<>();
		else
			this.dataList = dataList;
		this.context = context;
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the items rather than appending to them: the current items are cleared and the new
	 * ones copied in. Null or empty input returns early, so an empty result never wipes the rows
	 * already shown.
	 */
	public void addItems(List<HealthyNewsVo> datas) {
		if (datas == null || datas.size() <= 0)
			return;
		dataList.clear();
		dataList.addAll(datas);
		notifyDataSetChanged();
	}

	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public HealthyNewsVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_healthy_news_home, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.views = (TextView) convertView.findViewById(R.id.views);
			holder.created = (TextView) convertView.findViewById(R.id.date);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HealthyNewsVo vo = dataList.get(position);
		holder.title.setText(vo.title);
		// The label text is prefixed to the raw readCount value, which is shown without
		// formatting.
		holder.views.setText("阅读量 " + vo.readCount);
		// Parses the created time with the pattern yyyy-MM-dd HH:mm:ss and shows only the
		// yyyy-MM-dd part.
		holder.created.setText(DateFormatUtils.formatDateStr(vo.created, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		holder.author.setText(vo.source);
		// The image URL is a fixed upload prefix followed by the item's listpic value. pic_default
		// is passed to the loader together with the URL.
		String urlStr = "http://upload.example/hcn-web/upload/" + vo.listpic;
		BitmapUtil.showNetWorkImage(context, holder.img, urlStr,
				R.drawable.pic_default);
		// The last row hides its divider. Every other row must set it visible again, because a
		// recycled row may arrive with the divider hidden.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	public static class ViewHolder {
		public TextView title;
		public TextView views;
		public TextView created;
		public TextView author;
		public ImageView img;
		public View divider;

	}

}
