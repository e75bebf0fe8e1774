/*
 * Lists three fixed labels for the paid-records screen: today's payments with the current date,
 * records not yet carried out, and history. The labels are built once in the constructor, and rows
 * are inflated from item_pm_alreadypay_list.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PMListViewAlreadyPayAdapter extends BaseAdapter {
    private Context mContext;
    private int count = 3;
    private List<String> stringList;

    public PMListViewAlreadyPayAdapter(Context mContext) {
        this.mContext = mContext;
        stringList = new ArrayList<String>();
        // The date is formatted as yyyy-MM-dd when the adapter is constructed, so the label keeps
        // that date until a new adapter is made.
        stringList.add("今日支付("+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+")");
        stringList.add("未执行记录");
        stringList.add("历史记录");
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public Object getItem(int position) {
        return stringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_list, null);
            vh.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            vh.v_right = convertView.findViewById(R.id.v_right);
            vh.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(vh);
            // The label text and the divider rule are applied only at inflate time; a recycled row
            // is returned with whatever it already shows.
            vh.tv_left.setText(stringList.get(position));

            // With three labels, only position 2 hides its divider, using INVISIBLE so its layout
            // space stays.
            if(position == stringList.size()-1){
                vh.v_line.setVisibility(View.INVISIBLE);
            }
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_left;
        public View v_right;
        public View v_line;
    }
}
