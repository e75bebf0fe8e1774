/*
 * Shows filter labels as text rows whose alignment, padding, colours and background depend on a
 * type fixed at construction. The type is one of DEFAULT, APPOINT_HOS_FILTER or REPORT_FILTER. The
 * two highlighting types compare each row's text with currentFilter, which callers set through
 * setCurrentFilter. That setter does not redraw, so a notify or a data call must follow before the
 * change appears. getView inflates a new item_filter view on every call instead of reusing
 * convertView.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {
	public static final int DEFAULT = 0;
	public static final int APPOINT_HOS_FILTER = 1;
	public static final int REPORT_FILTER = 2;
	private String currentFilter = "";
	private Context context;
	private List<String> datas;
	private LayoutInflater inflater;
	private int type;
	private int padding10;

	/**
	 * Sets no fields, so an instance built this way has no datas or inflater, and getCount or
	 * getView cannot run on it.
	 */
	public FilterAdapter(){};
	public FilterAdapter(Context context, List<String> datas, int type) {
		this.context = context;
		inflater=LayoutInflater.from(this.context);
		this.type = type;
		// padding10 is read once, in pixels. APPOINT_HOS_FILTER rows use three times it on the
		// left and once on the other sides, so 20px gives a padding of 60, 20, 20, 20.
		padding10 = context.getResources().getDimensionPixelSize(R.dimen.padding10);
		// A null list becomes an adapter-owned empty list. A non-null list is kept by reference,
		// so addData and clear change the caller's list as well.
		this.datas = datas == null ? new ArrayList<String>() : datas;
	}

	/**
	 * Clears and refills the same list instead of swapping the reference; a null or empty argument
	 * leaves the list empty.
	 */
	public void addData(List<String> _data) {
		this.datas.clear();
		if (_data != null && _data.size() > 0)
			datas.addAll(_data);
		notifyDataSetChanged();
	}

	public void clear(){
		this.datas.clear();
		notifyDataSetChanged();
	}

	public void setCurrentFilter(String currentFilter) {
		this.currentFilter = currentFilter;
	}

	public String getCurrentFilter() {
		return currentFilter;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.item_filter, null);
		TextView filter = (TextView) view.findViewById(R.id.filter);
		String text = datas.get(position);
		filter.setText(text);
		// A type other than the three constants skips all styling and keeps the layout's defaults.
		switch (type) {
			case DEFAULT:
				filter.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				view.setBackgroundResource(R.drawable.dialog_select);
				break;
			case APPOINT_HOS_FILTER:
				filter.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				filter.setPadding(padding10 * 3, padding10, padding10, padding10);
				view.setBackgroundResource(R.drawable.dialog_select);
				if (currentFilter.equals(text))
					filter.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
				else
					filter.setTextColor(context.getResources().getColor(R.color.black_text));
				break;
			case REPORT_FILTER:
				// The label matching currentFilter gets white text on text_selector, and every
				// other label gets black text on item_selector. With currentFilter "A", the row
				// "A" is highlighted and the row "B" is not.
				if (currentFilter.equals(text)){
					filter.setTextColor(context.getResources().getColor(R.color.white));
					view.setBackgroundResource(R.drawable.text_selector);
				}
				else{
					filter.setTextColor(context.getResources().getColor(R.color.black_text));
					view.setBackgroundResource(R.drawable.item_selector);
				}
					
				break;
		}
		
		return view;
	}
}
