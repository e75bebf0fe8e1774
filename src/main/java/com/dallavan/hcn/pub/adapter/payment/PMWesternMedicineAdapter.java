/*
 * Binds medicine detail records to list rows showing name, specification, quantity, price,
 * frequency, dosage, usage and total fee. Rows follow the standard recycle pattern: a new view and
 * ViewHolder are made only when convertView is null, otherwise the holder is taken from the
 * recycled view's tag and every field is rebound. The divider is hidden on the last row only, and
 * a frequency or dosage of "0" hides its text while keeping its space.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMWesMedMedicineDetailsVo;

import java.util.List;

public class PMWesternMedicineAdapter extends BaseAdapter
{
	private Context mContext;
	private List<PMWesMedMedicineDetailsVo> mPMWesMedMedicineDetailsVo;

	public PMWesternMedicineAdapter(Context mContext,
			List<PMWesMedMedicineDetailsVo> mPMWesMedMedicineDetailsVo)
	{
		super();
		this.mContext = mContext;
		this.mPMWesMedMedicineDetailsVo = mPMWesMedMedicineDetailsVo;
	}

	@Override
	public int getCount()
	{
		return mPMWesMedMedicineDetailsVo.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mPMWesMedMedicineDetailsVo.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		View view;
		PMWesMedMedicineDetailsVo vo = mPMWesMedMedicineDetailsVo
				.get(position);
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_pm_westernmedicine, null);
			viewHolder.tv_medicine_type = (TextView) view
					.findViewById(R.id.tv_medicine_type);
			viewHolder.tv_g = (TextView) view.findViewById(R.id.tv_g);
			viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
			viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			viewHolder.tv_money_total = (TextView) view
					.findViewById(R.id.tv_money_total);
			viewHolder.v_line = view.findViewById(R.id.v_line);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Hides the divider under the last row; with three items only position 2 has no line.
		if (position == mPMWesMedMedicineDetailsVo.size() - 1)
		{
			viewHolder.v_line.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.v_line.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_medicine_type.setText(vo.itemName);
		viewHolder.tv_g.setText(vo.specification);
		// Quantity is turned into text by concatenation, so a numeric value displays as its
		// digits.
		viewHolder.tv_num.setText(vo.quantity + "");
		viewHolder.tv_money.setText(vo.price);
		// INVISIBLE rather than GONE keeps the column's space so the other fields stay aligned.
		if ("0".equals(vo.frequency))
		{
			viewHolder.tv_time.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.tv_time.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_time.setText(vo.frequency);
		// Dosage is dereferenced directly, so every record must carry a non-null dosage.
		if (vo.dosage.equals("0"))
		{
			viewHolder.tv_count.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.tv_count.setVisibility(View.VISIBLE);
		}
		// Shows the per-dose amount, for example dosage "2" with unit "mg" gives "一次2mg".
		viewHolder.tv_count.setText("一次" + vo.dosage + vo.dosageUnit);
		viewHolder.tv_type.setText(vo.usage);
		viewHolder.tv_money_total.setText(vo.totalFee);
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder
	{
		public TextView tv_medicine_type;
		public TextView tv_time;
		public TextView tv_g;
		public TextView tv_count;
		public TextView tv_type;
		public TextView tv_money;
		public TextView tv_num;
		public TextView tv_money_total;
		public View v_line;

	}

}
