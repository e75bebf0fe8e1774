/*
 * Shows UnSignReasonBean entries as a multi-choice list and reports the chosen reasons as one
 * comma-joined string. Selection lives in each bean's isSelected flag. A tap on a row flips both
 * the image's selected state and that flag. getView redraws the image from the flag, so recycled
 * rows show the right state. getSelectedStr reads the flags back over the whole list, in list
 * order.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.UnSignReasonBean;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解约原因适配器
 */
public class ChooseUnsignReasonAdapter extends BaseAdapter {

    private Context mContext;
    List<UnSignReasonBean> listData;

    public ChooseUnsignReasonAdapter(Context context) {
        this.mContext = context;
        listData = new ArrayList<>();
    }

    public void setData(List<UnSignReasonBean> data) {
        this.listData = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_choose_unsign_reason, null);
            holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            holder.tvReason = (TextView) convertView.findViewById(R.id.reason);
            holder.imageSelect = (ImageView) convertView.findViewById(R.id.selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copies let the click listener capture this row's bean and holder. A new listener
        // is set on each bind, so a recycled row always toggles the bean it currently shows.
        final UnSignReasonBean bean = listData.get(position);
        final ViewHolder viewHolder = holder;
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the image, and the negated value is then written
                // to both the view and the bean so the two stay equal.
                boolean isSelect = viewHolder.imageSelect.isSelected();
                viewHolder.imageSelect.setSelected(!isSelect);
                bean.isSelected = !isSelect;
            }
        });
        holder.tvReason.setText(bean.text);
        holder.imageSelect.setSelected(bean.isSelected);

        return convertView;
    }

    /**
     * 返回已经选择的理由字符串
     */
    public String getSelectedStr() {
        // Each selected text is followed by a comma, and the last comma is cut off. Selecting "A"
        // and "C" builds "A,C," and returns "A,C". With nothing selected, the empty string is
        // returned unchanged.
        String result = "";
        for (UnSignReasonBean bean : listData) {
            if (bean.isSelected) {
                result += bean.text + ",";
            }
        }
        if (!StringUtils.isEmpty(result)) {
            return result.substring(0, result.length() - 1);
        }
        return result;
    }

    class ViewHolder {
        RelativeLayout rel;
        TextView tvReason;
        ImageView imageSelect;
    }
}
