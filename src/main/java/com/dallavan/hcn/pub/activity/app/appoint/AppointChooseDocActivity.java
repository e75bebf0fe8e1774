/*
 * Shows a doctor-selection screen for one hospital. findView reads a title and a
 * PMSelectHospitalVo from the launching Intent and puts the title on the toolbar. It wires the
 * toolbar's back action and a search action, then places a date-based doctor list fragment, built
 * from that hospital object, into the container. The search action reads the department extra only
 * when tapped and passes its organisation and department ids to the search screen.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.view.SimpleToolbar;

/**
 * 按日期列表选择医生
 */

public class AppointChooseDocActivity extends BaseActivity {
    /**
     * Built once in findView from the hospital object in the Intent; changeIndex(0) is what places
     * it on screen.
     */
    private AppointChooseDocByDateFragment appointChooseByDateDocFragment;
    PMSelectHospitalVo mHospitalVo;
    private SimpleToolbar simple_toolbar;
    private String title = "选择医生";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_doc_new);
        findView();

    }

    @Override
    public void findView() {
        // The Intent extra replaces the default title assigned at the field, before the toolbar
        // receives it.
        title = getIntent().getStringExtra("title");
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(title);
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department object is read from the Intent on every tap rather than kept in a
                // field. Its orgId and regDeptId limit the doctor search to that organisation and
                // department.
                DeptModelVo data = (DeptModelVo) getIntent().getSerializableExtra("data");

				Intent intent = new Intent();
				intent.setClass(baseContext, HomeSearchActivity.class);
                intent.putExtra("queryType","05"); //医生查询 value为05
                intent.putExtra("title","请输入医生搜索");
                intent.putExtra("orgId",data.orgId);
                intent.putExtra("regDeptId",data.regDeptId);
				startActivity(intent);
            }
        });


        // Must run before changeIndex, because changeIndex adds this instance to the container.
        appointChooseByDateDocFragment = AppointChooseDocByDateFragment.newInstance(mHospitalVo);
        changeIndex(0);
    }

    /**
     * Only index 0 is handled; any other index adds nothing. contentFragment is inherited, not
     * declared here.
     */
    private void changeIndex(int index) {
        if (index == 0) {
            addFragmentContainer(contentFragment, appointChooseByDateDocFragment, R.id.container);
        }
    }



}
