/*
 * Sets up the operation search screen: it takes the organization from the host's selection
 * listener, records it in the shared OpSearchConfig, shows the current patient's name and wires
 * two tabs to a pager. The selection listener and the patient info must already be set in
 * OpSearchConfig, since both are dereferenced without null checks. Destroying the activity
 * notifies the host through the optional close-module listener.
 */
package com.dallavan.operationsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.opcommon.activity.BaseActivity;
import com.dallavan.operationsearch.fragment.OperationCurrentFragment;
import com.dallavan.operationsearch.fragment.OperationHistoryFragment;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

/**
 * 手术查询主界面：当前患者的当前手术 / 历史手术两页
 */
@Route(path = "/operationsearch/HomeActivity")
public class OperationSearchHomeActivity extends BaseActivity {
    private static final String[] TITLES = {"当前手术", "历史手术"};

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_operation_search_home;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("手术查询");
        // 机构由宿主给出：单院区取其唯一院区，多院区取默认院区
        OrganizationInfoVo org = OpSearchConfig.getIsSingleOrg()
                ? OpSearchConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit()
                : OpSearchConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationDefaultTransmit();
        // A null organization leaves whatever OpSearchConfig already held.
        if (org != null) {
            OpSearchConfig.setOrgInfoVo(org);
            OpSearchConfig.setOrgCode(org.getOrgCode());
        }
        ((TextView) findViewById(R.id.patient_name_tv)).setText(OpSearchConfig.getPatientInfoVo().getPatientName());
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages are created by position: 0 is current operations and every other index is
                // history. The count comes from TITLES, so adding a title needs a matching branch
                // here.
                return position == 0 ? new OperationCurrentFragment() : new OperationHistoryFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The host is notified only if it registered a close listener, and only after the
        // activity's own teardown.
        if (OpSearchConfig.getInstance().getOnCloseModuleListener() != null) {
            OpSearchConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
