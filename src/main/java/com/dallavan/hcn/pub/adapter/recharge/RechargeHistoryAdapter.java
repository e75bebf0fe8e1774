/*
 * Binds each RechargePayVo into a row of four texts: patient name, total fee, pay-type text and
 * finish time. The list is held by reference, and refresh swaps it and redraws. getView inflates a
 * row only when none is recycled and keeps its four TextViews in a ViewHolder tag, so rebinding a
 * reused row only sets text.
 */
package com.dallavan.hcn.pub.adapter.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.recharge.RechargePayVo;

import java.util.List;

/**
 * 历史缴费：每次住院预交金充值的病人、金额、支付方式和完成时间
 */
public class RechargeHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<RechargePayVo> list;

    public RechargeHistoryAdapter(Context context, List<RechargePayVo> list) {
        this.mContext = context;
        // The list is not copied, and it must not be null because getCount calls size() on it.
        this.list = list;
    }

    public void refresh(List<RechargePayVo> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            // Reused rows were all made in the branch above, so their tag is always this adapter's
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        // All four fields are set on every bind, so no text from the row's previous item is left
        // behind.
        RechargePayVo item = list.get(position);
        holder.tv_name.setText(item.patientName);
        holder.tv_money.setText(item.totalFee);
        holder.tv_pay_type.setText(item.payTypeText);
        holder.tv_time.setText(item.finishTime);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_name, tv_money, tv_pay_type, tv_time;
    }
}
