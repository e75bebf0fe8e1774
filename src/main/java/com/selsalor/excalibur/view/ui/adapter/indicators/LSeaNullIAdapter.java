/*
 * Produces blank placeholder rows: getView ignores the position, the item and convertView, and
 * returns a new empty TextView on each call.
 */
package com.selsalor.excalibur.view.ui.adapter.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.basis.adapter.BasisAdapter;

public class LSeaNullIAdapter extends BasisAdapter<String> {
    public LSeaNullIAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        //空白占位视图
        TextView tv = new TextView(context);
        return tv;
    }

}
