/*
 * Binds plain strings, one per row, into the shared search-row layout, putting each string
 * straight into tv_name.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dallavan.hcn.pub.R;

/**
 * The drug stores of 找药品 (name a row). Nothing in the app supplies stores (the screen loads
 * none), so the list is empty.
 */
public class DrugShopAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is created here and no method of this class hands it out or adds to it, so getCount
     * reports a size of 0.
     */
    private final List<String> shops = new ArrayList<>();

    public DrugShopAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public String getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against parent without being attached, so it gets the list's
            // layout parameters; recycled rows skip the inflate.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_search, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position));
        return convertView;
    }
}
