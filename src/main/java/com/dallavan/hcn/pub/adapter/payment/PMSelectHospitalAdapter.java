/*
 * Shows one row per PMSelectHospitalVo, filling the hospital text view with the record's fullName.
 * It uses the view-holder pattern, so each inflated row runs findViewById once and recycled rows
 * reuse the holder stored in their tag.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

public class PMSelectHospitalAdapter extends BaseAdapter {
    private Context mContext;
    private List<PMSelectHospitalVo> pmSelectHospitalVos;

    /**
     * The list is held by reference and must not be null, since getCount, getItem and getView read
     * it without a check.
     */
    public PMSelectHospitalAdapter(Context mContext, List<PMSelectHospitalVo> pmSelectHospitalVos) {
        this.mContext = mContext;
        this.pmSelectHospitalVos = pmSelectHospitalVos;
    }

    @Override
    public int getCount() {
        return pmSelectHospitalVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pmSelectHospitalVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The item is fetched before the branch so that new and recycled rows both receive its
        // name.
        PMSelectHospitalVo vo = pmSelectHospitalVos.get(position);
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_selecthospital, null);
            viewHolder.v_view = convertView.findViewById(R.id.v_view);
            viewHolder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_recent = (TextView) convertView.findViewById(R.id.tv_recent);
            convertView.setTag(viewHolder);
            
            // The divider v_view is hidden only while inflating the row for position size-1, and
            // INVISIBLE keeps its space.
            if(position == pmSelectHospitalVos.size()-1){
                viewHolder.v_view.setVisibility(View.INVISIBLE);
            }
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only tv_hospital receives data in this method; tv_recent is looked up but never written
        // here.
        viewHolder.tv_hospital.setText(vo.fullName);
        return convertView;
    }

    public class ViewHolder{
        public View v_view;
        public TextView tv_hospital;
        public TextView tv_recent;
    }
}
