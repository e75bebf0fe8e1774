/*
 * Builds the examination summary screen: a container that receives summary rows and a text view
 * for the doctor's advice. The views are looked up and the inflater is fetched in
 * onActivityCreated, so createSummaryView works only after that callback has run.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;

/**
 * 体检表-总结
 */
public class FragmentPhysicalSummary extends BaseFragment {
    View mainView;
    LayoutInflater mInflater;
    private LinearLayout ll_summary;
    private TextView tv_advice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_physical_summary,
                container, false);
        return mainView;
    }

    /**
     * Each call appends one more summary row to ll_summary rather than replacing earlier rows,
     * then overwrites the advice text.
     */
    public void createSummaryView(String summary, String advice) {
        createDeptView(summary);
        tv_advice.setText(advice);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for createDeptView, which inflates rows after the view has been created.
        mInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        findView();
    }

    private void findView() {
        ll_summary = (LinearLayout) mainView.findViewById(R.id.ll_phy_summary);
        tv_advice = (TextView) mainView.findViewById(R.id.phy_doctor_advice);
    }

    private void createDeptView(String summary) {
        // Inflating with a null parent drops the item layout's own root parameters, so full width
        // and content height are set explicitly before the row is added.
        View child = mInflater.inflate(R.layout.item_dept_phy_summary, null);
        child.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_summary = (TextView) child.findViewById(R.id.tv_phy_dept);
        tv_summary.setText(summary);
        ll_summary.addView(child);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

}
