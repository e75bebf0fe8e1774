/*
 * Lists hospital departments, each row showing the department name and a nested list of its queues
 * that is built at bind time. Every ListQueuesBean inflates an item_all_hos_child view that is
 * appended to layApp. Each child shows the queue name, a label only when doctorType is "1", and
 * the remaining, current and waiting numbers. The no-argument constructor fixes item_all_hos_main
 * as the row layout and starts with a null list.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newqueue.ListQueuesBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class AllHosAdpter extends CommonAdapter<AllHosDataBeanVo> {

    public AllHosAdpter(int layoutResId, List<AllHosDataBeanVo> data) {
        super(layoutResId, data);
    }

    public AllHosAdpter() {
        super(R.layout.item_all_hos_main, null);
    }


    @Override
    protected void convert(ViewHolder holder, AllHosDataBeanVo allHosDataBeanVo, int position) {
        TextView tv_depart_name = holder.getView(R.id.tv_depart_name);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        tv_depart_name.setText(StringUtil.notNull(allHosDataBeanVo.getDepartmentName()));
        // Old children are cleared first, so a recycled layApp bound to a null or empty queue list
        // keeps none of the previous department's queues.
        layApp.removeAllViews();
        if (allHosDataBeanVo.getListQueues() != null && allHosDataBeanVo.getListQueues().size() > 0) {
            // count stays one ahead of i, so it equals the number of children built so far; with
            // three queues it reaches 1, 2, 3 and only the third child hides its divider.
            int count = 0;
            for (int i = 0; i < allHosDataBeanVo.getListQueues().size(); i++) {
                count++;
                ListQueuesBean listQueuesBean = allHosDataBeanVo.getListQueues().get(i);
                // A fresh child is inflated for each queue with no parent, so the visibility
                // changes below always start from the child layout's defaults.
                LinearLayout layItem = (LinearLayout) View.inflate(holder.getContext(), R.layout.item_all_hos_child, null);
                TextView tv_depart = layItem.findViewById(R.id.tv_depart);
                TextView tv_type = layItem.findViewById(R.id.tv_type);
                TextView tv_sy_num = layItem.findViewById(R.id.tv_sy_num);
                TextView tv_current_num = layItem.findViewById(R.id.tv_current_num);
                TextView tv_wait_num = layItem.findViewById(R.id.tv_wait_num);
                View divider = layItem.findViewById(R.id.divider);
                tv_depart.setText(StringUtil.notNull(listQueuesBean.getQueueName()));
                // getDoctorType() must be non-null here; only the exact string "1" shows the
                // label, and any other value sets it to GONE so it takes no space.
                if (listQueuesBean.getDoctorType().equals("1")) {
                    tv_type.setText("专家");
                } else {
                    tv_type.setVisibility(View.GONE);
                }
                // Remaining and waiting counts pass "0" as the fallback to StringUtil.notNull,
                // while the current number goes through notNull2.
                tv_sy_num.setText(StringUtil.notNull(listQueuesBean.getRemainingNumber() + "", "0"));
                tv_current_num.setText(StringUtil.notNull2(listQueuesBean.getCurrentNumber() + ""));
                tv_wait_num.setText(StringUtil.notNull(listQueuesBean.getWaitingNumber() + "", "0"));
                if (count == allHosDataBeanVo.getListQueues().size()) {
                    // INVISIBLE rather than GONE keeps the last divider's space, so every child
                    // keeps the same height.
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                layApp.addView(layItem);
            }
        }
    }
}
