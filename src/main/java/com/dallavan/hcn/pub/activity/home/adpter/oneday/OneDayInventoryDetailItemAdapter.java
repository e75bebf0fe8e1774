/*
 * Multi-type adapter for the cost entries of one charge group, with two row delegates registered
 * in its constructor. The herbal-medicine delegate never claims an item and the examination-fee
 * delegate claims every item, so every row is drawn with the examination-fee layout.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;

public class OneDayInventoryDetailItemAdapter extends MultiItemTypeAdapter<CostListBean> {
    private OneDayInventoryDetailJCFYDelagate mPayedDetailJCFDelagate;  //检查费用
    private OneDayInventoryDetailJZYDelagate mOutHospitalDetailJZYDelagate;//中药费

    public OneDayInventoryDetailItemAdapter() {
        super(null);
        mPayedDetailJCFDelagate = new OneDayInventoryDetailJCFYDelagate();
        mOutHospitalDetailJZYDelagate = new OneDayInventoryDetailJZYDelagate();
        addItemViewDelegate(mOutHospitalDetailJZYDelagate);
        addItemViewDelegate(mPayedDetailJCFDelagate);
    }

    /**
     * Besides registering the listener with the base adapter, this override hands it to both
     * delegates.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        super.setOnItemClickListener(mOnItemClickListener);
        mPayedDetailJCFDelagate.setmOnItemClickListener(mOnItemClickListener);
        mOutHospitalDetailJZYDelagate.setmOnItemClickListener(mOnItemClickListener);
    }
}
