/*
 * Binds inspection report records to list rows showing the inspection name, department, an
 * outpatient or inpatient label and the inspection day, and passes a row tap on to the base
 * adapter's item click listener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.report;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckDataBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class CheckAdapter extends CommonAdapter<ReportCheckDataBeanVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    public CheckAdapter() {
        // The row layout and its view ids are the same ones ExamineAdapter uses, and the item list
        // handed to the base class starts as null.
        super(R.layout.item_examine_main, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ReportCheckDataBeanVo item, final int position) {
        ConstraintLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tv_examine_name = viewHolder.getView(R.id.tv_examine_name);
        TextView tv_depart = viewHolder.getView(R.id.tv_depart);
        TextView tv_type = viewHolder.getView(R.id.tv_type);
        TextView tv_date = viewHolder.getView(R.id.tv_date);

        tv_examine_name.setText(StringUtil.notNull(item.getInspectName()));
        tv_depart.setText(StringUtil.notNull(item.getDepartmentName()));
        // The type label is written only when a source is present: "1" gives 门诊 (outpatient) and
        // any other value gives 住院 (inpatient).
        if (!StringUtil.isEmpty(item.getSource())){
            tv_type.setText(item.getSource().equals("1") ? "门诊" : "住院");

        }
        // Parses the timestamp as yyyy-MM-dd HH:mm:ss and formats it again as yyyy-MM-dd, which
        // drops the time of day.
        tv_date.setText(StringUtil.notNull(DateUtil.formatDateStr(item.getInspectTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener is called without a null check, so it has to be set before
                // any row is tapped; the row position goes into both index arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }
}
