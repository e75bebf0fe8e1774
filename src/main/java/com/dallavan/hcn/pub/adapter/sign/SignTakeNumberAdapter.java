/*
 * Lists appointment orders, one row per order, with doctor, department, organization, patient
 * name, time slot, order state and payment state. Rows are recycled through a ViewHolder kept in
 * the view tag. The order status decides the state text and which action buttons appear. Taps on
 * the sign and registration-slip buttons go to a StartActivityForResultListener, which must be set
 * before such a tap; the queue button opens the queue screen directly. The organization name comes
 * from setOrgName and is the same on every row.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;

import java.util.List;

public class SignTakeNumberAdapter extends BaseAdapter {
    private Activity mActivity;
    private String orgName;
    private List<SignOrderListVo> mSignOrderListVo;
    boolean flagDis = true;
    boolean flagPre = true;

    public SignTakeNumberAdapter(Activity context, List<SignOrderListVo> signOrderListVo, boolean flagDis, boolean flagPre) {
        mActivity = context;
        mSignOrderListVo = signOrderListVo;
        this.flagDis = flagDis;
        this.flagPre = flagPre;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public int getCount() {
        return mSignOrderListVo.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignOrderListVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SignOrderListVo signOrderListVo = mSignOrderListVo.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_sign_takenumber, null);
            holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time_mid = (TextView) convertView.findViewById(R.id.tv_time_mid);
            holder.tv_take_or_register = (TextView) convertView.findViewById(R.id.tv_take_or_register);
            holder.tv_look_queue = (TextView) convertView.findViewById(R.id.tv_look_queue);
            holder.tv_take_or_not = (TextView) convertView.findViewById(R.id.tv_take_or_not);
            holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
            holder.tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.tv_org_mid = (TextView) convertView.findViewById(R.id.tv_org_mid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Status "1" means not yet taken. The green sign-in button calls the listener's sign, and
        // it is shown only when pickFlag is "1".
        if ("1".equals(signOrderListVo.orderStatus)) {
            holder.tv_take_or_not.setText("未取号");
            holder.tv_look_queue.setVisibility(View.GONE);
            holder.tv_take_or_register.setText("签到取号");
            holder.tv_take_or_register.setBackgroundResource(R.drawable.item_qdqh_tv_bg_select_gfive);
            holder.tv_take_or_register.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartActivityForResultListener.sign(signOrderListVo);
                }
            });
            if ("1".equals(signOrderListVo.pickFlag)) {
                holder.tv_take_or_register.setVisibility(View.VISIBLE);
            } else {
                holder.tv_take_or_register.setVisibility(View.GONE);
            }
        } else if ("2".equals(signOrderListVo.orderStatus)) {
            holder.tv_take_or_not.setText("取消");
            holder.tv_look_queue.setVisibility(View.GONE);
            holder.tv_take_or_register.setVisibility(View.GONE);

        } else if ("3".equals(signOrderListVo.orderStatus)) {
            holder.tv_take_or_not.setText("爽约");
            holder.tv_look_queue.setVisibility(View.GONE);
            holder.tv_take_or_register.setVisibility(View.GONE);
        } else if ("4".equals(signOrderListVo.orderStatus)) {
            holder.tv_take_or_not.setText("已取号");
            holder.tv_look_queue.setVisibility(View.VISIBLE);
            holder.tv_take_or_register.setVisibility(View.VISIBLE);
            holder.tv_take_or_register.setText("挂号单");
            holder.tv_take_or_register.setBackgroundResource(R.drawable.item_qdqh_tv_bg_select_white);
            holder.tv_take_or_register.setTextColor(Color.parseColor("#35b46f"));
            holder.tv_look_queue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the hosting activity takes this list off the back stack, so
                    // returning from the queue screen does not come back here.
                    Intent intent = new Intent(mActivity, QueueMainActivity.class);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            });
            holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // detail receives the same order object captured for this row.
                    mStartActivityForResultListener.detail(signOrderListVo);
                }
            });
        }
        holder.tv_doc_name.setText(signOrderListVo.doctorName);
        holder.tv_department_name.setText(signOrderListVo.regDeptName);
        holder.tv_org_mid.setText(orgName);
        // startDt and endDt must each hold a date and a time separated by a space, with "-" inside
        // the date and ":" inside the time, or the array indexing fails. Values shaped "yyyy-MM-dd
        // HH:mm:ss" produce "MM-dd HH:mm-HH:mm": month, day and start time from startDt, and only
        // the end time from endDt.
        String[] start = signOrderListVo.startDt.split(" ");
        String[] start2 = start[0].split("-");
        String[] start3 = start[1].split(":");
        String[] end = signOrderListVo.endDt.split(" ");
        String[] end2 = end[0].split("-");
        String[] end3 = end[1].split(":");
        holder.tv_time_mid.setText(start2[1] + "-" + start2[2] + " " + start3[0] + ":" + start3[1] + "-" + end3[0] + ":" + end3[1]);
        holder.tv_name.setText(signOrderListVo.name);
        String payStatus = signOrderListVo.payStatus;
        // Pay status "1" shows paid and "2" shows unpaid; any other value, including null, hides
        // the label.
        if ("1".equals(payStatus)) {
            holder.tv_pay_state.setVisibility(View.VISIBLE);
            holder.tv_pay_state.setText("已支付");
        } else if ("2".equals(payStatus)) {
            holder.tv_pay_state.setVisibility(View.VISIBLE);
            holder.tv_pay_state.setText("未支付");
        } else {
            holder.tv_pay_state.setVisibility(View.GONE);
        }
        return convertView;

    }

    private StartActivityForResultListener mStartActivityForResultListener;

    public void setStartActivityForResultListener(StartActivityForResultListener mStartActivityForResultListener) {
        this.mStartActivityForResultListener = mStartActivityForResultListener;
    }

    /**
     * Row action callbacks, each given the order of the tapped row. sign comes from status "1"
     * rows and detail from status "4" rows.
     */
    public interface StartActivityForResultListener {
        void sign(SignOrderListVo signOrderListVo);

        void scan(SignOrderListVo signOrderListVo);

        void detail(SignOrderListVo signOrderListVo);
    }

    /**
     * Holds the views of one row, found once at inflation and reused whenever that row is
     * recycled.
     */
    class ViewHolder {
        public TextView tv_department_name;
        public TextView tv_name;
        public TextView tv_time_mid;
        public TextView tv_take_or_register;
        public TextView tv_look_queue;
        public TextView tv_take_or_not;
        public TextView tv_pay_state;
        public TextView tv_doc_name;
        public TextView tv_org_mid;
    }
}
