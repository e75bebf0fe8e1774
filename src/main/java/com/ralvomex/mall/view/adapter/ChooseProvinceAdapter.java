/*
 * Lists regions: each item_set_address row shows a RegionModel's title. Taps on that text are
 * passed to the base adapter's setOnClick with the model and its position.
 */
package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.RegionModel;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;

public class ChooseProvinceAdapter extends BaseAdapter<RegionModel> {

    public ChooseProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_set_address;
    }

    @Override
    public void bindView(View convertView, int position, RegionModel model) {
        setText(convertView, R.id.address, model.title);
        setOnClick(ViewHolder.get(convertView, R.id.address), model, position);
    }
}
