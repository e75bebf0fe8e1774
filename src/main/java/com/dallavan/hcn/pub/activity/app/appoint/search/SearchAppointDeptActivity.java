/*
 * Searches a hospital's departments on the server and opens the doctor-choosing screen for the
 * department picked. The base search activity calls initData once, then search when a term is
 * submitted and clear when it is cleared. search runs SearchTask, which sends the hospital id from
 * the launching intent together with the term, and its result feeds the adapter on the main
 * thread. The same hospital id is forwarded when a row is chosen. The tracked task is cancelled
 * before a new one starts and when the screen is destroyed.
 */
package com.dallavan.hcn.pub.activity.app.appoint.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChooseDoctorActivity;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchAppointDeptActivity extends BaseSearchActivity {
    public AppointDeptAdapter searchAdapter;
    /**
     * Rows backing the adapter. The list starts empty, and a successful search replaces this
     * reference with the server's list.
     */
    private List<DeptModelVo> showDatas = new ArrayList<DeptModelVo>();
    /**
     * Only the latest search task is kept, so that search and onDestroy can cancel it.
     */
    private SearchTask task;
    private String hospitalid;

    @Override
    public void initData() {
        hospitalid = getIntent().getStringExtra("hospitalid");
        // The adapter is built over showDatas, and the trailing 5 is passed through as given.
        searchAdapter = new AppointDeptAdapter(baseContext, showDatas, 5);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                DeptModelVo data = searchAdapter.getItem(arg2);
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                // The chosen row is rewritten in place before it is sent. Its department name,
                // department id and hospital id are copied into regDeptName, regDeptId and orgId,
                // and isSearch is set to true.
                data.regDeptName = data.departmentName;
                data.regDeptId = data.departmentId;
                data.orgId = data.hospitalId;
                data.isSearch = true;
                intent.putExtra("data", data);
                intent.putExtra("hospitalid", hospitalid);
                startActivity(intent);
            }
        });
        et_search.setHint("搜索科室");
    }

    @Override
    public void search() {
        showDatas.clear();
        // The previous task is cancelled before a new one starts, so only the newest search is
        // tracked.
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute(new String[]{key});
    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }

    class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
                String... params) {
            // Arguments are sent positionally, so their order matters: hospital id, then the
            // search term, then the fixed values "-1", 1 and 50.
            List<Object> args = new ArrayList<>();
            args.add(hospitalid);
            args.add(params[0]);
            args.add("-1");
            args.add(1);
            args.add(50);
            return HttpApi.parserArray(DeptModelVo.class,
                    "*.jsonRequest",
                    "hcn.hospitalResourceManager",
                    "searchBizDepartment", args);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows a load-failure toast. A status of 1 counts as success, and any
            // other status shows the server's message through showToast. The keyboard is hidden
            // only when some result came back.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        showDatas = result.list;
                        searchAdapter.addData(showDatas);
                    } else {
                        // With no matching rows, the adapter is given null and a not-found toast
                        // is shown.
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索不到该科室", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
                hidekybroad();
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search still running when the screen closes is cancelled here.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking. The page start here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("SearchAppointDeptActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAppointDeptActivity");
        MobclickAgent.onPause(baseContext);
    }
}
