/*
 * Shows each institution as a collapsible group: name and distance in the header, plus an arrow
 * and a department container whose visibility follows the item's isCheck flag. A header click only
 * goes to the adapter's item click listener. That listener must flip isCheck and refresh the list
 * for a group to open or close. Each bind rebuilds the department rows, and tapping a row starts
 * ZndzAppointChooseDoctorActivity with that department and institution.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.app.tanklib.util.StringUtil;

/**
 * 智能导诊结果：每个机构（ZndzListVo）一组，组头显示机构名称和距离，点组头交给监听器
 * （isCheck 做单选展开）；展开的组列出该机构对应的挂号科室（deptBeans），点科室进入
 * ZndzAppointChooseDoctorActivity 选医生。
 */
public class NewZndzVoAdapter extends CommonAdapter<ZndzListVo> {

    private Context baseContext;
    private LayoutInflater mLayoutInflater;
    private TeamModel teamModel;

    public NewZndzVoAdapter() {
        // The adapter starts with no data. setItemData must be called before binding, because the
        // inflater and the context used for row clicks come from it.
        super(R.layout.item_zndz_org, null);
    }

    public void setItemData(TeamModel teamModel, Context context) {
        this.teamModel = teamModel;
        this.baseContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ZndzListVo item, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_distance = viewHolder.getView(R.id.tv_distance);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        LinearLayout layitem = viewHolder.getView(R.id.layitem);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);

        tv_name.setText(StringUtil.notNull(item.getFullName()));
        tv_distance.setText(StringUtil.notNull(item.distanceText));
        if (item.isCheck) {
            iv_arrow.setImageResource(R.drawable.arrow_common_close);
            layitem.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_common_open);
            layitem.setVisibility(View.GONE);
        }
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The same position is passed for both position arguments of the listener.
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            }
        });

        // The rows are cleared first because view holders are reused. Without this, a recycled
        // group would still show the previous institution's departments.
        layitem.removeAllViews();
        // A group with no department list shows an empty container when it is expanded.
        if (item.deptBeans == null) {
            return;
        }
        for (final ZndzVo dept : item.deptBeans) {
            View row = mLayoutInflater.inflate(R.layout.item_zndz_dept, layitem, false);
            TextView tv_dept = (TextView) row.findViewById(R.id.tv_dept);
            tv_dept.setText(StringUtil.notNull(dept.regDeptName));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, ZndzAppointChooseDoctorActivity.class);
                    intent.putExtra("regDeptName", dept.regDeptName);
                    intent.putExtra("regDeptId", dept.regDeptId);
                    intent.putExtra("Orgid", item.getOrgId());
                    intent.putExtra("hospitalid", dept.regDeptId);
                    // A minimal hospital record holding only orgId and fullName is attached as
                    // "PMSelectHospitalVo" alongside the plain extras.
                    PMSelectHospitalVo hospitalVo = new PMSelectHospitalVo();
                    hospitalVo.orgId = item.getOrgId();
                    hospitalVo.fullName = item.getFullName();
                    intent.putExtra("PMSelectHospitalVo", hospitalVo);
                    baseContext.startActivity(intent);
                }
            });
            layitem.addView(row);
        }
    }
}
