/*
 * Binds examination report records to the row layout CheckAdapter uses, filling in the check name,
 * department, outpatient or inpatient label and check day, and forwards a row tap to the base
 * adapter's item click listener. The type label is written on every bind, and it becomes an empty
 * string when there is no source.
 */
package com.dallavan.hcn.pub.activity.home.adpter.report;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineDataBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class ExamineAdapter extends CommonAdapter<ReportExamineDataBeanVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    public ExamineAdapter() {
        // The item_examine_main layout supplies every view id looked up in convert, and the
        // initial item list passed up is null.
        super(R.layout.item_examine_main, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ReportExamineDataBeanVo item, final int position) {
        ConstraintLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tv_examine_name = viewHolder.getView(R.id.tv_examine_name);
        TextView tv_depart = viewHolder.getView(R.id.tv_depart);
        TextView tv_type = viewHolder.getView(R.id.tv_type);
        TextView tv_date = viewHolder.getView(R.id.tv_date);

        tv_examine_name.setText(StringUtil.notNull(item.getCheckName()));
        tv_depart.setText(StringUtil.notNull(item.getDepartmentName()));
        // A missing source shows no type, as in CheckAdapter; "1" means outpatient and anything
        // else inpatient.
        tv_type.setText(StringUtil.isEmpty(item.getSource()) ? "" : "1".equals(item.getSource()) ? "门诊" : "住院");
        // getCheckTime is read as yyyy-MM-dd HH:mm:ss, and only its date part is shown.
        tv_date.setText(StringUtil.notNull(DateUtil.formatDateStr(item.getCheckTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before a tap, and
                // it receives the row position twice.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }
}
