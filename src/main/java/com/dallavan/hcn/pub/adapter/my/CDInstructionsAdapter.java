/*
 * Shows a list of CDHospitalInfoVo as one text row per item, displaying merName, with standard
 * convertView recycling and a holder kept in the view's tag.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.card.CDHospitalInfoVo;

import java.util.ArrayList;
import java.util.List;

public class CDInstructionsAdapter extends BaseAdapter {
	private List<CDHospitalInfoVo> list;
	/**
	 * Shared holder field, reassigned on each getView call.
	 */
	private ViewHold hold;

	LayoutInflater mLayoutInflater;

	public CDInstructionsAdapter(Activity cont, ArrayList<CDHospitalInfoVo> list) {
		// Kept by reference, so later changes need notifyDataSetChanged from the caller.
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
			convertView = mLayoutInflater.inflate(
					R.layout.card_instructions_item, null);
			hold.tvName = (TextView) convertView.findViewById(R.id.tv_hospital);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		CDHospitalInfoVo item = list.get(position);
		// Four leading spaces indent the name; a null merName shows as "null" through string
		// concatenation.
		hold.tvName.setText("    " + item.merName);
		return convertView;
	}

	private class ViewHold {
		public TextView tvName;
	}

}
