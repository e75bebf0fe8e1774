/*
 * Lists QuestionTypeItemsVo texts one per row, recycling convertView with a holder in its tag, and
 * hides the divider under the last row.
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
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;

import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {

	private List<QuestionTypeItemsVo> items;
	LayoutInflater mLayoutInflater;
	
	public QuestionTypeAdapter(Activity activity,List<QuestionTypeItemsVo> items)	{
		this.items=items;
		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView;
		ViewHold hold ;
		// Recycled views can move between positions, so everything below is rebound on each call.
		if (convertView == null) {
			hold=new ViewHold();
			itemView = mLayoutInflater.inflate(R.layout.item_questiontype, null);
			hold.tv_textview=(TextView) itemView.findViewById(R.id.tv_textview);
			hold.v_divider=itemView.findViewById(R.id.v_divider);
			itemView.setTag(hold);
		}else{
			hold=(ViewHold) convertView.getTag();
			itemView=convertView;
		}
		
		hold.tv_textview.setText(items.get(position).text);
		// Only the last row hides its divider, e.g. with 3 items position 2 hides it while 0 and 1
		// show it; both branches set visibility because recycled views carry the old state.
		if(position==items.size()-1){
			hold.v_divider.setVisibility(View.GONE);
		}else{
			hold.v_divider.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
	private class ViewHold{
		public View v_divider;
		public TextView tv_textview;
	}
	
}
