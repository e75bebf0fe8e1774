/*
 * Binds monitoring records to list rows, filling the source, the value, a status for glucose, and
 * the measure time. The value column depends on the vital type given at construction. Rows are
 * inflated only when no view is recycled. A null record leaves the row as it is.
 */
package com.selverio.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.StandardValueUtils;

import java.util.List;

public class BloodPressureListViewAdapter extends ALDBaseAdapter<MonitorDataBean> {

    /**
     * Fixed for the adapter's life; only 0, 1, 2, 4 and 5 fill the value column.
     */
    private int bgtype;

    public BloodPressureListViewAdapter(Context context, List<MonitorDataBean> datas, int bgtype) {
        super(context, datas);
        this.bgtype = bgtype;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jkjc_layout_bloodpressurelist, parent, false);
        }
        TextView t1 = ViewHolder.get(convertView, R.id.listview_t1);
        TextView t2 = ViewHolder.get(convertView, R.id.listview_t2);
        TextView t3 = ViewHolder.get(convertView, R.id.listview_t3);
        TextView t4 = ViewHolder.get(convertView, R.id.listview_t4);
        MonitorDataBean data = this.getItem(position);
        if (data == null) {
            return convertView;
        }
        // Source 1 is a manual entry; any other value is shown as a device reading.
        t1.setText(data.source == 1? "人工": "设备");
        // type 0 shows systolic/diastolic, the other supported types show the single value
        if (bgtype == 0) {
            t2.setText(data.systolic + "/" + data.diastolic);
        } else if (bgtype == 1) {
            t2.setText(data.value);
        } else if (bgtype == 2) {
            t2.setText(data.value);
        } else if (bgtype == 4) {
            t2.setText(data.value);
        } else if (bgtype == 5) {
            // a record holds either the fasting or the after-meal glucose (a fasting "0" is none); the
            // 状态 column states it against that one's range, as the trend does
            boolean fasting = !"0".equals(data.fastingXT) && !StringUtils.isEmpty(data.fastingXT);
            String value = fasting ? data.fastingXT : data.postprandialXT;
            String status = fasting ? StandardValueUtils.getFastingBloodStatus(mContext, value)
                    : StandardValueUtils.getPostprandialBloodStatus(mContext, value);
            t2.setText(value);
            // Status keys map to labels: "normal" gives 正常, "high" gives 偏高, and anything else
            // gives 偏低, followed by the meal tag.
            t3.setText((status.equals("normal") ? "正常" : status.equals("high") ? "偏高" : "偏低") + (fasting ? "(餐前)" : "(餐后)"));
        }
        // A stored yyyy-MM-dd HH:mm:ss time is shown as month, day, hour and minute; a missing
        // time shows dashes.
        if (StringUtils.isEmpty(data.date)) {
            t4.setText("----");
        } else {
            t4.setText(DateFormatUtils.formatDateStr(data.date, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm"));
        }
        return convertView;
    }
}
