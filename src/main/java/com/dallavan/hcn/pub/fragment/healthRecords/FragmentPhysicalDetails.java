/*
 * Displays examination detail rows in a ListView backed by one mutable list, dataList. The view is
 * inflated in onCreateView and the adapter is bound only in onActivityCreated, so the host may
 * call createDetailsView or setShow only after that callback. Both methods change dataList in
 * place and then notify the adapter.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.healthRecords.PhysicalDetailsAdapter;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptDetailsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检表详情
 */
public class FragmentPhysicalDetails extends BaseFragment {
    private ListView lv;
    View mainView;
    LayoutInflater mInflater;
    PhysicalDetailsAdapter adapter;
    /**
     * The same instance is handed to the adapter in findView, and later updates change its
     * contents instead of replacing it.
     */
    List<PhyDeptDetailsVo> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_physical_details,
                container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        findView();
    }

    private void findView() {
        lv = (ListView) mainView.findViewById(R.id.lv_phy_details);
        adapter = new PhysicalDetailsAdapter(getActivity(), dataList);
        lv.setAdapter(adapter);
    }

    /**
     * Sets is_show on the entry at postion and redraws the list; postion must lie between 0 and
     * dataList.size()-1, or List.get throws.
     */
    public void setShow(int postion, boolean is_show) {
        dataList.get(postion).is_show = is_show;
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces every entry with the contents of list, so passing an empty list clears the view.
     */
    public void createDetailsView(List<PhyDeptDetailsVo> list) {
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

}
