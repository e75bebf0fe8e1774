/*
 * Binds service evaluation items into list rows. Each row shows the evaluated object's name, the
 * label name, the date taken from the add time, and a readable business type. The row click is
 * delegated to the base adapter's setOnClick, which receives the item and its position.
 */
package com.dallavan.hcn.pub.adapter.evaluate;

import android.content.Context;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.EvaluateBean;

public class ServiceEvaluateAdapter extends BaseAdapter<EvaluateBean> {

    public ServiceEvaluateAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View v, int position, EvaluateBean item) {
        setText(v, R.id.name, item.objectName);
        setText(v, R.id.typename, item.labelName);
        // A time longer than 9 characters is cut to its first 10, for example "2020-03-05 10:00"
        // becomes "2020-03-05", and a shorter value is shown unchanged.
        if (item.addTime.length() > 9) {
            setText(v, R.id.tv_timeperiod, item.addTime.substring(0, 10));
        } else {
            setText(v, R.id.tv_timeperiod, item.addTime);
        }
        setText(v, R.id.business_type, getBusType(item.businessType));
        setOnClick(v, item,position);
    }

    /**
     * Maps the business code to a label: "001" becomes "预约挂号" and "004" becomes "服务记录". Null,
     * empty or any other code yields "".
     */
    private String getBusType(String businessType) {
        String busType = "";
        if (!StringUtils.isEmpty(businessType)) {
            if ("001".equals(businessType)) {
                busType = "预约挂号";
            } else if ("004".equals(businessType)) {
                busType = "服务记录";
            }
        }
        return busType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_evaluate_service;
    }
}
