/*
 * Shows a list of hospital entries, one row per PMSelectHospitalVo with its fullName in a single
 * text view. The list passed to the constructor or to refresh is held by reference and read
 * directly by getCount, getItem and getView. It must not be null while the list view is bound.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class SelectServiceHosAdapter extends BaseAdapter {

    private Context mContext;
    private List<PMSelectHospitalVo> pmSelectHospitalVos;

    public SelectServiceHosAdapter(Context context, List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.mContext = context;
        this.pmSelectHospitalVos = pmSelectHospitalVos;
    }

    /**
     * Swaps in the given list without copying it and redraws, so later changes the caller makes to
     * tipPs appear on the next redraw.
     */
    public void refresh(List<PMSelectHospitalVo> tipPs) {
        this.pmSelectHospitalVos = tipPs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pmSelectHospitalVos.size();
    }

    @Override
    public Object getItem(int i) {
        return pmSelectHospitalVos.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PMSelectHospitalVo pmSelectHospitalVo = pmSelectHospitalVos.get(position);

        ViewHolder holder;
        // A new row gets a holder for its name view; recycled rows take the same holder back from
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_service_hos, null);
            holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_hospital_name.setText(pmSelectHospitalVo.fullName);

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_hospital_name;
    }
}
