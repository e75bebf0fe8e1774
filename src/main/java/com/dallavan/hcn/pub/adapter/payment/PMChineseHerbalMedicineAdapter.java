/*
 * Binds a list of PMHerbalMedicineDetailsVo records to item_pm_chineseherbal rows, one row per
 * element, in list order. getView reuses a row's child views through a ViewHolder kept in the view
 * tag. On every call it rewrites the item name, remark, price, quantity, specification and total
 * fee, and decides whether the row's divider is shown.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

public class PMChineseHerbalMedicineAdapter extends BaseAdapter {
	private Context mContext;
	private List<PMHerbalMedicineDetailsVo> mPmHerbalMedicineDetailsVos;
	
	/**
	 * The list is kept by reference and must not be null, because getCount, getItem and getView
	 * all dereference it directly.
	 */
	public PMChineseHerbalMedicineAdapter(Context mContext,List<PMHerbalMedicineDetailsVo> mPmHerbalMedicineDetailsVos) {
		this.mContext = mContext;
		this.mPmHerbalMedicineDetailsVos = mPmHerbalMedicineDetailsVos;
	}
	
	@Override
	public int getCount() {
		return mPmHerbalMedicineDetailsVos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPmHerbalMedicineDetailsVos.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		PMHerbalMedicineDetailsVo vo = mPmHerbalMedicineDetailsVos.get(position);
		// Only a freshly inflated row looks up its child views; a recycled row gets its holder
		// back from the tag set here.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_chineseherbal, null);
			viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
			viewHolder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
			viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
			viewHolder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(viewHolder);
			//最后一个
			if(position == mPmHerbalMedicineDetailsVos.size()-1){
				
			}
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		  
		// Both branches run on every call because a recycled row may have been the last one
		// before. With 4 items, only position 3 hides v_line.
		if(position == mPmHerbalMedicineDetailsVos.size()-1){
			viewHolder.v_line.setVisibility(View.GONE);
		}else {
			viewHolder.v_line.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_medicine_type.setText(vo.itemName);
		// A remark of exactly "0" hides the label but keeps its space in the layout; the text is
		// still set just below.
		if("0".equals(vo.remark)){
			viewHolder.tv_mark.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.tv_mark.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_mark.setText(vo.remark);
		viewHolder.tv_money.setText(vo.price);
		viewHolder.tv_num.setText(String.valueOf(vo.quantity));
		viewHolder.tv_g.setText(vo.specification);
		viewHolder.tv_money_total.setText(vo.totalFee);
		return convertView;
	}
	/**
	 * Caches a row's child views so that findViewById runs only once per inflated row.
	 */
	public class ViewHolder{
		public TextView tv_medicine_type;
		public TextView tv_mark;
		public TextView tv_money;
		public TextView tv_num;
		public TextView tv_g;
		public TextView tv_money_total;
		public View v_line;
		
	}

}
