/*
 * Shows bookable departments as two linked lists: parent departments on the left and the child
 * departments of the selected parent on the right. onCreate wires the views and starts
 * GetDataTask. Its result goes to showView, which loads the children of the first parent through
 * GetSubDataTask and setSubData. Tapping a parent repeats that request for the tapped row, and
 * tapping a child opens DeptInAreaActivity with the department and the city from the "area" extra.
 * A search box opened from the action bar runs SearchTask, fills searchAdapter, and returns picks
 * through searchClick.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

//按科室预约
public class AppointByDeptActivity extends BaseActivity {
    /**
     * hisDeptLay holds one button per stored history department, and hisLay is the container that
     * createHisView makes visible once at least one button exists.
     */
    LinearLayout hisDeptLay,hisLay;
    ListView list_depts, list_sub_depts;
    /**
     * adapter drives the parent list (mode 0), subAdapter the child list (mode 1), and
     * searchAdapter the search results (mode 1 with the search flag set).
     */
    AppointDeptAdapter adapter, subAdapter,searchAdapter;
    /**
     * Task handles are kept so a running request can be cancelled before a new one starts or when
     * the screen is destroyed.
     */
    GetDataTask getDataTask;
    GetSubDataTask getSubDataTask;
    LayoutInflater mLayoutInflater;
    boolean isFirstLoad=true;
    String title;

    /**
     * Read from the "area" extra and forwarded unchanged as "area" to every screen opened from
     * here.
     */
    BaseRegionVo currentCity;
    SearchTask searchTask;
    DeptModelVo vo;
    SearchBox searchBox;

    /**
     * Replaced by showView with the server list, and parent row clicks index into it by position.
     */
    public List<DeptModelVo> dataList = new ArrayList<DeptModelVo>();
    public List<DeptModelVo> subdataList = new ArrayList<DeptModelVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        title = "按科室预约";
        // findView must run before the task starts, because GetDataTask.onPreExecute uses
        // actionBar, which findActionBar sets up.
        findView();
        getDataTask = (GetDataTask) new GetDataTask().execute();
    }

    public void findView() {
        findActionBar();
        actionBar.setTitle(StringUtil.getTextLimit(title ,12));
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
                openSearch();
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
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // Created with no data, and filled only when SearchTask completes.
        searchAdapter = new AppointDeptAdapter(baseContext, null,1);
        searchAdapter.setSearch(true);
        searchBox.setSearchAdapter(searchAdapter);
    }

    /**
     * Reveals the search box and registers its listeners again on each open; only close and search
     * do any work.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {

            }

        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // The term is read back from the box with getSearchText, not taken from the
                // callback argument.
                searchTask = (SearchTask) new SearchTask().execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }

        });
    }

    /**
     * Clearing the results first means the next open starts with an empty list.
     */
    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
        hideInput();
    }

    /**
     * Builds a tappable button for each locally stored history department; each button captures
     * its own vo and opens AppointChooseDoctorActivity, not the DeptInAreaActivity used by the
     * child list.
     */
    void createHisView() {
        List<DeptModelVo> list = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        if(list!=null&&list.size()>0){
            int width = AppApplication.getWidthPixels() / 4;
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding10);
            for (final DeptModelVo vo:list) {
                View itemView = mLayoutInflater.inflate(R.layout.city_popup_item, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setPadding(padding / 2, 0, padding / 2, 0);
                TextView textView = (TextView) itemView.findViewById(R.id.text);
                textView.setText(vo.regDeptName);
                textView.setPadding(padding / 2, 0, padding / 2, 0);
                textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textView.setBackgroundResource(R.drawable.appoint_green_his_item_selector1);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext,AppointChooseDoctorActivity.class);
                        intent.putExtra("data",vo);
                        intent.putExtra("area",currentCity);
                        startActivity(intent);
                    }
                });
                hisDeptLay.addView(itemView);
            }
            // The container is shown only when the stored list is non-empty; otherwise it keeps
            // its layout visibility.
            hisLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call creates the parent adapter and its click handler, and later calls hand the
     * new list to addData. Callers must pass a non-empty list, since the children of index 0 are
     * always requested at the end; GetDataTask calls this only when size > 0.
     */
    public void showView(List<DeptModelVo> list) {
        dataList = list;
        if (null == adapter) {
            adapter = new AppointDeptAdapter(baseContext, dataList,0);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already selected does nothing, so no duplicate child
                    // request is sent.
                    if (adapter.getCurrIndex() == position) {
                        return;
                    }
                    adapter.changeState(position);
                    // Any child request still running for the previous selection is cancelled
                    // before the new one starts.
                    AsyncTaskUtil.cancelTask(getSubDataTask);
                    getSubDataTask = (GetSubDataTask) new GetSubDataTask().execute(dataList.get(position).stardardDeptId);
                }
            });
        } else {
            adapter.addData(dataList);
        }
        // Loads the children of the first parent, so the right list has content without a tap; for
        // example, with three parents the children of dataList.get(0) are requested.
        getSubDataTask = (GetSubDataTask) new GetSubDataTask().execute(dataList.get(0).stardardDeptId);
    }

    /**
     * Creates the child adapter and its click handler on the first call, and later calls pass the
     * list to addData; the list is refreshed in both cases.
     */
    public void setSubData(List<DeptModelVo> list) {
        if (null == subAdapter) {
            subAdapter = new AppointDeptAdapter(baseContext, list,1);
            list_sub_depts.setAdapter(subAdapter);
            list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
                    // The item comes from subAdapter rather than the list parameter, so the tap
                    // reflects the adapter's current contents.
                    intent.putExtra("data", subAdapter.getItem(position));
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            });
        } else {
            subAdapter.addData(list);
        }
        subAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the parent-list task is cancelled here.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Fetches the parent departments with getParentStandardDept and no arguments. A null result
     * shows "加载失败", a status other than 1 shows the result's own toast, an empty list shows
     * "无排班科室", and anything else goes to showView. The title spinner stops in every case.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getParentStandardDept", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        showView(result.list);
                    } else {
                        Toast.makeText(baseContext, "无排班科室", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }

    /**
     * Fetches the children of one parent; params[0] is the parent's stardardDeptId, sent as the
     * only element of the argument list.
     */
    private class GetSubDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> obj = new ArrayList<Object>();
            obj.add(params[0]);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "getChildStandardDept", obj);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == 1) {
                    // On status 1 the list is handed on even when it is empty.
                    setSubData(result.list);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }

    /**
     * Runs searchStandardDept with the search text as its only argument; the box shows its loading
     * state from onPreExecute until onPostExecute ends.
     */
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            ArrayList<Object> obj = new ArrayList<Object>();
            obj.add(params[0]);
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.department", "searchStandardDept", obj);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        // An empty result still reaches the adapter, as null, before the "搜索数据为空"
                        // toast.
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    void hideInput(){
        searchBox.hideInput();
    }

    /**
     * Hides the keyboard, then opens DeptInAreaActivity with the same "data" and "area" extras
     * that a tap in the child list sends.
     */
    public void searchClick(DeptModelVo vo){
        hideInput();
        Intent intent = new Intent(baseContext, DeptInAreaActivity.class);
        intent.putExtra("data", vo);
        intent.putExtra("area", currentCity);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hidekybroad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search box is open, Back closes it and returns true to consume the key, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
