/*
 * Shows the standard hospital-stay procedure screen using only values handed over in intent
 * extras, with no network request. pathVo and specialistVo arrive as serializable extras, and
 * standardDays and clinicProject arrive as strings. onCreate reads the extras before calling
 * findView, which binds the views and writes each value.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;

/**
 * 临床路径详情之"标准住院流程"界面
 */
public class ClinicalPathMoreDetailActivity extends BaseActivity {

    TextView tv_clinicalname;// 名称
    TextView tv_specility;// 涉及专业
    TextView tv_standarddays;// 标准住院日
    /**
     * This default is replaced in onCreate by getStringExtra, which yields null when the extra is
     * absent; the empty check in findView covers both cases.
     */
    String standardDays = "";

    //标准住院流程
    TextView tv_clinicProject;//标准住院流程
    String clinicProject = "";

    ClinicalPathVo pathVo;
    SpecialistVo specialistVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_clinicalpath_moredetail);
        pathVo = (ClinicalPathVo) getIntent().getSerializableExtra("data");
        specialistVo = (SpecialistVo) getIntent().getSerializableExtra("specility");
        standardDays = getIntent().getStringExtra("standardDays");
        clinicProject = getIntent().getStringExtra("clinicProject");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("临床路径详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tv_clinicalname = (TextView) findViewById(R.id.tv_clinicalname);
        tv_specility = (TextView) findViewById(R.id.tv_specility);
        tv_standarddays = (TextView) findViewById(R.id.tv_standarddays);
        tv_clinicProject = (TextView) findViewById(R.id.tv_clinicProject);
        if (pathVo != null)
            tv_clinicalname.setText(pathVo.clinicalPathName);
        if (specialistVo != null)
            tv_specility.setText(specialistVo.specialistName);
        // Each text is set only when present, so missing extras leave the layout's default text.
        // The label prefixes mirror those used in ClinicalPathDetailActivity.setView.
        if (!StringUtil.isEmpty(clinicProject))
            tv_clinicProject.setText("标准住院流程：" + clinicProject);
        if (!StringUtil.isEmpty(standardDays))
            tv_standarddays.setText("标准住院日：" + standardDays);
    }


}
