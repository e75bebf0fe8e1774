/*
 * Shows a hospital's header details and a grid of its departments. The hospital arrives as the
 * "vo" extra; onCreate sets up the action bar, binds views and click listeners, then initData
 * fills the header and starts GetHosDeptTask to fetch the departments for the hospital's orgId.
 * Tapping a department opens DeptActivity with both the department and the hospital. The address
 * row opens HospitalMapActivity. The evaluate button opens HospitalEvaluateActivity only after the
 * login and profile checks pass.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.DeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentDoctorActivity extends BaseActivity {

    private LinearLayout ll_address;
    private TextView tv_hospital_name;
    private TextView tv_grade;
    private TextView tv_hos_nature;
    private TextView tv_address;
    private GridView grid_dept;
    private DeptAdapter deptAdapter;
    private List<DeptModelVo> deptList = new ArrayList<>();
    private CustomRatingBar ratingBar;
    private Button btn_evaluate;
    private HospitalDetailVo hotHospitalVo;
    private GetHosDeptTask getHosDeptTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_doctor);
        findView();
        // Must run before initData, since showHosDetail writes into the views bound here.
        initIDListenr();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("科室医生");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    private void initIDListenr() {
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hotHospitalVo is read when the row is tapped, so initData has set it even though
                // this listener is registered first.
                Intent intent = new Intent(baseContext, HospitalMapActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        });

        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_hos_nature = (TextView) findViewById(R.id.tv_hos_nature);
        tv_address = (TextView) findViewById(R.id.tv_address);
        grid_dept = (GridView) findViewById(R.id.grid_dept);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
        btn_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //0.没有登录跳到登录界面
                if (!isLogin(view)) {
                    return;
                }
                //1.不完善信息跳到完善信息界面
                if (!isCompleteInfo()) {
                    return;
                }
                Intent intent = new Intent(DepartmentDoctorActivity.this, HospitalEvaluateActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        });

    }


    private void initData() {
        // Everything after this depends on the extra, including the orgId sent by GetHosDeptTask.
        hotHospitalVo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");

        showHosDetail();
        getHosDeptTask = new GetHosDeptTask();
        getHosDeptTask.execute();
    }

    public void showHosDetail() {
        tv_hospital_name.setText(hotHospitalVo.fullName);
        tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hotHospitalVo.level));
        tv_address.setText(hotHospitalVo.address);
        tv_hos_nature.setText(ModelCache.getInstance().getHosNatureStr(hotHospitalVo.nature));

        // avglevel arrives as a string; a positive value is shown as is, while zero or below shows
        // a full five stars. Example: "3.5" shows 3.5 stars, "0" shows 5.
        float level = Float.parseFloat(hotHospitalVo.avglevel);
        if (level > 0) {
            ratingBar.ratingBarSrc.setRating(level);
        } else {
            ratingBar.ratingBarSrc.setRating(5);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the department request to AsyncTaskUtil.cancelTask when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getHosDeptTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DepartmentDoctorActivity");
        MobclickAgent.onResume(baseContext);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DepartmentDoctorActivity");
        MobclickAgent.onPause(baseContext);
    }

    class GetHosDeptTask extends AsyncTask<Void, Void, ResultModel<List<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(final ResultModel<List<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On success with a null or empty list the grid stays empty and no message appears; a
            // failed status shows the result's own toast.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    deptList = result.list;
                    deptAdapter = new DeptAdapter(baseContext, deptList);
                    grid_dept.setAdapter(deptAdapter);
                    grid_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(baseContext, DeptActivity.class);
                            // Grid position maps straight to a deptList index; the hospital is
                            // sent along so the next screen has both.
                            intent.putExtra("vo", (Serializable) deptList.get(i));
                            intent.putExtra("hotHospitalVo", hotHospitalVo);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<DeptModelVo>> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<>();
            // Unlike the bed request, the orgId is passed bare as the only argument rather than
            // inside a map.
            objects.add(hotHospitalVo.orgId);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDeptList", objects);
        }
    }

}
