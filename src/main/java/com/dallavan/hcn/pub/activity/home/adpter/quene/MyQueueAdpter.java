/*
 * Shows each patient's queue positions. A row carries the patient name, cut by
 * StringUtil.getTextLimit with a limit of 5, and a layApp container holding one inflated
 * item_myqueue_child per FamilyQueueBean. Every child lists the department with the doctor name in
 * parentheses, the location, the patient's serial number, the current number and how many are
 * ahead. The no-argument constructor binds item_myqueue_main with a null starting list.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newqueue.FamilyQueueBean;
import com.dallavan.hcn.pub.activity.home.model.newqueue.MyQueueMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class MyQueueAdpter extends CommonAdapter<MyQueueMainVo> {

    public MyQueueAdpter(int layoutResId, List<MyQueueMainVo> data) {
        super(layoutResId, data);
    }

    public MyQueueAdpter() {
        super(R.layout.item_myqueue_main, null);
    }


    @Override
    protected void convert(ViewHolder holder, MyQueueMainVo myQueueMainVo, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        tv_name.setText(StringUtil.notNull("就诊人 " + StringUtil.getTextLimit(myQueueMainVo.getPatientName(), 5)));
        if (myQueueMainVo.getFamilyQueue() != null && myQueueMainVo.getFamilyQueue().size() > 0) {
            // Clearing before adding keeps a rebind from stacking new children after those of the
            // previous patient.
            layApp.removeAllViews();
            // count equals i + 1 inside the loop; with two queues the first child keeps its
            // divider visible and the second hides it.
            int count = 0;
            for (int i = 0; i < myQueueMainVo.getFamilyQueue().size(); i++) {
                count++;
                FamilyQueueBean familyQueueBean = myQueueMainVo.getFamilyQueue().get(i);
                LinearLayout layItem = (LinearLayout) View.inflate(holder.getContext(), R.layout.item_myqueue_child, null);
                TextView tv_depart = layItem.findViewById(R.id.tv_depart);
                TextView tv_address = layItem.findViewById(R.id.tv_address);
                TextView tv_my_num = layItem.findViewById(R.id.tv_my_num);
                TextView tv_current_num = layItem.findViewById(R.id.tv_current_num);
                TextView tv_wait_num = layItem.findViewById(R.id.tv_wait_num);
                View divider = layItem.findViewById(R.id.divider);
                String doctorName = StringUtil.notNull(familyQueueBean.getDoctorName());
                // The department text follows a fixed prefix and two spaces, and the doctor name,
                // after the notNull pass, is appended in parentheses with no space before it.
                tv_depart.setText("科室  " + StringUtil.notNull(familyQueueBean.getDepartmentName()) + "(" + doctorName + ")");
                tv_address.setText(StringUtil.notNull(familyQueueBean.getDepartmentLocation()));
                // Serial and front numbers fall back to "0" through StringUtil.notNull, while the
                // current number goes through notNull2.
                tv_my_num.setText(StringUtil.notNull(familyQueueBean.getSerialNumber() + "", "0"));
                tv_current_num.setText(StringUtil.notNull2(familyQueueBean.getCurrentNumber() + ""));
                tv_wait_num.setText(StringUtil.notNull(familyQueueBean.getFrontNumber() + "", "0"));
                if (count == myQueueMainVo.getFamilyQueue().size()) {
                    // INVISIBLE keeps the space of the last divider, so the final child matches
                    // the others in height.
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                layApp.addView(layItem);
            }
        }
    }
}
