/*
 * Recycler adapter for hospital rows that starts with no data and registers
 * AppointByHosMoreDelagate as its only row delegate.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

public class AppointByHosAdapter extends MultiItemTypeAdapter<PMSelectHospitalVo> {

    private AppointByHosMoreDelagate mHospitalDelagate = new AppointByHosMoreDelagate();

    public AppointByHosAdapter() {
        super(null);
        addItemViewDelegate(mHospitalDelagate);
    }

    /**
     * The listener is also given to the delegate, because row taps are raised from the delegate's
     * own click handler; without this, that handler has no listener to call.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
