/*
 * Adapter for the search home list. It sends each HomeSearchVo to whichever of the hospital,
 * department or doctor delegates claims it through isForViewType. Both setters fan out to all
 * three delegates, so callers set the key and click listener once here. Delegates read key while
 * binding, so rows bound before setKey show the old key until they are rebound.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;

public class SearchHomeAdapter extends MultiItemTypeAdapter<HomeSearchVo> {
    private AdministrationDocDelagate mAdministrationDocDelagate = new AdministrationDocDelagate();
    private HospitalDelagate mHospitalDelagate = new HospitalDelagate();
    private DepartDelagate mDepartDelagate = new DepartDelagate();

    public SearchHomeAdapter() {
        super(null);
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
        addItemViewDelegate(mAdministrationDocDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mAdministrationDocDelagate.setmOnItemClickListener(onItemClickListener);
        mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
        mDepartDelagate.setmOnItemClickListener(onItemClickListener);
    }

    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);
    }

}
