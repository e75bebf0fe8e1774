/*
 * Keeps the caller's list by reference, so the page can fill or change it after the adapter exists
 * and then call notifyDataSetChanged. Each row wraps num and week in fixed text; for example, num
 * 3 and week 16 give 第3次产检 and 孕16周. time and info are shown as they are.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.service.PregnantTimeVo;

import java.util.List;

/**
 * 产检时间表：每行为第几次产检、孕周、产检日期和检查内容。列表与页面共用（页面随后填入）。
 */
public class PregnantTimeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PregnantTimeVo> list;

    public PregnantTimeAdapter(Context context, List<PregnantTimeVo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public PregnantTimeVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pregnant_time, parent, false);
        }
        PregnantTimeVo vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText("第" + vo.num + "次产检");
        ((TextView) convertView.findViewById(R.id.tv_week)).setText("孕" + vo.week + "周");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.time);
        ((TextView) convertView.findViewById(R.id.tv_info)).setText(vo.info);
        return convertView;
    }
}
