/*
 * Shows a hospital's departments in two lists and opens the doctor chooser for the chosen
 * sub-department. onCreate reads the intent, builds the views and the recent-department strip,
 * then starts GetDataTask. GetDataTask loads the top-level departments, and showView then starts
 * GetSubDataTask for the first one. Tapping another top-level row reuses a cached sub-list from
 * cacheList or starts a new GetSubDataTask. The type extra picks which server calls both tasks
 * make, so type must be read before either task runs.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointDeptActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择科室
 *
 */
public class DeptInHosActivity extends BaseActivity {
    boolean isFirstLoad = true;
    /**
     * 标题
     */
    String title;
    /**
     * Read only when type is 0, and forwarded unchanged as the "area" extra to
     * AppointChooseDoctorActivity.
     */
    BaseRegionVo currentCity;
    /**
     * Sent as the extra request parameter by both tasks whenever type is not 0.
     */
    int expertFlag;
    /**
     * 就诊类型，0预约，1专家
     */
    private int type;

    LinearLayout hisLay;
    LinearLayout hisDeptLay;
    ListView list_depts;
    ListView list_sub_depts;

    /**
     * Holds the latest top-level department list that showView received.
     */
    public List<DeptModelVo> dataList = new ArrayList<DeptModelVo>();
    public List<DeptModelVo> subdataList = new ArrayList<DeptModelVo>();
    /**
     * Sub-department lists keyed by the parent's localDeptId, so returning to a top-level row does
     * not refetch it.
     */
    public Map<String, List<DeptModelVo>> cacheList = new HashMap<>();

    AppointDeptAdapter adapter;
    AppointDeptAdapter subAdapter;
    LayoutInflater mLayoutInflater;

    GetDataTask getDataTask;
    GetSubDataTask getSubDataTask;

    HosVo hosVo;
    /**
     * Sent as the first parameter of every request and used to filter the history entries.
     */
    String hospitalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before findView and createHisView, which read title and hospitalid.
        getIntentData();
        findView();
        createHisView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", 0);
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        // Without a hosVo, title and hospitalid stay unset here; hospitalid is then caught by the
        // empty check at the end.
        if (hosVo != null) {
            title = hosVo.fullName;
            hospitalid = hosVo.orgId;
        }
        // A type other than 0 or 1 sets neither the area nor the expert fields, but GetDataTask
        // still takes its expert branch.
        if (type == 0) {
            currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        } else if (type == 1) {
            title = "选择科室";
            expertFlag = getIntent().getIntExtra("expertFlag", 0);
        }
        // Gives hospitalid a string value, so the equals call in createHisView and the request
        // lists never take it from a missing hosVo.
        if (StringUtil.isEmpty(hospitalid))
            hospitalid = "";
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(StringUtil.getTextLimit(title, 12));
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
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchAppointDeptActivity.class);
                intent.putExtra("hospitalid", hospitalid);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });

        list_depts = (ListView) findViewById(R.id.list_dept);
        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        hisLay = (LinearLayout) findViewById(R.id.hisLay);
        hisDeptLay = (LinearLayout) findViewById(R.id.hisDeptLay);
        // The sub-list adapter is created once over the initial empty list; later results reach it
        // only through setSubData.
        subAdapter = new AppointDeptAdapter(baseContext, subdataList, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                // Passes the tapped sub-department together with the hospital and area to the
                // doctor chooser.
                intent.putExtra("data", subAdapter.getItem(position));
                intent.putExtra("hospitalid", hospitalid);
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }
        });

    }

    /**
     * Adds one tappable label for each saved history department and shows the strip only if at
     * least one label was added.
     */
    void createHisView() {

        List<DeptModelVo> histiryDepts = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        if (histiryDepts != null && histiryDepts.size() > 0) {
            int costHei = AppApplication.getWidthPixels() / 4;
            // Half of this dimension pads each side of both the item and its text; for example,
            // 20px gives 10px on each side.
            int costWid = getResources().getDimensionPixelOffset(R.dimen.padding10);
            for (DeptModelVo model : histiryDepts) {
                // Skips history entries saved for other hospitals, so an empty hospitalid matches
                // only entries whose orgId equals "".
                if (!hospitalid.equals(model.orgId))
                    continue;
                View view = mLayoutInflater.inflate(R.layout.city_popup_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setPadding(costWid / 2, 0, costWid / 2, 0);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(model.regDeptName);
                text.setPadding(costWid / 2, 0, costWid / 2, 0);
                text.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                text.setBackgroundResource(R.drawable.appoint_green_his_item_selector1);
                // A final copy is needed so the anonymous click listener can capture the entry
                // from this loop pass.
                final DeptModelVo fmodel = model;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                        intent.putExtra("data", fmodel);
                        intent.putExtra("area", currentCity);
                        startActivity(intent);
                    }
                });
                hisDeptLay.addView(view);
            }
            // Every entry may have been filtered out, so the strip stays hidden unless a child
            // view was actually added.
            if (hisDeptLay.getChildCount() > 0) {
                hisLay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载数据完成显示界面
     */
    public void showView(List<DeptModelVo> dataList) {
        // The adapter and its click listener are built on the first call only; later calls hand
        // the new list to the existing adapter.
        this.dataList = dataList;
        if (adapter == null) {
            adapter = new AppointDeptAdapter(baseContext, dataList, 2);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already selected does nothing, so no request is
                    // repeated.
                    if (adapter.getCurrIndex() == position)
                        return;
                    adapter.changeState(position);
                    // Passes the pending sub-request to AsyncTaskUtil.cancelTask before the
                    // sub-list for the new selection is chosen.
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    List<DeptModelVo> list = cacheList.get(adapter.getItem(position).localDeptId);
                    // Only a non-empty cached list is reused; a null or empty entry leads to a new
                    // request.
                    if (list != null && list.size() > 0) {
                        subdataList = list;
                        setSubData(subdataList);
                    } else {
                        getSubDataTask = new GetSubDataTask();
                        getSubDataTask.execute(adapter.getItem(position).localDeptId);
                    }
                }
            });
        } else {
            adapter.addData(dataList);
        }

        getSubDataTask = new GetSubDataTask();
        // Loads the sub-departments of the first row up front; GetDataTask calls this only with a
        // non-empty list, so get(0) has an element.
        getSubDataTask.execute(dataList.get(0).localDeptId);
    }

    public void setSubData(List<DeptModelVo> data) {
        subAdapter.addData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // Request parameters in order: hospitalid, then either the constant 1 (appointment) or
            // expertFlag (expert).
            List<Object> list = new ArrayList<>();
            list.add(hospitalid);
            if (type == 0) {// 预约
                list.add(1);
                return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDeptListByhasCode", list);
            } else {// 专家
                list.add(expertFlag);
                return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getDeptByExpert", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 means success; any other status shows the result's own message.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        showView(result.list);
                    } else {
                        Toast.makeText(baseContext, "暂无排班科室", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, including the empty and failed ones, so the dialog started in
            // onPreExecute is closed.
            closeLoadingDialog();
        }

    }

    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {

        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes values set in
         * doInBackground visible there, so the result is cached under the id it was requested for.
         */
        public String localDeptId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            localDeptId = params[0];
            List<Object> list = new ArrayList<>();
            list.add(hospitalid);
            // Parameters are hospitalid and the parent's localDeptId, plus expertFlag when type is
            // not 0.
            list.add(params[0]);
            if (type == 0) {// 预约
                return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getDeptRegByHasCode", list);
            } else {// 专家
                list.add(expertFlag);
                return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getDeptRegByExpert", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // The list is cached even when it is null or empty, but the click handler
                    // ignores such entries and requests again.
                    cacheList.put(localDeptId, result.list);
                    subdataList = result.list;
                    setSubData(subdataList);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and page end events use the same name in onResume and onPause, so the
        // analytics tool can pair them.
        MobclickAgent.onPageStart("DeptInHosActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeptInHosActivity");
        MobclickAgent.onPause(baseContext);
    }
}
