/*
 * Shows a doctor-choice screen for one fixed hospital. findView builds a PMSelectHospitalVo with
 * hard-coded fields including orgId, sets the toolbar title from the intent's "title" extra, and
 * shows AppointChooseDocByDateFragment for that hospital in R.id.container. The toolbar's search
 * icon opens HomeSearchActivity with query type "05", the hospital's orgId and department id
 * "107".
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

public class HsjcAppointChooseDocActivity extends BaseActivity {
    private AppointChooseDocByDateFragment appointChooseByDateDocFragment;
    private SimpleToolbar simple_toolbar;
    PMSelectHospitalVo mHospitalVo;
    /**
     * findView replaces this default with the intent's "title" extra, which may be null.
     */
    private String title = "选择医生";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_doc_new);
        findView();
    }

    @Override
    public void findView() {

        title = getIntent().getStringExtra("title");
        mHospitalVo = new PMSelectHospitalVo();
        mHospitalVo.address = "示例路100号";
        mHospitalVo.avatarField = "766c7d0b-80a2-49f4-aefa-13c40031e6a8";
        mHospitalVo.hasQueue = false;
        mHospitalVo.hasSign = false;
        mHospitalVo.orgId = "f2011aa6-2dc0-416b-8c5b-ed1244c5bd07";

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(title);
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到医生查询
                DeptModelVo vo = new DeptModelVo();
                vo.regDeptName = "核酸检测";
                vo.regDeptId = "107";
                vo.localDeptId = "84";
                vo.orgId = mHospitalVo.orgId;

                Intent intent=new Intent();
                intent.setClass(baseContext, HomeSearchActivity.class);
                intent.putExtra("queryType", "05");
                intent.putExtra("title", "请输入医生搜索");
                intent.putExtra("orgId", vo.orgId);
                intent.putExtra("regDeptId", vo.regDeptId);
                startActivity(intent);
            }
        });


        // The fragment is created from the fixed hospital built above; changeIndex(0) is its only
        // caller here.
        appointChooseByDateDocFragment = AppointChooseDocByDateFragment.newInstance(mHospitalVo);
        changeIndex(0);
    }


    /**
     * 根据选择的控件 显示不同Fragment
     */
    private void changeIndex(int index) {
        // Only index 0 does anything; it passes the inherited contentFragment together with the
        // new fragment and the container id.
        if (index == 0)
            addFragmentContainer(contentFragment, appointChooseByDateDocFragment, R.id.container);
    }
}
