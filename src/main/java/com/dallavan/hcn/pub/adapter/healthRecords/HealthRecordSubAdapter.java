/*
 * Lists the records of one category as flat rows. The adapter owns its list, and rows are added
 * through addData or removed through remove. Each row is bound through a recycled holder according
 * to the type field: 0 for visit fields, 1 for admission and discharge dates, and 2 for checkup
 * dates. A tap opens the matching detail screen with the record and mpiid. The last row swaps the
 * bottom divider for a second style.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordSubAdapter extends SearchAdapter {
    public int type = 0;
    private String mpiid;

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public Context context;

    public List<RecordSubItemVo> data;

    /**
     * A fresh list is created here, so callers never share it and can fill it only through the
     * methods below.
     */
    public HealthRecordSubAdapter(Context context, int type) {
        this.context = context;
        this.data = new ArrayList<>();
        this.type = type;
        this.padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);
    }

    /**
     * 清除所有的数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param list
     */
    public void addData(List<RecordSubItemVo> list) {
        // A null or empty page adds nothing, but the list is still redrawn.
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param vo
     */
    public void addData(RecordSubItemVo vo) {
        data.add(vo);
        notifyDataSetChanged();
    }

    /**
     * 移除指定位置的数据
     * @param Index
     */
    public void remove(int Index) {
        // Rows after the removed position shift down by one.
        data.remove(Index);
        notifyDataSetChanged();
    }

    private int padding10;


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RecordSubItemVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_sub_list, null);
            holder.tv_in_date = (TextView) convertView.findViewById(R.id.tv_in_date);
            holder.tv_out_date = (TextView) convertView.findViewById(R.id.tv_out_date);
            holder.tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_orgName = (TextView) convertView.findViewById(R.id.tv_orgName);
            holder.tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
            holder.tv_dividerBottom = (TextView) convertView.findViewById(R.id.tv_dividerBottom);
            holder.tv_dividerBottom2 = (TextView) convertView.findViewById(R.id.tv_dividerBottom2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecordSubItemVo vo = data.get(position);
        // The title color is set again on every bind, so a reused row always has it.
        holder.tv_disease.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
        // Dates are parsed with a full timestamp pattern and shown as "MM/dd", for example
        // "2021-04-09 08:30:00" becomes "04/09". Every case also sets the visibility of all four
        // date and department views, so a reused row never keeps another layout's views.
        switch (type) {
            case 0:
                holder.tv_orgName.setText(vo.orgName);
                holder.tv_disease.setText(vo.title);
                holder.tv_deptName.setText(vo.deptName);
                holder.tv_date.setText(DateUtil.formatDateStr(vo.optDate, "yyyy-MM-dd HH:mm:ss", "MM/dd"));
                holder.tv_deptName.setVisibility(View.VISIBLE);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_in_date.setVisibility(View.GONE);
                holder.tv_out_date.setVisibility(View.GONE);
                break;
            case 1:
                holder.tv_disease.setText(vo.title);
                holder.tv_orgName.setText(vo.orgName);
                holder.tv_in_date.setText(DateUtil.formatDateStr(vo.inDate, "yyyy-MM-dd HH:mm:ss", "MM/dd"));
                holder.tv_out_date.setText(DateUtil.formatDateStr(vo.outDate, "yyyy-MM-dd HH:mm:ss", "MM/dd"));
                holder.tv_deptName.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.GONE);
                holder.tv_in_date.setVisibility(View.VISIBLE);
                holder.tv_out_date.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_disease.setText(vo.orgName);
                holder.tv_orgName.setText("体检日期: " + DateUtil.formatDateStr(vo.checkupDate, "yyyy-MM-dd HH:mm:ss", "MM/dd"));
                holder.tv_date.setText("总检日期: " + DateUtil.formatDateStr(vo.alwaysCheckDate, "yyyy-MM-dd HH:mm:ss", "MM/dd"));
                holder.tv_deptName.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_in_date.setVisibility(View.GONE);
                holder.tv_out_date.setVisibility(View.GONE);
                break;
        }

        // Chooses the detail screen by type, and any type other than 0 or 1 opens the physical
        // examination details.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    Intent intent = new Intent(context, VisitDetailsActivity.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(context, HosOutDetailsActivity.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PhysicalDetailsActivity.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                }
            }
        });

        // Only the last position gets the second divider, for example with 5 rows position 4 shows
        // tv_dividerBottom2. Because addData redraws, the old last row is rebound and switches
        // back to the normal divider.
        if (position == (getCount() - 1)) {
            holder.tv_dividerBottom.setVisibility(View.GONE);
            holder.tv_dividerBottom2.setVisibility(View.VISIBLE);
        } else {
            holder.tv_dividerBottom.setVisibility(View.VISIBLE);
            holder.tv_dividerBottom2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Filtering is a no-op, so search input does not change this list.
     */
    @Override
    public void filter(String s) {
    }


    /**
     * Caches one row's view lookups and is stored as the row view's tag for reuse.
     */
    public class ViewHolder {
        public TextView tv_in_date;//入院时间
        public TextView tv_out_date;//出院时间
        public TextView tv_disease;//疾病名称
        public TextView tv_date;//门急出院：当前月日
        public TextView tv_orgName;//机构名称
        public TextView tv_deptName;//科室名称
        public TextView tv_dividerBottom;//下部视线
        public TextView tv_dividerBottom2;//下部视线
    }


}
