/*
 * Binds MedicineRemindListVo search results into rows holding tv_hospital_name, tv_department and
 * tv_date; both name views take drugName, and the row needs no Context.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.CommonAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class SearchMoreJtyxAdapter extends CommonAdapter<MedicineRemindListVo> {

    public SearchMoreJtyxAdapter(int layoutResId, List<MedicineRemindListVo> datas) {
        super(layoutResId, datas);

    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
        TextView tvHospitalName = (TextView) holder.getView(R.id.tv_hospital_name);
        TextView tvDepartment = (TextView) holder.getView(R.id.tv_department);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        tvHospitalName.setText(item.drugName);
        tvDepartment.setText(item.drugName);
        // createTime is parsed as a full date-time and shown as the date alone, dropping the time
        // part.
        tvDate.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

    }
}
