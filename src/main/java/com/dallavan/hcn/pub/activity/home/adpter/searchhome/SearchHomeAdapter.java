/*
 * Multi-type adapter for the home search results: it registers one delegate each for hospital,
 * department and doctor groups, and the base adapter picks among them through their isForViewType
 * checks. setKey and setOnItemClickListener pass the same value to all three delegates, so the key
 * should be set before rows are bound for names to be matched against it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchhome;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;

public class SearchHomeAdapter extends MultiItemTypeAdapter<HomeSearchVo> {
    private HospitalDelagate mHospitalDelagate;
    private DepartDelagate mDepartDelagate;
    private AdministrationDocDelagate mAdministrationDocDelagate;

    public SearchHomeAdapter() {
        super(null);
        mAdministrationDocDelagate = new AdministrationDocDelagate();
        mHospitalDelagate = new HospitalDelagate();
        mDepartDelagate = new DepartDelagate();
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
        addItemViewDelegate(mAdministrationDocDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener goes to the base adapter and is also stored in every delegate.
        super.setOnItemClickListener(listener);
        mAdministrationDocDelagate.setmOnItemClickListener(listener);
        mHospitalDelagate.setmOnItemClickListener(listener);
        mDepartDelagate.setmOnItemClickListener(listener);
    }

    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);
    }
}
