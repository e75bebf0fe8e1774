/*
 * Shows a list screen for one measurement kind: the int extra "key1" picks the title, and a
 * BloodPressureListFragment fills R.id.confainer.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.view.base.BaseFragmentActivity;
import com.dalroro.healthy.view.index.detect.fragment.BloodPressureListFragment;

public class BloodListActivity extends BaseFragmentActivity {
	private BloodPressureListFragment mBloodPressureList;
	public int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_blood_list);
		// Values other than 0, 1, 2, 4 and 5 leave the title empty, and a missing extra falls back
		// to 0.
		type = getIntent().getIntExtra("key1", 0);
		onCreateBack();
		String title = "";
		if (type == 0) {
			title = "血压列表";
		} else if (type == 1) {
			title = "血氧列表";
		} else if (type == 2) {
			title = "体温列表";
		} else if (type == 4) {
			title = "体重列表";
		} else if (type == 5) {
			title = "血糖列表";
		}
		setTitleStr(title);
		mBloodPressureList = new BloodPressureListFragment();
		addFragmentContainer(contentFragment, mBloodPressureList,
				R.id.confainer);
	}
}
