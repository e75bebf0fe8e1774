/*
 * Lists the cost lines of one group through two registered delegates. The JZY delegate's
 * isForViewType returns false and the JCFY delegate's returns true, so each cost line is drawn by
 * the JCFY delegate.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;

/**
 * 功能：item适配器，多Type<br>
 */
public class OutHospitalSelementDetailItemAdapter extends MultiItemTypeAdapter<CostListBean> {
    private OutHospitalSelementDetailJCFYDelagate mPayedDetailJCFDelagate = new OutHospitalSelementDetailJCFYDelagate();
    private OutHospitalSelementDetailJZYDelagate mOutHospitalDetailJZYDelagate = new OutHospitalSelementDetailJZYDelagate();

    public OutHospitalSelementDetailItemAdapter() {
        super(null);
        addItemViewDelegate(mOutHospitalDetailJZYDelagate);
        addItemViewDelegate(mPayedDetailJCFDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The listener is also handed to both delegates, which start with none, so all three hold
        // the same instance.
        super.setOnItemClickListener(onItemClickListener);
        mPayedDetailJCFDelagate.setmOnItemClickListener(onItemClickListener);
        mOutHospitalDetailJZYDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
