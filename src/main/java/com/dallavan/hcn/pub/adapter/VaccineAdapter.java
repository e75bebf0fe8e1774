/*
 * Shows a child's vaccination schedule in an ExpandableListView, where each group is a
 * VaccineInfoList labelled by its target age and each child row is one VaccineInfo. The birth date
 * given to the constructor is the base for isComplete. isComplete turns a target age into a due
 * date, or into null once that date has passed. Rows use this to show either a due date in orange
 * or a completed state in gray. getPostion uses the same check to find the first pending group,
 * and tapping a child row opens VaccineInfoActivity with that vaccine.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.VaccineInfoActivity;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.dallavan.hcn.pub.model.my.VaccineInfoList;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VaccineAdapter extends BaseExpandableListAdapter {

    /**
     * Stays an empty list when the constructor gets null, so the count methods never see null.
     */
    ArrayList<VaccineInfoList> dataList = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    Context context;
    //出生日期
    Date dateOfBirth;
    String birthdateStr;
    Calendar cal = Calendar.getInstance();

    public VaccineAdapter(Context context, ArrayList<VaccineInfoList> dataList, String birthdateStr) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (dataList != null) this.dataList = dataList;
        this.birthdateStr = birthdateStr;
        // birthdateStr is parsed with the yyyy-MM-dd pattern, and isComplete uses the result as
        // the base for every target.
        dateOfBirth = DateUtil.getDateTime("yyyy-MM-dd", birthdateStr);
    }

    /**
     * Returns the index of the first group whose target is not yet past. For groups "出生24小时内",
     * "1月龄" and "6月龄" and a child three months old, the first two give null and the third gives a
     * date, so the result is 2. A group with an empty target counts as pending, because isComplete
     * returns the birth date for it. If every group is past or the list is empty, the result is 0.
     */
    public int getPostion() {
        int j = 0;
        if (dataList != null && dataList.size() > 0) {
            for (VaccineInfoList fatherList : dataList) {
                if (isComplete(fatherList.target) != null) {
                    return j;
                }
                j++;
            }
        }
        return 0;
    }

    public class ViewHolder {
        public TextView text;
    }

    public class ChildViewHolder {
        public TextView name, meno, free, must, count, time;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public VaccineInfo getChild(int groupPosition, int childPosition) {
        // Both get calls index directly, so the group's inner list must be non-null and both
        // positions must be in range.
        return dataList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            // Inflating against the parent without attaching lets the layout's own size parameters
            // apply; recycled rows reuse the holder in their tag.
            convertView = mLayoutInflater.inflate(R.layout.myfamily_vaccine_listitem, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.must = (TextView) convertView.findViewById(R.id.must);
            holder.meno = (TextView) convertView.findViewById(R.id.meno);
            holder.free = (TextView) convertView.findViewById(R.id.free);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.name.setText(StringUtil.getTextLimit(getChild(groupPosition, childPosition).name, 10));
        holder.must.setText(getMust(getChild(groupPosition, childPosition).must));

        // A null date means the target age has passed, so the row shows the completed text in
        // gray; otherwise the date is when the dose is due.
        Date date = isComplete(getChild(groupPosition, childPosition).target);
        if (date == null) {
            holder.must.setBackgroundResource(R.drawable.gray_corners_n);
            holder.time.setText("已完成");
            holder.time.setTextColor(context.getResources().getColor(R.color.gray_text));
        } else {
            holder.must.setBackgroundResource(R.drawable.orange_corners_n);
            holder.time.setText(DateUtil.getDateTime(DateUtil.format3, date.getTime()));
            holder.time.setTextColor(context.getResources().getColor(R.color.orange));
        }
        holder.free.setText(getFree(getChild(groupPosition, childPosition).free));
        holder.meno.setText(getChild(groupPosition, childPosition).prophylactic);
        holder.count.setText(getCount(getChild(groupPosition, childPosition).count, getChild(groupPosition, childPosition).current));

        // A fresh listener is set on every bind, so a recycled row opens the vaccine for its
        // current positions, not the ones it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VaccineInfoActivity.class);
                intent.putExtra("data", getChild(groupPosition, childPosition));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).list.size();
    }

    @Override
    public VaccineInfoList getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.hos_doclist_groupitem, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getGroup(groupPosition).target);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps are handled instead by the listener that
        // getChildView sets on each row.
        return false;
    }


    /**
     * Builds the dose label; for example, current 2 and count 3 give "第2剂/共3剂".
     */
    public String getCount(int count, int current) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("第").append(current).append("剂").append("/共").append(count).append("剂");
        return stringBuffer.toString();
    }

    /**
     * Codes 1 to 3 map to labels, and any other value yields an empty string, which blanks the
     * view.
     */
    public String getFree(int free) {
        String freeStr = "";
        switch (free) {
            case 1:
                freeStr = "免费";
                break;
            case 2:
                freeStr = "收费";
                break;
            case 3:
                freeStr = "免费/收费";
                break;
            default:
                break;
        }
        return freeStr;
    }

    /**
     * Follows the same pattern for the must level: 1, 2 and 3 map to labels and anything else
     * gives an empty string.
     */
    public String getMust(int must) {
        String mustStr = "";
        switch (must) {
            case 1:
                mustStr = "必打";
                break;
            case 2:
                mustStr = "推荐";
                break;
            case 3:
                mustStr = "可选";
                break;
            default:
                break;
        }
        return mustStr;
    }

    /**
     * Returns null when the target age has already passed and otherwise returns the due date, the
     * reverse of what the name suggests. An empty target returns the birth date itself.
     */
    public Date isComplete(String target) {
        if (StringUtil.isEmpty(target)) {
            return dateOfBirth;
        } else {
            Calendar calendarOfBirth = Calendar.getInstance();
            calendarOfBirth.setTime(dateOfBirth);
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTime(new Date());
            // "出生24小时内" is due one day after birth and counts as past once the current time is
            // later than that.
            if ("出生24小时内".equals(target)) {
                calendarOfBirth.add(Calendar.DAY_OF_YEAR, 1);
                if (calendarNow.after(calendarOfBirth)) {
                    return null;
                } else {
                    return dateOfBirth;
                }
            } else if (target.indexOf("月龄") != -1) {
                //执行时间
                int month = Integer.valueOf(target.replace("月龄", ""));
                // The target is read by stripping "月龄" and adding that many months, so "6月龄" is
                // due six months after birth. Any leftover text that is not a number makes
                // Integer.valueOf throw NumberFormatException.
                calendarOfBirth.add(Calendar.MONTH, month);
                if (calendarNow.after(calendarOfBirth)) {
                    return null;
                } else {
                    return calendarOfBirth.getTime();
                }
            } else {
                //执行时间
                int age = Integer.valueOf(target.replace("岁龄", ""));
                // Any other target is read as years after removing "岁龄" and is converted to
                // months, so "2岁龄" adds 24 months. A non-numeric remainder throws
                // NumberFormatException.
                calendarOfBirth.add(Calendar.MONTH, age * 12);
                if (calendarNow.after(calendarOfBirth)) {
                    return null;
                } else {
                    return calendarOfBirth.getTime();
                }
            }
        }
    }

}
