/*
 * Inpatient appointment screen: after adding the default toolbar, it puts a single
 * UnAppointedFragment, created with argument 2, into the layout's fragment container.
 */
package com.dallavan.checkappointment.inpatients.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.common.UnAppointedFragment;
import com.dallavan.checkcommon.activity.BaseActivity;

/**
 * 住院检查预约：待预约的检查列表
 */
public class InPatientAppointActivity extends BaseActivity {

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_inpatient_appoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("住院检查预约");
        // Adds only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, UnAppointedFragment.newInstance(2)).commitNow();
        }
    }
}
