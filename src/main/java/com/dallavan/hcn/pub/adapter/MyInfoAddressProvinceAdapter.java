/*
 * Holds its own copy of one region level's items. addData replaces the whole list, and each row is
 * drawn from item_dic with a tick when isChoice is set. name picks the text field that matches the
 * item's level code.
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
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区的选择列表（地址选择逐级复用同一个列表）：每行显示该级的名称
 * (level 1 省 province, 2 市 city, 3 区 district, 4 街道 street)。
 */
public class MyInfoAddressProvinceAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<BaseRegionVo> datas = new ArrayList<>();

    public MyInfoAddressProvinceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 换成下一级（或上一级）的列表；null视为空列表
     */
    public void addData(List<BaseRegionVo> list) {
        // Clearing first makes addData a replace, not an append. Because the elements are copied
        // into datas, later changes to the caller's list do not affect what is shown.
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
    public BaseRegionVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Level "2" returns city even when street is also set. For a null or unknown level it takes
     * the most specific field that is not null: with street null and district set, it returns
     * district. If all four fields are null, it returns null.
     */
    static String name(BaseRegionVo vo) {
        if ("1".equals(vo.level)) return vo.province;
        if ("2".equals(vo.level)) return vo.city;
        if ("3".equals(vo.level)) return vo.district;
        if ("4".equals(vo.level)) return vo.street;
        return vo.street != null ? vo.street : vo.district != null ? vo.district : vo.city != null ? vo.city : vo.province;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dic, parent, false);
        }
        BaseRegionVo vo = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name(vo));
        ((ImageView) convertView.findViewById(R.id.iv_choice)).setVisibility(vo.isChoice ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
