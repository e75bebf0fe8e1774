/*
 * Binds one saved recipient address per row: name, phone, a badge shown only for the default
 * address, and a one-line address built from the region parts. Its three clickable views all
 * report to the same mOnItemClickListener, so that listener must be set before rows are bound. The
 * listener tells delete, edit and row taps apart by the clicked view.
 */
package com.dallavan.hcn.pub.activity.my.address.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class MyAddressAdminAdapter extends CommonAdapter<AddressAdminVo> {

    public MyAddressAdminAdapter() {
        super(R.layout.item_address_admine, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final AddressAdminVo item, final int position) {
        TextView tvName=holder.getView(R.id.tvName);
        TextView tvPhone=holder.getView(R.id.tvPhone);
        TextView tvType=holder.getView(R.id.tvType);
        TextView tvAddress =holder.getView(R.id.tvAddress);
        ImageView ivEdit=holder.getView(R.id.ivEdit);
        ImageView ivDele =holder.getView(R.id.ivDele);
        RelativeLayout mainView =holder.getView(R.id.mainView);

        tvName.setText(StringUtil.notNull(item.getConsigneeName()));
        tvPhone.setText(StringUtil.notNull(item.getConsigneeTelephone()));
        tvType.setVisibility(item.isDefaultAddress()?View.VISIBLE:View.GONE);
        // Binding a default row also stores it as JSON under the "address" preference. The stored
        // value therefore follows whichever default row was bound last, and it is written only
        // while the list is being shown.
        if(item.isDefaultAddress())
            TPreferences.getInstance().setStringData("address", JSON.toJSONString(item));
        // Province, city and district are separated by spaces, but street and the detailed address
        // are appended directly. For example, parts A, B, C, D, E give "A B CDE".
        tvAddress.setText(StringUtil.notNull(item.getProvince())+ " "+
                StringUtil.notNull(item.getCity())+ " "+
                StringUtil.notNull(item.getDistrict())+
                StringUtil.notNull(item.getStreet())+
                StringUtil.notNull(item.getConsigneeDetailedAddress()));
        ivDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is passed for both index arguments, so the listener distinguishes the
                // action by v alone.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

}
