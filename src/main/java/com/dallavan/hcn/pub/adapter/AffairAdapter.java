/*
 * Backs a list of message summaries: getView inflates item_affair only when no recycled row is
 * offered, keeps its three child views in a ViewHolder on the row's tag, and fills them from the
 * MessageVo at that position. The adapter holds the caller's list reference, and refresh swaps in
 * a new list and asks the view to redraw.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.message.MessageVo;

import java.util.List;

public class AffairAdapter extends BaseAdapter {
	
	public Context context;
	public List<MessageVo> list;
	
	/**
	 * Keeps the given list reference as is; getCount calls size on it, so it must not be null.
	 */
	public AffairAdapter(Context context,List<MessageVo> list){
		this.context=context;
		this.list=list;
	}
	public void refresh(List<MessageVo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up once; a reused row brings its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_affair, null);
			holder.iv_msg_type=(ImageView) convertView.findViewById(R.id.iv_msg_type);
			holder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageVo vo=list.get(position);
		// Business type "003" gets the appointment reminder icon and text, and "007" the report
		// reminder ones; the count gets a suffix, so a count of 3 reads "3条".
		if(vo.businessType.equals("003")){
			holder.iv_msg_type.setBackgroundResource(R.drawable.icon_msg_appoit);
			holder.tv_count.setText(vo.count+"条");
			holder.tv_content.setText("预约提醒,请接收");		
		}
		if(vo.businessType.equals("007")){
			holder.iv_msg_type.setBackgroundResource(R.drawable.icon_msg_report);
			holder.tv_count.setText(vo.count+"条");
			holder.tv_content.setText("报告提醒,请查阅");		
		}
			
		return convertView;
	}

	class ViewHolder {
		ImageView iv_msg_type;
		TextView tv_count;
		TextView tv_content;
	}
	
	

}
