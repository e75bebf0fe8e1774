/*
 * Binds each row of a package's service items. A PercentView2 gets the total and remaining counts,
 * and name and description texts are set. The row then shows either a finished label or a
 * remaining/total counter. The row click is registered through the base adapter's setOnClick.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.content.Context;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;
import com.dallavan.hcn.pub.view.PercentView2;

public class ServiceHistoryAdapter extends BaseAdapter<ServiceRecordItemBean> {
    public ServiceHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, final int position, final ServiceRecordItemBean bean) {
        PercentView2 pvIcon = ViewHolder.get(view, R.id.pv_icon);
        // The total and remaining counts are cast to int for the progress view.
        pvIcon.setTotalProgress((int) bean.times);
        pvIcon.setProgress((int) bean.remainTimes);
        setText(view, R.id.name, bean.serviceName);
        setText(view, R.id.content, bean.serviceDesc);
        // remainTimes 0 shows the finished label and hides the counter. Otherwise, for example, 3
        // remaining of 10 shows "3" and "10". Each branch sets both visibilities, so a reused row
        // never keeps the other state.
        if (bean.remainTimes == 0) {
            ViewHolder.get(view, R.id.tv_finished).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.rel_percent).setVisibility(View.GONE);
        } else {
            ViewHolder.get(view, R.id.rel_percent).setVisibility(View.VISIBLE);
            ViewHolder.get(view, R.id.tv_finished).setVisibility(View.GONE);
            setText(view, R.id.left, bean.remainTimes + "");
            setText(view, R.id.sum, bean.times + "");
        }
        setOnClick(view, bean, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_service_left;
    }
}
