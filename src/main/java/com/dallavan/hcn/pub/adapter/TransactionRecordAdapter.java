/*
 * Lists transaction records, binding each TransactionRecordVo to a row that shows amount, type,
 * status, finish time and a payment-method icon. The record list is held by reference. refresh
 * swaps it and redraws, and getView reads the item at the requested position on each bind.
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
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<TransactionRecordVo> list_transaction;

    public TransactionRecordAdapter(Context context, List<TransactionRecordVo> list_transaction) {
        this.mContext = context;
        this.list_transaction = list_transaction;
    }

    /**
     * The new list replaces the old one without a copy; a null list would make getCount fail on
     * the next layout.
     */
    public void refresh(List<TransactionRecordVo> tipPs) {
        this.list_transaction = tipPs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list_transaction.size();
    }

    @Override
    public Object getItem(int i) {
        return list_transaction.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its views; recycled rows take the cached holder from
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transactionrecord,
                    null);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_trade_type = (TextView) convertView.findViewById(R.id.tv_trade_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_trade_result = (TextView) convertView.findViewById(R.id.tv_trade_result);
            holder.iv_pay_type = (ImageView) convertView.findViewById(R.id.iv_pay_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TransactionRecordVo transactionRecordVo = list_transaction.get(position);

        holder.tv_time.setText(list_transaction.get(position).finishedTime);
        // A tradeStatus of "05" prefixes the amount with a plus sign and any other status with a
        // minus, so a totalFee of 12.50 shows as "+ 12.50" or "- 12.50". tradeStatus must be
        // non-null because equals is called on it.
        if (list_transaction.get(position).tradeStatus.equals("05")) {
            holder.tv_money.setText("+ " + list_transaction.get(position).totalFee);
        } else {
            holder.tv_money.setText("- " + list_transaction.get(position).totalFee);
        }
        holder.tv_trade_type.setText(list_transaction.get(position).tradeTypeText);
        holder.tv_trade_result.setText(list_transaction.get(position).tradeStatusText);
        // This is the status text that stays on screen, since it is set after tradeStatusText.
        holder.tv_trade_result.setText(transactionRecordVo.getStatusText(list_transaction.get(position).tradeStatus));

        // payType must be non-null. Codes "2" and "6-2" pick icon_alipay, codes "3", "6-3" and
        // "3-2" pick icon_weixin, and code "4" picks icon_yinlian.
        if (list_transaction.get(position).payType.equals("2")
                || list_transaction.get(position).payType.equals("6-2")) {
            //支付宝图标
            holder.iv_pay_type.setImageResource(R.drawable.icon_alipay);
        } else if (list_transaction.get(position).payType.equals("3")
                || list_transaction.get(position).payType.equals("6-3")
                || list_transaction.get(position).payType.equals("3-2")) {
            //微信图标
            holder.iv_pay_type.setImageResource(R.drawable.icon_weixin);
        } else if (list_transaction.get(position).payType.equals("4")) {
            holder.iv_pay_type.setImageResource(R.drawable.icon_yinlian);
        } else {
            // Any other payType clears the icon so a recycled row does not keep the previous
            // record's image.
            holder.iv_pay_type.setImageDrawable(null);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_money, tv_trade_type, tv_time, tv_trade_result;
        public ImageView iv_pay_type;
    }
}
