/*
 * Multi-type adapter for paid child details that registers the JYF and ZYF delegates, which pick
 * items by isJYF and isZYF. Its setOnItemClickListener override pushes the same listener into both
 * delegates as well as the base adapter.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;

/**
 * 子项详情-多条目适配器
 */
public class PayedDetailItemAdapter extends MultiItemTypeAdapter<PayedChildDetailsBeanVo> {

            private PayedDetailJYFDelagate mPayedDetailJYFDelagate = new PayedDetailJYFDelagate();
    private PayedDetailZYFDelagate mPayedDetailZYFDelagate=new PayedDetailZYFDelagate();



    public PayedDetailItemAdapter() {
        // Starts with no data list.
        super(null);

        addItemViewDelegate(mPayedDetailJYFDelagate);
        addItemViewDelegate(mPayedDetailZYFDelagate);
    }


    @Override
    public void setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        // Registers with the base adapter first, then hands the same listener to each registered
        // delegate so they share one handler.
        super.setOnItemClickListener(onItemClickListener);
        mPayedDetailJYFDelagate.setmOnItemClickListener(onItemClickListener);
        mPayedDetailZYFDelagate.setmOnItemClickListener(onItemClickListener);
    }

}
