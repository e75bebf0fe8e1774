/*
 * Binds each medication-reminder record to one list row through the CommonAdapter base, filling in
 * the drug name, the patient name and the creation date; the row layout id and the data list come
 * from the constructor.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

/**
 * 用药提醒
 */
public class SearchMoreYytxAdapter extends CommonAdapter<MedicineRemindListVo> {
    public SearchMoreYytxAdapter(int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MedicineRemindListVo data, int position) {

        TextView tv_yytx_medicine_name = holder.getView(R.id.tv_yytx_medicine_name);
        TextView tv_patient = holder.getView(R.id.tv_patient);
        TextView tv_yytx_date = holder.getView(R.id.tv_yytx_date);
        TextView tv_result = holder.getView(R.id.tv_result);

        tv_yytx_medicine_name.setText(data.drugName);
        tv_patient.setText(data.personName);
        // createTime is passed with the full "yyyy-MM-dd HH:mm:ss" pattern and the "yyyy-MM-dd"
        // output pattern, so the row shows only the day, without the time of day.
        tv_yytx_date.setText(DateUtil.formatDateStr(data.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

    }
}
