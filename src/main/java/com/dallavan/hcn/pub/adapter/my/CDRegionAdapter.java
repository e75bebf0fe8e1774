/*
 * Shows CardRegionReturnVo names as one text row per item, recycling convertView with a holder in
 * its tag; addMoreData appends further pages to the same list and redraws.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.card.CardRegionReturnVo;

import java.util.ArrayList;
import java.util.List;

public class CDRegionAdapter extends BaseAdapter {
	private List<CardRegionReturnVo> list;
	private ViewHold hold;

	LayoutInflater mLayoutInflater;

	public CDRegionAdapter(Activity cont, ArrayList<CardRegionReturnVo> list) {
		// The caller's list is kept, not copied, so addMoreData also grows the caller's ArrayList.
		this.list = list;
		mLayoutInflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null batch appends nothing but still triggers a redraw; e.g. 10 rows plus 5 gives 15.
	 */
	public void addMoreData(List<CardRegionReturnVo> li) {
		// 为空时不追加数据
		if (li != null) {
			list.addAll(li);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			hold = new ViewHold();
			convertView = mLayoutInflater.inflate(R.layout.card_dictionary_item,
					null);
			hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(hold);
		} else {
			// A recycled row reuses its holder, so only the text is rebound.
			hold = (ViewHold) convertView.getTag();
		}
		CardRegionReturnVo item = list.get(position);
		hold.tvName.setText(item.name);
		return convertView;
	}

	private class ViewHold {
		public ImageView ibCheck;
		public TextView tvName;
	}

}
