/*
 * Lists districts: each row of item_choose_district shows a GoodsAddressModel's district value.
 * Taps on the text are routed through the base adapter's setOnClick with that model and position.
 */
package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;

/**
 * 区县
 */
public class ChooseDistrictAdapter extends BaseAdapter<GoodsAddressModel> {

    private int type;

    public ChooseDistrictAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_district;
    }

    @Override
    public void bindView(View convertView, int position, GoodsAddressModel model) {
        TextView district = ViewHolder.get(convertView, R.id.text);
        // district is read with get(), so the row shows the field's current value.
        district.setText(model.district.get());
        setOnClick(district, model, position);
    }
}
