/*
 * Combines the three search-result delegates into one list adapter and passes shared settings on
 * to them. Which delegate binds an item depends on each delegate's isForViewType check. setKey and
 * setOnItemClickListener forward their argument to every delegate, so both should be called before
 * rows are bound.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchmore;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;

public class SearchMoreHomeAdapter extends MultiItemTypeAdapter<SearchItemVo> {
    private AdministrationDocMoreDelagate mAdministrationDocDelagate = new AdministrationDocMoreDelagate();

    private HospitalMoreDelagate mHospitalDelagate = new HospitalMoreDelagate();
    private DepartMoreDelagate mDepartDelagate = new DepartMoreDelagate();

    public SearchMoreHomeAdapter() {
        super(null);

        // The delegates are registered once at construction and kept as fields, so later setKey
        // calls reach the same instances.
        addItemViewDelegate(mAdministrationDocDelagate);
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
    }

    @Override
    public void setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        mAdministrationDocDelagate.setmOnItemClickListener(listener);
        mHospitalDelagate.setmOnItemClickListener(listener);
        mDepartDelagate.setmOnItemClickListener(listener);
    }

    public void setKey(String s) {
        // The key is stored per delegate, so all three must receive it for highlighting to stay
        // consistent.
        mAdministrationDocDelagate.setKey(s);
        mHospitalDelagate.setKey(s);
        mDepartDelagate.setKey(s);

    }


}
