/*
 * Feeds a list of strings to a wheel view, one string per wheel row. The base wheel adapter
 * inflates the item layout and writes each string returned by getItemText into the TextView chosen
 * by setItemTextResource.
 */
package com.selsalor.excalibur.view.ui.adapter.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.view.ui.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class CalendarTextAdapter extends AbstractWheelTextAdapter {

    ArrayList<String> list;

    public CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
        super(context, R.layout.item_lsea_date_dialog, 0, currentItem, maxsize, minsize);
        this.list = list;
        setItemTextResource(R.id.tempValue);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        return view;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    /**
     * Concatenating with an empty string turns the element into a String, so a null entry shows as
     * the text null.
     */
    @Override
    public CharSequence getItemText(int index) {
        return list.get(index) + "";
    }
}
