/*
 * Shows a measurement chart for the monitoring type of the host BloodPressureActivity, with
 * mShowType as the tag GraphWork runs. The show type is stored both in the field and in the
 * fragment arguments. onCreateView rereads it, so a fragment rebuilt through the no-argument
 * constructor recovers the same value and tag key. onViewCreated then builds a GraphWork for the
 * type, hides the chart pieces, shows the section for the type and calls reloadGraph, which hands
 * the show type to the work.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.index.detect.BloodPressureActivity;
import com.dalroro.healthy.widget.chart.view.LineChartView;

public class GraphFragment extends BaseFragment {

	private TextView t1;
	private IWork mIWork;
	public static final int DAY_COUNT = 7;
	public int mShowType;
	LineChartView chart;
	private int type;

	/**
	 * Required no-argument constructor; a fragment the system restores this way takes its show type
	 * and tag key back from its arguments in onCreateView.
	 */
	public GraphFragment() {
	}
	/**
	 * The tag key is the show type as text, for example 3 becomes "3".
	 */
	public GraphFragment(int showType) {
		mShowType = showType;
		setTagKey(showType + "");
		Bundle args = new Bundle();
		args.putInt("showType", showType);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mShowType = getArguments().getInt("showType");
			setTagKey(mShowType + "");
		}
		mainView = inflater.inflate(R.layout.ajk_fragment_bloodpressure_graph, container, false);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The host must be a BloodPressureActivity, or this cast throws.
		type = ((BloodPressureActivity) getActivity()).type;// 从血压监测activity中获取type
		mIWork = new GraphWork(this, type);
		initUI();

		reloadGraph();
	}

	/**
	 * reloadGraph 从work里获取数据并刷新界面
	 */
	public void reloadGraph() {
		// Until onCreateView sets mainView, a reload does nothing, so outside callers may invoke
		// it before the view exists.
		if (mainView == null) {
			return;
		}

		// Passes the show type as the Execute tag with no callback and no further arguments.
		mIWork.Execute(mShowType, null);
	}

	private void initUI() {
		chart = (LineChartView) $(R.id.chart);
		// The chart, flags row and background start INVISIBLE rather than GONE, so they keep their
		// layout space.
		chart.setVisibility(View.INVISIBLE);
		$(R.id.flags_layout).setVisibility(View.INVISIBLE);
		$(R.id.chart_bg).setVisibility(View.INVISIBLE);
		// Types 0, 1, 2 and 4 each show their own section and hide the other three; type 5 only
		// shows rl_sugar and changes nothing else.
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
		}

		t1 = (TextView) $(R.id.quxian_text);
		// Every listed type sets the same empty caption.
		switch (((BloodPressureActivity) getActivity()).type) {
		case 0:
			t1.setText("");
			break;
		case 1:
			t1.setText("");
			break;
		case 2:
			t1.setText("");
			break;
		case 4:
			t1.setText("");
			break;
		case 5:
			t1.setText("");
			break;
		}
	}

	@Override
	public String getTagKey() {
		return super.getTagKey();
	}
}
