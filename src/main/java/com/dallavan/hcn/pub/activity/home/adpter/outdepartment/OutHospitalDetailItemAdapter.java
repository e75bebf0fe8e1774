/*
 * Shows the charges of one fee group, choosing a row layout for each charge from two delegates:
 * one for medical items and other fees, and one for treatment charges.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;

/**
 * @desc 内层适配器统计
 */
public class OutHospitalDetailItemAdapter extends MultiItemTypeAdapter<ItemListBean> {

    /**
     * 医学项目和其它费用
     */
    private OutHospitalDetailJCFYDelagate mPayedDetailJCFDelagate;
    /**
     * 住院医(诊)疗
     */
    private OutHospitalDetailJZYDelagate mOutHospitalDetailJZYDelagate;

    public OutHospitalDetailItemAdapter() {
        super(null);
        mPayedDetailJCFDelagate = new OutHospitalDetailJCFYDelagate();
        mOutHospitalDetailJZYDelagate = new OutHospitalDetailJZYDelagate();
        // Both delegates are registered at construction and the adapter starts with no data; rows
        // arrive later through setDatas.
        addItemViewDelegate(mOutHospitalDetailJZYDelagate);
        addItemViewDelegate(mPayedDetailJCFDelagate);

    }


    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        // TODO: 子item点击，未使用
        mPayedDetailJCFDelagate.setmOnItemClickListener(onItemClickListener);
        // The same listener is handed to both delegates as well, so the adapter and its delegates
        // hold one shared listener.
        mOutHospitalDetailJZYDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
