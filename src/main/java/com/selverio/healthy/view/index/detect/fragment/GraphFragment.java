/*
 * Shows one trend chart page for a measurement, chosen by the host BloodPressureActivity's type,
 * with the target range written above it. mShowType comes from the fragment's arguments under
 * key1, serves as the fragment's tag key, and is the action handed to a GraphWork that fills the
 * chart. onViewCreated builds the work object and sets up the views. reloadGraph then asks
 * GraphWork for data when the view exists and either no activity is attached or the activity
 * reports that its item types are loaded.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.widget.chart.view.LineChartView;

public class GraphFragment extends BaseFragment {


    public static final int DAY_COUNT = 7;// 一个页面要显示多少天的数据

    LineChartView chart;

    /**
     * Read in onCreateView, so it is set before onViewCreated builds the GraphWork that receives
     * it.
     */
    public int mShowType;

    private IWork mIWork;

    private TextView t1;

    /**
     * Copied from the activity once in onViewCreated; initUI reads only this copy.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_bloodpressure_graph, container, false);
        mShowType = getArguments().getInt("key1");
        setTagKey(mShowType + "");
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = ((BloodPressureActivity) getActivity()).type;
        mIWork = new GraphWork(this, type);
        initUI();
        // reloadGraph calls initUI again when the view exists, so the views are set up twice on
        // first display.
        reloadGraph();


    }

    public void reloadGraph() {
        // initUI runs only once a view exists, and reads the stored type rather than the activity.
        if (mainView != null) {
            initUI();
        }
        // With no activity attached, data is requested as long as a view exists, and the item-type
        // check is skipped.
        if (getActivity() == null) {
            if (mainView == null) {
                return;
            }
            mIWork.Execute(mShowType, null);
            return;
        }
        // When attached, data is requested only once a BloodPressureActivity reports its item
        // types are loaded; any other activity gets no request.
        if (getActivity() instanceof BloodPressureActivity
                && ((BloodPressureActivity) getActivity()).isAlreadyGetItemType) {
            if (mainView == null) {
                return;
            }
            mIWork.Execute(mShowType, null);
        }

    }

    private void initUI() {
        chart = (LineChartView) $(R.id.chart);
        // The chart and the flags are hidden on every reload, before any data is requested.
        chart.setVisibility(View.INVISIBLE);
        $(R.id.flags_layout).setVisibility(View.INVISIBLE);
        // One container is shown for each type; a type outside 0, 1, 2, 4 and 5 leaves visibility
        // as the layout set it.
        if (type == 0) {
            VISIBLE(R.id.rl_pressure);
            GONE(R.id.chart_tiwen);
            GONE(R.id.chart_xueyang);
            GONE(R.id.chart_tizhong);
        } else if (type == 1) {
            VISIBLE(R.id.chart_xueyang);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_tiwen);
            GONE(R.id.chart_tizhong);
            GONE(R.id.jkjc_upper);
        } else if (type == 2) {
            VISIBLE(R.id.chart_tiwen);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_xueyang);
            GONE(R.id.chart_tizhong);
        } else if (type == 4) {
            VISIBLE(R.id.chart_tizhong);
            GONE(R.id.chart_tiwen);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_xueyang);
        } else if (type == 5) {
            VISIBLE(R.id.rl_sugar);
            GONE(R.id.chart_tiwen);
            GONE(R.id.rl_pressure);
            GONE(R.id.chart_xueyang);
        }

        t1 = (TextView) $(R.id.quxian_text);
        switch (type) {
            case 0:
                // The bounds are read from StandardValueUtils on each call, so the text follows
                // any change made since the last reload.
                String str = "目标指标:" + "\n收缩压 "
                        + StandardValueUtils.getStandardSystolicLower(context)
                        + "-" + StandardValueUtils.getStandardSystolicUpper(context) + "mmHg"
                        + "\n舒张压 " + StandardValueUtils.getStandardDiastolicLower(context)
                        + "-" + StandardValueUtils.getStandardDiastolicUpper(context) + "mmHg";
                t1.setText(str);
                break;
            case 1:
                // The stored lower bound is multiplied by 100 as a float, so a bound of 0.5 prints
                // as 50.0%.
                String s = "目标指标:>" + (StandardValueUtils.getStandardOxygenLower(context) * 100.0F) + "%";
                t1.setText(s);
                break;
            case 2:
                String st = "目标指标:" + StandardValueUtils.getStandardTemperatureLower(context)
                        + "-" + StandardValueUtils.getStandardTemperatureUpper(context) + "℃";
                t1.setText(st);
                t1.setText(st);
                break;
            case 4:
                String t = "目标指标:" + StandardValueUtils.getStandardWeightLower(context)
                        + "-" + StandardValueUtils.getStandardWeightUpper(context) + "kg";
                t1.setText(t);
                break;
            case 5:
                String str1 = "目标指标:\n" + "餐前 "
                        + StandardValueUtils.getStandardFastingBloodLower(context)
                        + "-" + StandardValueUtils.getStandardFastingBloodUpper(context) + "mmol/L"
                        + "\n餐后 " + StandardValueUtils.getStandardPostprandialBloodLower(context)
                        + "-" + StandardValueUtils.getStandardPostprandialBloodUpper(context) + "mmol/L";
                t1.setText(str1);
                t1.setText(str1);
                break;
        }
    }

    @Override
    public String getTagKey() {
        return super.getTagKey();
    }

}
