/*
 * Shows ChoiceItem entries as one text row each, displaying itemName, with convertView recycling
 * and a holder in the view's tag.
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

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends BaseAdapter {
	private List<ChoiceItem> list;
	private ViewHold hold;
	LayoutInflater mLayoutInflater;
	
	public DictionaryAdapter(Activity cont, ArrayList<ChoiceItem> list) {
		// The list is held by reference, so callers must notify after changing it.
		this.list = list;
		mLayoutInflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Recycled rows keep their holder, so only the name text is rebound here.
			hold = (ViewHold) convertView.getTag();
		}
		ChoiceItem item = list.get(position);
		hold.tvName.setText(item.itemName);
		return convertView;
	}
	private class ViewHold {
		public ImageView ibCheck;
		public TextView tvName;
	}

}
