/*
 * Multi-type adapter for a group's detail items with three delegates registered. For each item,
 * the base class uses the delegate whose isForViewType accepts it. The click-listener override
 * also gives that same listener to every registered delegate, in addition to storing it in the
 * base class.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;

public class WaitPayItemAdapter extends MultiItemTypeAdapter<DetailsItemsBeanVo> {
    private WaitPayJYFDelagate mWaitPayJYFDelagate = new WaitPayJYFDelagate();
    private WaitPayXYFDelagate mWaitPayXYFDelagate = new WaitPayXYFDelagate();
    private WaitPayZYFDelagate mWaitPayZYFDelagate = new WaitPayZYFDelagate();

    public WaitPayItemAdapter() {
        // It starts with no data. WaitPayGroupAdapter fills it later through setDatas.
        super(null);
        addItemViewDelegate(mWaitPayJYFDelagate);
        addItemViewDelegate(mWaitPayXYFDelagate);
        addItemViewDelegate(mWaitPayZYFDelagate);

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mWaitPayJYFDelagate.setmOnItemClickListener(onItemClickListener);
        mWaitPayXYFDelagate.setmOnItemClickListener(onItemClickListener);
        mWaitPayZYFDelagate.setmOnItemClickListener(onItemClickListener);
    }

}
