/*
 * Shows day, week and month graphs for one measurement kind, chosen by the int extra "key1", with
 * buttons that open manual entry, device detection and the record list. onCreate reads the kind
 * and builds the three GraphFragment instances before wiring the UI, so they exist before any tab
 * click adds one to R.id.container. A receiver registered in onCreate and removed in onDestroy
 * reloads all three graphs whenever a "bloodpressurelist" broadcast arrives.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.healthylib.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseFragmentActivity;
import com.dalroro.healthy.view.index.detect.fragment.GraphFragment;

public class BloodPressureActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public final static  int BLOOD_SUGAR=200;//血糖
	public final static  int HEART_RATE=900;//心率
	public final static  int TEMPERATURE=300;//体温
	public final static  int BODY_FAT=600;
	public final static  int DEFAULT_COLOR =Color.parseColor("#FFFFFF");
	public final static  int DEFAULT_COLOR1=Color.parseColor("#22B589");
	public final  static  String BREADRECEIVER_BLOOD="bloodpressurelist";
	public int type = 0;
	private GraphFragment mGraphDay;
	private GraphFragment mGraphWeek;
	private GraphFragment mGraphMonth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_bloodpressure);
		handleIntent();
		// Constructor arguments 0, 1 and 2 give the day, week and month graphs; each is created
		// once and reused on every tab switch.
		mGraphDay = new GraphFragment(0);
		mGraphWeek = new GraphFragment(1);
		mGraphMonth = new GraphFragment(2);
		inintUI();
		registerReceiver(receiver, new IntentFilter(BREADRECEIVER_BLOOD));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Reloads every graph, not just the one on screen, so each tab is refreshed whichever is
	 * showing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mGraphDay.reloadGraph();
			mGraphWeek.reloadGraph();
			mGraphMonth.reloadGraph();

		}
	};

	private void handleIntent() {
		type = getIntent().getIntExtra("key1", 0);
	}

	private void inintUI() {
		onCreateBack();
		addClickEffect(onCreateTitleRightBtn(R.id.title_btn_reight1,
				R.drawable.ajk_list)).setOnClickListener(this);
		// quxian_b1 is made visible for kinds 0, 2, 4 and 5; kind 1 and any other value leave it
		// as the layout defines it.
		switch (type) {
		case 0:
			setTitle("血压");
			View quxianBt = $(R.id.quxian_b1, this);
			VISIBLE(quxianBt);
			break;
		case 1:
			setTitle("血氧");
			break;
		case 2:
			setTitle("体温");
			View quxianBt1 = $(R.id.quxian_b1, this);
			VISIBLE(quxianBt1);
			break;
		case 4:
			setTitle("体重");
			View quxianBt2 = $(R.id.quxian_b1, this);
			VISIBLE(quxianBt2);
			break;
		case 5:
			setTitle("血糖");
			View quxianBt3 = $(R.id.quxian_b1, this);
			VISIBLE(quxianBt3);
			break;
		}
		$(R.id.quxian_b2).setOnClickListener(this);
		MaterialTextView dayTextView = (MaterialTextView) $(R.id.graph_day);
		dayTextView.setOnClickListener(this);
		$(R.id.graph_week).setOnClickListener(this);
		$(R.id.graph_month).setOnClickListener(this);
		// Clicking the day tab here runs the graph_day branch of onClick, which selects that tab
		// and adds mGraphDay, so the screen opens on the day graph.
		dayTextView.performClickAfterAnimation();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.graph_day) {
			changeTab(view.getId());
			addFragmentContainer(contentFragment, mGraphDay, R.id.container);
		}
		if (view.getId() == R.id.graph_week) {
			changeTab(view.getId());
			addFragmentContainer(contentFragment, mGraphWeek, R.id.container);
		}
		if (view.getId() == R.id.graph_month) {
			changeTab(view.getId());
			addFragmentContainer(contentFragment, mGraphMonth, R.id.container);
		}

		if (view.getId() == R.id.quxian_b2) {
			if (!isClick(view))
				return;
			// The incoming extras are reused, with uiTag set to TYPE_EDIT and typeTag to the kind,
			// which DataEnterActivity reads to pick its entry form.
			Bundle bd = getIntent().getExtras();
			if (bd == null) {
				bd = new Bundle();
			}
			bd.putInt("uiTag", DataEnterActivity.TYPE_EDIT);
			bd.putInt("typeTag", type);
			IntentHelper.openClass(context, DataEnterActivity.class, bd);
		}
		if (view.getId() == R.id.quxian_b1) {
			if (!isClick(view))
				return;
			// Kind 2 is refused with a toast when ApiUtils.isJellyBeanMr2() is false; every other
			// kind goes straight to DetectingActivity with key1 and key2 set.
			if ((type == 2) && !ApiUtils.isJellyBeanMr2()) {
				showToast("当前手机版本过低，无法使用棒米体温设备~");
				return;
			}
			Bundle bd = getIntent().getExtras();
			if (bd == null) {
				bd = new Bundle();
			}
			bd.putInt("key1", type);

			bd.putString("key2", getIntent().getStringExtra("key2"));
			IntentHelper.openClass(context, DetectingActivity.class, bd);
		}
		if (view.getId() == R.id.title_btn_reight1) {
			if (!isClick(view))
				return;
			// Passes the current kind as the int argument when opening the list screen.
			IntentHelper.openClass(context, BloodListActivity.class, type);
		}
	}

	/**
	 * Marks only the tab whose id equals zone as selected; for graph_week, day and month become
	 * unselected and week selected.
	 */
	private void changeTab(int zone) {
		for (int item : new int[] { R.id.graph_day, R.id.graph_week,
				R.id.graph_month }) {
			$(item).setSelected(zone == item);
		}
	}

}
