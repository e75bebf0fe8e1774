/*
 * Binds each InPatientVo.Records into a row of three text fields: amount, type and time. refresh
 * swaps in a new list and redraws. getView inflates a row once and stores its three TextViews in a
 * ViewHolder tag, so a reused row reads them back instead of searching its view tree again.
 */
package com.dallavan.hcn.pub.adapter.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import java.util.List;

/**
 * 住院预缴清单：每条预交金记录的金额、类型和时间
 */
public class RechargeBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<InPatientVo.Records> list;

    public RechargeBillAdapter(Context context, List<InPatientVo.Records> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * The reference is replaced, not copied. The new list must not be null, since getCount calls
     * size() on it.
     */
    public void refresh(List<InPatientVo.Records> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_bill, null);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            // Every recycled view was inflated in the branch above and carries the holder set
            // there, so this cast holds.
            holder = (ViewHolder) convertView.getTag();
        }
        InPatientVo.Records item = list.get(position);
        holder.tv_money.setText(item.payedAmount);
        holder.tv_type.setText(item.payedType);
        holder.tv_time.setText(item.payedTime);
        return convertView;
    }

    /**
     * One holder exists per inflated row, kept as that view's tag so its TextViews are found only
     * once.
     */
    public class ViewHolder {
        public TextView tv_money, tv_type, tv_time;
    }
}
