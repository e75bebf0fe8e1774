/*
 * Binds the user's queue entries (QueueVo) to list rows showing department and doctor, patient
 * name, current number, the patient's own number and queueNo, plus the time the row was bound. The
 * list given to the constructor is used directly, and addData, remove and clear all edit that same
 * list and then call notifyDataSetChanged, so the caller sees every change. getView reuses rows
 * through a ViewHolder kept in the view tag.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.queue.QueueVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Date;
import java.util.List;

public class QueueMyAdapter extends SearchAdapter {
    public Context context;
    /**
     * Shared with the constructor's caller, not copied; a null list makes getCount throw
     * NullPointerException.
     */
    public List<QueueVo> data;

    /**
     * Empties the shared list and refills it; null or empty input leaves it empty. If list is the
     * same object as data, clear empties it before addAll, so nothing is added back.
     */
    public void addData(List<QueueVo> list) {
        data.clear();
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }

        notifyDataSetChanged();
    }

    public void addData(QueueVo obj) {
        data.add(obj);
        notifyDataSetChanged();
    }

    /**
     * A position outside 0 to size-1 throws IndexOutOfBoundsException from the list.
     */
    public void remove(int postion) {
        data.remove(postion);
        notifyDataSetChanged();
    }

    public QueueMyAdapter(Context context, List<QueueVo> obj) {
        this.context = context;
        data = obj;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QueueVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_queue_my_item, null);
            holder.tv_last_refresh = view.findViewById(R.id.tv_last_refresh);
            holder.tv_time_towait = view.findViewById(R.id.tv_time_towait);
            holder.tv_orgname = view.findViewById(R.id.tv_orgname);

            holder.tv_curr_num = view.findViewById(R.id.tv_curr_num);
            holder.tv_my_num = view.findViewById(R.id.tv_my_num);
            holder.tv_wait_num = view.findViewById(R.id.tv_wait_num);

            holder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final QueueVo item = data.get(position);
        // The timestamp is the wall-clock time, formatted as HH:mm, when the row is bound, so it
        // changes on every rebind rather than showing when the data arrived.
        holder.tv_last_refresh.setText("更新于：" + DateUtil.getTimeByDate("HH:mm", new Date()));

        // Null or empty department, doctor and patient names become empty strings so the text
        // never shows "null"; department and doctor are joined by two tabs.
        String deptName = "";
        if (!StringUtil.isEmpty(item.regDeptName)) {
            deptName = item.regDeptName;
        }
        String doctorName = "";
        if (!StringUtil.isEmpty(item.doctorName)) {
            doctorName = item.doctorName;
        }
        holder.tv_orgname.setText(deptName.toString() + "\t\t" + doctorName);

        String name = "";
        if (!StringUtil.isEmpty(item.name)) {
            name = item.name;
        }
        holder.tv_name.setText("就诊人\t" + name.toString());
        holder.tv_curr_num.setText(item.currentNo);
        holder.tv_my_num.setText(item.patientNo);
        // Concatenating with an empty string turns queueNo into text whatever its type, so setText
        // receives a CharSequence.
        holder.tv_wait_num.setText(item.queueNo + "");

        return view;
    }


    @Override
    public void filter(String constraint) {

    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tv_last_refresh, tv_time_towait, tv_orgname;
        public TextView tv_curr_num, tv_my_num, tv_wait_num, tv_name;
    }
}
