/*
 * Lists one hospital's departments in two levels and opens doctor selection for the chosen
 * second-level department. onCreate reads the hospital from the intent first, because findView
 * uses it to fill the header, and then starts GetDataTask. That task's reply goes to showView,
 * which prepends a local-history entry, picks the first selection and starts GetSubDataTask. The
 * sub-department reply is appended to subAdapter and stored in cacheList, so reselecting that
 * department reuses it. Tapping a second-level row starts AppointChooseDocActivity with the
 * department, the hospital id and the hospital object.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.widget.NetImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.SimpleToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two adapters work together: adapter holds the first-level list and its selected index, and
 * subAdapter shows the second-level departments for that selection.
 */
public class DeptInHosActivity1 extends BaseActivity {
    ListView list_depts;
    ListView list_sub_depts;
    /**
     * Taken from the "PMSelectHospitalVo" extra or built from "hosVo"; it stays null when neither
     * extra is present, and then hospitalid stays null too.
     */
    PMSelectHospitalVo mHospitalVo;
    String hospitalid;//医院主键
    AppointDeptAdapter adapter;
    AppointDeptAdapter subAdapter;
    /**
     * The latest second-level request, kept so that a new selection can cancel it before starting
     * another.
     */
    GetSubDataTask getSubDataTask;
    /**
     * Area type sent with both requests and used to filter their replies; "01" turns the areaType
     * filtering off.
     */
    String typ;
    LayoutInflater mLayoutInflater;
    public List<DeptModelVo> dataList = new ArrayList<>();//一级的
    public List<DeptModelVo> subdataList = new ArrayList<>();//二级的
    public Map<String, List<DeptModelVo>> cacheList = new HashMap<>();//缓存二级的
    GetDataTask getDataTask;
    private TextView tv_hos;
    private TextView tv_level;
    private TextView tv_address;
    private NetImageView iv_hos_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept1);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before findView, which reads mHospitalVo to fill the header.
        getIntentData();
        findView();
        // The first-level load starts only after findView has created list_depts and subAdapter,
        // which showView needs.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void getIntentData() {
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        // the hospital lists by area and the search pass the hospital as a HosVo
        HosVo hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
        // The HosVo is copied only when no PMSelectHospitalVo arrived, so the latter wins when
        // both are sent.
        if (mHospitalVo == null && hosVo != null) {
            mHospitalVo = new PMSelectHospitalVo();
            mHospitalVo.orgId = hosVo.orgId;
            mHospitalVo.fullName = hosVo.fullName;
            mHospitalVo.address = hosVo.address;
            mHospitalVo.level = hosVo.level;
            mHospitalVo.avatarField = hosVo.avatarField;
        }
        typ = getIntent().getStringExtra("typ");
        // no caller narrows the departments to an area type: "01", all of them
        if (typ == null) {
            typ = "01";
        }
        if (mHospitalVo != null) {
            hospitalid = mHospitalVo.orgId;
        }

    }

    /**
     * Name of the first-level department being fetched; GetSubDataTask uses it for a placeholder
     * entry when the server returns no sub-departments.
     */
    private String currentDepName = "";
    private SimpleToolbar simple_toolbar;
    String title = "选择科室";
    @Override
    public void findView() {
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_hos_icon = (NetImageView) findViewById(R.id.iv_hos_icon);

        // The header is filled only when a hospital is known; otherwise the views keep their
        // layout contents.
        if (mHospitalVo != null){
            tv_hos.setText(mHospitalVo.fullName);
            tv_address.setText(mHospitalVo.address);
            tv_level.setText(ModelCache.getInstance().getHosLevelStr(mHospitalVo.level));
            // The avatar file name is appended to a fixed upload base URL.
            String picurl = "http://health-portal.example/hcn-web/upload/"+mHospitalVo.avatarField;
            iv_hos_icon.loadWithRounded(picurl,R.drawable.default_bg,2);
        }
        // Tapping the header opens the hospital main page, passing a HotHospitalVo that carries
        // only orgId and fullName.
        findViewById(R.id.confainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHospitalVo != null){
                    Intent intent = new Intent(baseContext, HospitalMainActivity.class);
                    HotHospitalVo hotHospitalVo = new HotHospitalVo();
                    hotHospitalVo.orgId = mHospitalVo.orgId;
                    hotHospitalVo.fullName = mHospitalVo.fullName;
                    intent.putExtra("vo",hotHospitalVo);
                    startActivity(intent);
                }
            }
        });
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(StringUtil.getTextLimit(title, 12));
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
                Intent intent = new Intent();
                intent.setClass(baseContext, HomeSearchActivity.class);
                // The search is limited to this hospital through orgId, with "03,05" as the query
                // type.
                intent.putExtra("queryType", "03,05");
                intent.putExtra("title", "请输入科室、医生搜索");
                intent.putExtra("orgId", mHospitalVo.orgId);
                startActivity(intent);
            }
        });

        list_depts = (ListView) findViewById(R.id.list_dept);
        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        // subAdapter is created once; later content reaches it through setSubData or clear rather
        // than through a new adapter.
        subAdapter = new AppointDeptAdapter(baseContext, subdataList, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, AppointChooseDocActivity.class);
                // The tapped DeptModelVo is passed whole, and its regDeptName becomes the next
                // screen's title.
                intent.putExtra("data", subAdapter.getItem(position));
                intent.putExtra("title", subAdapter.getItem(position).regDeptName);
                intent.putExtra("hospitalid", hospitalid);
                intent.putExtra("PMSelectHospitalVo", mHospitalVo);
                startActivity(intent);

            }
        });


    }

    /**
     * On the first call a marker entry with orgId "zuijinyuyue" is prepended, whose sub-list comes
     * from LocalDataUtil instead of the server, so real departments start at index 1. Later calls
     * only append to the adapter.
     */
    public void showView(List<DeptModelVo> list) {

        dataList = list;
        if (adapter == null) {
            DeptModelVo vo = new DeptModelVo();
            vo.orgId = "zuijinyuyue";
            vo.name = "最近预约";
            // Inserting into list also changes dataList, since both refer to the same object, so
            // positions in dataList and in the adapter line up.
            list.add(0, vo);

            adapter = new AppointDeptAdapter(baseContext, list, 2);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already selected does nothing, so its sub-list is
                    // not cleared and reloaded.
                    if (adapter.getCurrIndex() == position){
                        return;
                    }
                    // Cleared first because setSubData appends; without this the previous
                    // department's entries would stay above the new ones.
                    subAdapter.clear();
                    adapter.changeState(position);
                    // Any earlier sub request is cancelled through AsyncTaskUtil before the new
                    // sub-list source is chosen.
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    if ("zuijinyuyue".equals(adapter.getItem(position).orgId)) {
                        List<DeptModelVo> vos = LocalDataUtil.getInstance().getHistiryDeptsByOrgId(baseContext, hospitalid);

                        subdataList = vos;
                        setSubData(subdataList);
                    } else {
                        // The cache is keyed by localDeptId; an empty cached list counts as a miss
                        // and is fetched again.
                        List<DeptModelVo> cacheVos = cacheList.get(adapter.getItem(position).localDeptId);
                        if (cacheVos != null && cacheVos.size() > 0) {
                            subdataList = cacheVos;
                            setSubData(subdataList);
                        } else {
                            // Saved before the request so onPostExecute can name a placeholder
                            // entry.
                            currentDepName = adapter.getItem(position).name;
                            getSubDataTask = new GetSubDataTask();
                            getSubDataTask.execute(adapter.getItem(position).localDeptId);
                        }
                    }


                }
            });

        } else {
            adapter.addData(list);
        }

        // A department id carried by mHospitalVo picks the first selection. For example, with
        // dataList [marker, A, B] and B's id, position 2 is selected and B's sub-departments are
        // fetched. When nothing matches, the loop leaves position 0.
        String deptId = mHospitalVo.localDeptId;
        if (!TextUtils.isEmpty(deptId) && dataList != null && dataList.size() > 0) {
            int curPostion = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (deptId.equals(dataList.get(i).localDeptId)) {
                    curPostion = i;
                    break;
                }
            }
            adapter.changeState(curPostion);
            currentDepName = dataList.get(curPostion).name;
            getSubDataTask = new GetSubDataTask();
            getSubDataTask.execute(dataList.get(curPostion).localDeptId);
        } else {
            // Without a preset department, locally stored entries for this hospital come first and
            // select the marker row. Otherwise the first real department at index 1 is selected,
            // which needs at least one entry besides the marker.
            List<DeptModelVo> vos = LocalDataUtil.getInstance().getHistiryDeptsByOrgId(baseContext, hospitalid);
            if (vos != null && vos.size() > 0) {
                subdataList = vos;
                setSubData(subdataList);
                adapter.changeState(0);
            } else if (dataList.size() > 1) {
                adapter.changeState(1);
                currentDepName = dataList.get(1).name;
                getSubDataTask = new GetSubDataTask();
                getSubDataTask.execute(dataList.get(1).localDeptId);
            }
        }

    }

    /**
     * Appends to subAdapter; callers that replace the content clear it first.
     */
    public void setSubData(List<DeptModelVo> list) {
        subAdapter.addData(list);
    }

    /**
     * Fetches the second-level departments of one first-level department, adds them to subAdapter
     * and caches them under that department's id.
     */
    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        public String localDeptId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // Stored on the task so onPostExecute, which runs on the UI thread, knows which
            // department the reply belongs to.
            localDeptId = params[0];
            // Sent in the order hospital id, department id, area type.
            List<Object> param = new ArrayList<>();
            param.add(hospitalid);
            param.add(params[0]);
            param.add(typ);
            ResultModel<ArrayList<DeptModelVo>> result = HttpApi.parserArray(DeptModelVo.class,
                    "*.jsonRequest",
                    "hcn.department",
                    "getDeptRegByHasCode", param);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {

                    if (result.list == null || result.list.size() <= 0) {
                        //如果科室下面没有二级科室的话，则要创建一个
                        DeptModelVo deptModelVo = new DeptModelVo();
                        // The placeholder uses the first-level department itself: regDeptId is its
                        // localDeptId and regDeptName is currentDepName, so tapping it still opens
                        // doctor selection.
                        deptModelVo.orgId = hospitalid;
                        deptModelVo.regDeptId = localDeptId;
                        deptModelVo.regDeptName = currentDepName;

                        subdataList = new ArrayList<>();
                        subdataList.add(deptModelVo);
                        setSubData(subdataList);
                    } else {
                        ArrayList<DeptModelVo> vos=new ArrayList<>();
                        for (int i = 0; i < result.list.size(); i++) {
                            // Entries with neither regDeptName nor areaType are dropped. Of the
                            // rest, those without areaType are kept, all are kept when typ is
                            // "01", and otherwise areaType must equal typ. For example, with typ
                            // "02" the entries with areaType "02" or null stay and "03" is
                            // dropped.
                            if (result.list.get(i).regDeptName != null || result.list.get(i).areaType != null){
                                if (result.list.get(i).areaType == null){
                                    vos.add(result.list.get(i));
                                }else if(typ.equals("01")){
                                    vos.add(result.list.get(i));
                                }else if(result.list.get(i).areaType.equals(typ)){
                                    vos.add(result.list.get(i));
                                }
                            }
                        }
                        // subdataList gets the server list as returned, while only vos is shown;
                        // the cache below stores subdataList.
                        subdataList = result.list;
                        setSubData(vos);
                    }
                    //添加二级科室缓存数据
                    cacheList.put(localDeptId, subdataList);
                } else {
                    // Any statue other than 1 is reported through the result's own toast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Closed on every branch, pairing with showLoadingDialog in onPreExecute.
            closeLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The first-level request is cancelled through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Loads the first-level departments for hospitalid and typ and hands them to showView.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> param = new ArrayList<>();
            param.add(hospitalid);
            param.add(typ);
            ResultModel<ArrayList<DeptModelVo>> result = HttpApi.parserArray(DeptModelVo.class,
                    "*.jsonRequest",
                    "hcn.department",
                    "getDeptListByhasCode", param);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<DeptModelVo> vos=new ArrayList<>();
                        // With typ "01" the list is shown as it came. Otherwise only entries whose
                        // areaType equals typ are kept; for example, with typ "02" both null and
                        // "03" are dropped. The filtered list may be empty, and showView still
                        // runs.
                        if(typ.equals("01")){
                            showView(result.list);
                        }else{
                            for (int i = 0; i < result.list.size(); i++) {
                                if (result.list.get(i).areaType != null){
                                    if(result.list.get(i).areaType.equals(typ)){
                                        vos.add(result.list.get(i));
                                    }
                                }

                            }
                            result.list = vos;
                            showView(result.list);
                        }


                    } else {
                        // An empty reply leaves both lists empty and skips showView, so no marker
                        // entry is added.
                        Toast.makeText(baseContext, "暂无排班科室", Toast.LENGTH_SHORT).show();
                    }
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
        // Umeng page tracking under the name "DeptInHosActivity", started here and ended in
        // onPause.
        MobclickAgent.onPageStart("DeptInHosActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume.
        MobclickAgent.onPageEnd("DeptInHosActivity");
        MobclickAgent.onPause(baseContext);
    }

}
