/*
 * Lists streets as item_dic rows with a tick for the chosen one. It keeps its own list, which
 * addData replaces whole, and shows each StreetVo's text field.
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
import com.dallavan.hcn.pub.model.StreetVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 街道的选择列表（街道字典的key/text）：每行显示街道名称。
 */
public class MyInfoAddressStreetAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<StreetVo> datas = new ArrayList<>();

    public MyInfoAddressStreetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<StreetVo> list) {
        // Clears and then copies the elements, so each call replaces the list. A null list leaves
        // it empty but still notifies the view.
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public StreetVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dic, parent, false);
        }
        StreetVo vo = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.text);
        ((ImageView) convertView.findViewById(R.id.iv_choice)).setVisibility(vo.isChoice ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
