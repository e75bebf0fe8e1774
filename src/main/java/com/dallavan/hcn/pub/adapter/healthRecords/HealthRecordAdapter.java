/*
 * Shows health records as a timeline of year rows in which at most one year, the one at position
 * index, is expanded. A year's records are fetched lazily. Tapping an unloaded year asks
 * MyRecordsActivity's current fragment to load it, and setLoadYearData writes the result into that
 * row, marks it loaded and expands it. The expanded year builds one freshly inflated sub-view per
 * record, and its "show more" link opens the full list for that year. The type field chooses both
 * the fields each sub-view shows and the detail screen it opens, and mpiid is passed to every
 * screen started.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordAdapter extends SearchAdapter {
    /**
     * Position of the expanded year row, or -1 when none is. It starts at 0, so the first year is
     * the expanded one until changed.
     */
    private int index = 0;
    /**
     * Selects the record kind: 0 fills the visit fields, 1 the admission and discharge dates, and
     * 2 the checkup fields. It is also forwarded to the list screen.
     */
    public int type = 0;

    /**
     * Sent as the "mpiid" extra with every screen this adapter starts, and null there until
     * setMpiid is called.
     */
    private String mpiid;

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public Context context;

    /**
     * The constructor keeps the caller's list itself, so clear, addData and remove change that
     * same list.
     */
    public List<RecordYearItemVo> data;

    public HealthRecordAdapter(Context context, List<RecordYearItemVo> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the loaded record, year and hasmore into the existing row object at the given
     * position rather than replacing it. Setting hasLoad makes later taps on this row expand or
     * collapse it without a reload. A null result is treated as an empty record list, and an empty
     * result still shows the toast and marks the row loaded and expanded.
     */
    public void setLoadYearData(RecordYearItemVo vo, int index) {
        if (vo == null) {
            vo = new RecordYearItemVo();
            vo.record = new ArrayList<>();
        }
        if (vo.record == null || vo.record.size() <= 0) {
            Toast.makeText(context, "暂无当前年份的记录", Toast.LENGTH_SHORT).show();
        }
        RecordYearItemVo vos = getItem(index);
        vos.record = vo.record;
        vos.year = vo.year;
        vos.hasmore = vo.hasmore;
        vos.hasLoad = true;
        this.index = index;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page adds nothing, but the list is still redrawn.
     */
    public void addData(List<RecordYearItemVo> list) {
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(RecordYearItemVo vo) {
        data.add(vo);
        notifyDataSetChanged();
    }

    public void remove(int Index) {
        data.remove(Index);
        notifyDataSetChanged();
    }

    /**
     * Returns the year of the row at index, so it expects a row to be expanded.
     */
    public String getCurrent() {
        return getItem(index).year;
    }

    /**
     * A full redraw is needed because the previously expanded row must collapse as this one opens.
     */
    public void setCurrent(int current) {
        this.index = current;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's view lookups and is stored as the row view's tag for reuse.
     */
    public class ViewHolder {
        public TextView tv_dividerLeftTop;//顶部左视线
        public TextView tv_dividerLeft;//左侧视线
        public TextView tv_dividerBottom;//底部视线
        public TextView tv_showMore;//查看更多
        public TextView tv_year;//时间

        public ImageView iv_point;//点
        public ImageView iv_arrow;//箭头

        public RelativeLayout rl_top;//顶部布局
        public LinearLayout ll_subList_container;//子布局
        public LinearLayout ll_subList;//子布局
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RecordYearItemVo getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_list, null);

            holder.tv_dividerLeftTop = (TextView) convertView.findViewById(R.id.tv_dividerLeftTop);
            holder.tv_dividerLeft = (TextView) convertView.findViewById(R.id.tv_dividerLeft);
            holder.tv_dividerBottom = (TextView) convertView.findViewById(R.id.tv_dividerBottom);
            holder.tv_showMore = (TextView) convertView.findViewById(R.id.tv_showMore);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.ll_subList_container = (LinearLayout) convertView.findViewById(R.id.ll_subList_container);
            holder.ll_subList = (LinearLayout) convertView.findViewById(R.id.ll_subList);
            holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecordYearItemVo item = getItem(position);
        // The top connector is hidden on the first row so the timeline begins at its first dot.
        int lineVisiableTop = View.VISIBLE;
        if (position == 0) {
            lineVisiableTop = View.GONE;
        }

        holder.tv_dividerLeftTop.setVisibility(lineVisiableTop);
        holder.tv_year.setText(item.year);
        showSubList(holder, item, position);
        final ViewHolder finalHolder = holder;
        holder.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the expanded row sets index to -1 and collapses only this holder, with
                // no full redraw, which is enough because no other row is open. Tapping another
                // row that is already loaded calls setCurrent, for example with index 0 a tap on
                // row 2 sets index 2 and redraws everything. An unloaded row starts a load
                // instead, and nothing happens when the context is not MyRecordsActivity.
                if (index == position) {
                    index = -1;
                    showSubList(finalHolder, item, index);
                } else {
                    if (!item.hasLoad) {
                        if (context instanceof MyRecordsActivity) {
                            ((MyRecordsActivity) context).getCurrentFragemnt().LoadYearData(position);
                        }
                    } else {
                        setCurrent(position);
                    }
                }
            }
        });

        // Opens the complete list for this year, with the year as the title and with mpiid and
        // type forwarded.
        holder.tv_showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HealthRecordListsActivity.class);
                intent.putExtra("title", item.year);
                intent.putExtra("mpiid", mpiid);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The check position >= 0 matters after a collapse. There index and position are both -1, so
     * index == position alone would wrongly count the row as expanded.
     */
    private void showSubList(ViewHolder holder, RecordYearItemVo item, int position) {
        boolean isCurrent = index == position && position >= 0;
        if (isCurrent) {
            // The sub-list and the "show more" controls are rebuilt only when the year has
            // records. An expanded row with no records has its sub-views and controls cleared.
            if (item.record != null && item.record.size() > 0) {
                initList(holder.ll_subList_container, item.record);
                holder.tv_showMore.setVisibility(item.hasmore ? View.VISIBLE : View.GONE);
                holder.tv_dividerBottom.setVisibility(item.hasmore ? View.VISIBLE : View.GONE);
            } else {
                holder.ll_subList_container.removeAllViews();
                holder.tv_showMore.setVisibility(View.GONE);
                holder.tv_dividerBottom.setVisibility(View.GONE);
            }
        }
        // The selected state switches the arrow, the dot and the year text to their expanded look.
        holder.iv_arrow.setSelected(isCurrent);
        holder.iv_point.setSelected(isCurrent);
        holder.tv_year.setSelected(isCurrent);
        // The sub-list, its container and the left connector always share one visibility, which
        // follows whether this row is the expanded one.
        int layoutVisibility = isCurrent ? View.VISIBLE : View.GONE;
        holder.ll_subList.setVisibility(layoutVisibility);
        holder.tv_dividerLeft.setVisibility(layoutVisibility);
        holder.ll_subList_container.setVisibility(layoutVisibility);
    }

    /**
     * Old children are removed first, so expanding a row again does not duplicate its records.
     */
    private void initList(LinearLayout container, List<RecordSubItemVo> childList) {
        container.removeAllViews();
        if (childList != null && childList.size() > 0) {
            for (RecordSubItemVo item : childList) {
                View childView = getSubItem(item);
                if (childView != null) {
                    container.addView(childView);
                }
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a new view for every record with no reuse, so a large year builds that many views
     * on each redraw of the expanded row. Dates are parsed as "yyyy-MM-dd" and shown as "MM/dd",
     * for example "2021-04-09" becomes "04/09", and an empty date shows "无".
     */
    private View getSubItem(final RecordSubItemVo vo) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_examination_record_sub_list, null);
        TextView tv_in_date = (TextView) convertView.findViewById(R.id.tv_in_date);
        TextView tv_out_date = (TextView) convertView.findViewById(R.id.tv_out_date);
        TextView tv_disease = (TextView) convertView.findViewById(R.id.tv_disease);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_orgName = (TextView) convertView.findViewById(R.id.tv_orgName);
        TextView tv_deptName = (TextView) convertView.findViewById(R.id.tv_deptName);
        String date;
        switch (type) {
            case 0:
                tv_orgName.setText(vo.orgName);
                tv_disease.setText(vo.title);
                tv_deptName.setText(vo.deptName);
                date = vo.optDate;
                tv_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(date)) {
                    tv_date.setText(DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_date.setText("无");
                }
                tv_deptName.setVisibility(View.VISIBLE);
                tv_in_date.setVisibility(View.GONE);
                tv_out_date.setVisibility(View.GONE);
                break;
            case 1:
                tv_disease.setText(vo.title);
                tv_orgName.setText(vo.orgName);
                date = vo.inDate;
                tv_in_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(date)) {
                    tv_in_date.setText(DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_in_date.setText("无");
                }

                date = vo.outDate;
                tv_out_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(date)) {
                    tv_out_date.setText(DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_out_date.setText("无");
                }

                tv_deptName.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);

                break;
            case 2:
                // For checkups the title slot shows the organisation, and the organisation slot
                // carries the checkup date.
                tv_disease.setText(vo.orgName);
                date = vo.checkupDate;
                if (!StringUtil.isEmpty(date)) {
                    tv_orgName.setText("体检日期: " + DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_orgName.setText("体检日期: 无");
                }

                date = vo.alwaysCheckDate;
                tv_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(date)) {
                    tv_date.setText("总检日期: " + DateUtil.formatDateStr(date, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_date.setText("总检日期: 无");
                }

                tv_deptName.setVisibility(View.GONE);
                tv_in_date.setVisibility(View.GONE);
                tv_out_date.setVisibility(View.GONE);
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
        return convertView;
    }

    /**
     * Filtering is a no-op, so search input does not change this list.
     */
    @Override
    public void filter(String s) {
    }
}
