/*
 * Renders evaluation records as list rows showing name, business-type label, label name and date,
 * and each row opens the record's detail page when tapped. The list it shows comes from the
 * caller. clear, both addData methods and remove change that list in place, while refresh swaps in
 * a different list reference. filter does nothing, so any filtering has to happen before the data
 * reaches this adapter.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.EvaluateBean;

import java.util.List;

/**
 * 服务历史评价搜索Adapter
 */
public class EvaluateServiceSearchAdapter extends SearchAdapter {
    public Context context;
    /**
     * The caller's list, not a copy. In-place edits made here are seen by the caller until refresh
     * replaces this reference.
     */
    public List<EvaluateBean> data;

    public EvaluateServiceSearchAdapter(Context context, List<EvaluateBean> data) {
        this.context = context;
        this.data = data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<EvaluateBean> datas) {
        // The list is replaced rather than appended to, so a null or empty argument leaves the
        // adapter empty.
        data.clear();
        if (datas != null && datas.size() > 0) {
            data.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void refresh(List<EvaluateBean> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    public void addData(EvaluateBean item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EvaluateBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first bind inflates the row and caches its views in a ViewHolder stored as the tag.
        // Recycled rows reuse that holder instead of looking the views up again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate_service, null);
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.business_type = (TextView) view.findViewById(R.id.business_type);
            viewHolder.typename = (TextView) view.findViewById(R.id.typename);
            viewHolder.tv_timeperiod = (TextView) view.findViewById(R.id.tv_timeperiod);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        final EvaluateBean bean = getItem(position);
        viewHolder.tvName.setText(bean.objectName);
        viewHolder.business_type.setText(getBusType(bean.businessType));
        viewHolder.typename.setText(bean.labelName);
        // Longer values keep only their first 10 characters. For example, a 19-character value is
        // cut to 10, and values of up to 9 characters are shown whole.
        if (bean.addTime.length() > 9) {
            viewHolder.tv_timeperiod.setText(bean.addTime.substring(0, 10));
        } else {
            viewHolder.tv_timeperiod.setText(bean.addTime);
        }

        // The listener is set on every bind, so a recycled row opens the id of the record it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(context, EvaluateDetailActivity.class, bean.id);
            }
        });
        return view;
    }


    /**
     * Only "001" and "004" get a label. Null, empty or any other code yields an empty string.
     */
    private String getBusType(String busType) {
        String busiString = "";
        if (!StringUtils.isEmpty(busType)) {
            if ("001".equals(busType)) {
                busiString = "预约挂号";
            } else if ("004".equals(busType)) {
                busiString = "服务记录";
            }
        }
        return busiString;
    }

    public class ViewHolder {
        public TextView tvName;
        public TextView business_type;
        public TextView typename;
        public TextView tv_timeperiod;
    }

    /**
     * Left empty, so the adapter's own filtering does not change the rows.
     */
    @Override
    public void filter(String arg0) {
    }
}
