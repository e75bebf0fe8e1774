/*
 * Searches hospitals, departments and doctors by keyword. onCreate reads the search scope from the
 * intent, and findView wires the search box, clear, back and search controls. search() takes the
 * trimmed keyword, ignores blank input, hides the keyboard, cancels any running SearchTask and
 * starts a new one. SearchTask asks searchTypeResource for the first PAGE_SIZE hits of each
 * requested group. Its onPostExecute drops empty groups and hands the rest, with the keyword, to
 * SearchHomeAdapter, switching between the list and the empty label. The fields key and task are
 * shared between search() and the task.
 */
package com.dallavan.hcn.pub.activity.home.activity.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.adpter.searchhome.SearchHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索医院、科室、医生。extras: "queryType"（如 "03,04,05"；03 科室，04 医院，05 医生）、
 * "title"（输入框提示）、可选 "orgId"、"regDeptId"（限定机构、科室）。结果按类型分组，
 * 每组的"更多"进入 HomeSearchMoreActivity。
 */
public class HomeSearchActivity extends BaseActivity {
    /**
     * 每组显示的条数
     */
    private static final int PAGE_SIZE = 3;

    private EditText edt_search;
    private View iv_clear;
    private TextView tv_empty;
    private RecyclerView recyclerview;
    private SearchHomeAdapter mSearchHomeAdapter;
    private String queryType;
    private String orgId;
    private String regDeptId;
    /**
     * Latest trimmed keyword: written in search() before the task starts, read in doInBackground,
     * and passed to the adapter with the results.
     */
    private String key;
    /**
     * Latest search only; replaced on each search, with the previous one cancelled first and also
     * cancelled in onDestroy.
     */
    private SearchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        queryType = getIntent().getStringExtra("queryType");
        // A missing or empty extra searches all three groups.
        if (TextUtils.isEmpty(queryType)) {
            queryType = "03,04,05";
        }
        // Both are optional and are only added to the request when non-empty.
        orgId = getIntent().getStringExtra("orgId");
        regDeptId = getIntent().getStringExtra("regDeptId");
        findView();
    }

    @Override
    public void findView() {
        edt_search = (EditText) findViewById(R.id.edt_search);
        iv_clear = findViewById(R.id.iv_clear);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            edt_search.setHint(title);
        }
        // Makes the keyboard show a search action, which the editor listener below turns into a
        // search.
        edt_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mSearchHomeAdapter = new SearchHomeAdapter();
        recyclerview.setAdapter(mSearchHomeAdapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon again; the current
                // results stay on screen.
                edt_search.setText("");
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box holds text.
                iv_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search, not only IME_ACTION_SEARCH; returning true
                // consumes it.
                search();
                return true;
            }
        });
    }

    private void search() {
        // Trimmed so that input like "  " counts as empty, is ignored, and leaves the previous
        // results in place.
        key = edt_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        hidekybroad();
        // A cancelled AsyncTask never reaches onPostExecute, so only the latest search can fill
        // the list.
        if (task != null) {
            task.cancel(true);
        }
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            // Cancelled before teardown so no result is delivered to the destroyed screen.
            task.cancel(true);
        }
        super.onDestroy();
    }

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HomeSearchVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(Void... voids) {
            // The request body is a one-element list holding a single map whose values are all
            // strings.
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Always sent empty; the scope comes from queryType, the optional ids and the
            // location.
            map.put("areaCode", "");
            // Page 1 with a page size of "3" asks for at most three hits per group.
            map.put("pageNo", "1");
            map.put("pageSize", PAGE_SIZE + "");
            map.put("queryType", queryType);
            map.put("keyword", key);
            // The current coordinates from LocalDataUtil, converted to text by concatenating with
            // "".
            map.put("longitude", LocalDataUtil.getInstance().getlongitude() + "");
            map.put("latitude", LocalDataUtil.getInstance().getlatitude() + "");
            if (!TextUtils.isEmpty(orgId)) {
                map.put("orgId", orgId);
            }
            if (!TextUtils.isEmpty(regDeptId)) {
                map.put("regDeptId", regDeptId);
            }
            list.add(map);
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest",
                    "hcn.hospitalResourceManager", "searchTypeResource", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            closeLoadingDialog();
            // A null result ends quietly, and a statue other than 1 shows the result's own toast;
            // either way the previous results remain.
            if (result == null || result.statue != 1) {
                if (result != null) {
                    result.showToast(baseContext);
                }
                return;
            }
            // Groups without results are left out.
            ArrayList<HomeSearchVo> groups = new ArrayList<>();
            if (result.list != null) {
                // Groups with a null or empty data list are dropped. For example, if the doctor
                // group comes back with no items, only the hospital and department groups are
                // shown.
                for (HomeSearchVo vo : result.list) {
                    if (vo.getData() != null && vo.getData().size() > 0) {
                        groups.add(vo);
                    }
                }
            }
            mSearchHomeAdapter.setKey(key);
            mSearchHomeAdapter.setDatas(groups);
            // The empty label and the list are shown one at a time, never together.
            tv_empty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerview.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
