/*
 * A BaseAdapter over ChoiceItem rows, each inflated from item_dic. A null list becomes an empty
 * one, so getCount returns 0 instead of throwing. The caller's list is kept by reference, so after
 * changing isChoice flags the caller only has to call notifyDataSetChanged to redraw the ticks.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典选择列表：每行显示一项的名称，isChoice的那一项打勾。
 */
public class DicAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ChoiceItem> datas;

    public DicAdapter(Context context, List<ChoiceItem> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas == null ? new ArrayList<ChoiceItem>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ChoiceItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; both the name and the tick are set on every call, so no tick
        // is left over from an earlier item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dic, parent, false);
        }
        ChoiceItem item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.itemName);
        ((ImageView) convertView.findViewById(R.id.iv_choice)).setVisibility(item.isChoice ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
