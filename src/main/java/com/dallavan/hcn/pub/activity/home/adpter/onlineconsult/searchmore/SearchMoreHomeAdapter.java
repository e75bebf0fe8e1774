/*
 * Adapter for the search-more list of SearchItemVo rows. It registers doctor, hospital and
 * department delegates, and each one claims rows by its own flags. setOnItemClickListener and
 * setKey forward the same value to all three delegates, so callers set them once here.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchmore;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;

public class SearchMoreHomeAdapter extends MultiItemTypeAdapter<SearchItemVo> {
    private AdministrationDocMoreDelagate mAdministrationDocDelagate = new AdministrationDocMoreDelagate();
    private HospitalMoreDelagate mHospitalDelagate = new HospitalMoreDelagate();
    private DepartMoreDelagate mDepartDelagate = new DepartMoreDelagate();

    public SearchMoreHomeAdapter() {
        super(null);
        addItemViewDelegate(mAdministrationDocDelagate);
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mAdministrationDocDelagate.setmOnItemClickListener(onItemClickListener);
        mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
        mDepartDelagate.setmOnItemClickListener(onItemClickListener);
    }

    /**
     * Delegates read key during convert, so rows already bound keep the old key until they are
     * rebound.
     */
    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);
    }
}
