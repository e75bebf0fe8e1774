/*
 * Lets the user search one hospital's departments by keyword and open the queue screen for a
 * chosen department. onCreate binds the views, then initData reads the hospital from the "vo"
 * extra and wires the adapter, the text listeners and the two icons. Typing only stores the text
 * in key and shows or hides the clear icon. A request is sent only when the keyboard's search
 * action fires with non-empty text: search starts a SearchTask, whose result replaces dataList and
 * is pushed into searchAdapter on the main thread. searchClick forwards a department and the
 * hospital to QueueFormOtherActivity with fromSearch set.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DeptSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows shown by searchAdapter. A successful search replaces this reference with the server's
     * list, and the clear icon empties it.
     */
    public List<DeptModelVo> dataList = new ArrayList<>();
    private EditText et_search;
    private ImageView iv_back;
    public ImageView iv_clear;
    public AppointDeptAdapter searchAdapter;
    private ListView listView;
    public SearchTask searchTask;
    /**
     * Text of the latest search. It is updated on every edit and again on the search action, and
     * it is the only argument passed to SearchTask.execute.
     */
    public String key;
    /**
     * Hospital from the "vo" extra. It may be null, in which case the request is sent without an
     * org id.
     */
    private HosVo hosVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_search);
        findView();
        initData();
    }

    @Override
    public void findView() {
        listView = findViewById(R.id.listView);
        iv_back = findViewById(R.id.iv_back);
        iv_clear = findViewById(R.id.iv_clear);
        et_search = findViewById(R.id.et_search);
    }

    public void initData() {
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        searchAdapter = new AppointDeptAdapter(baseContext, dataList, 7);
        searchAdapter.setSearch(true);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索科室");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracking every edit keeps key equal to the visible text, and the clear icon is
                // shown only while there is text.
                key = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a request, and empty text is ignored so a
                // blank query is never sent. Returning false leaves the event unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!et_search.getText().toString().equals("")) {
                        key = et_search.getText().toString();
                        search();
                    }
                }
                return false;
            }
        });
        iv_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * With fromSearch true, QueueFormOtherActivity queries by org id and departmentId rather than
     * by regDeptId. hosVo is a HosVo, which that screen copies into its own hospital type.
     */
    public void searchClick(DeptModelVo deptModelVo) {
        Intent intent = new Intent(baseContext, QueueFormOtherActivity.class);
        intent.putExtra("data", deptModelVo);
        intent.putExtra("hosVo", hosVo);
        intent.putExtra("fromSearch", true);
        startActivity(intent);
    }

    /**
     * Without network this returns silently and shows no message. A new task is built on each call
     * because an AsyncTask instance can run only once.
     */
    public void search() {
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            searchTask = new SearchTask();
            searchTask.execute(key);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // The adapter is emptied before the text is reset. setText("") then fires
                // onTextChanged, which sets key to "" and hides the clear icon.
                dataList.clear();
                searchAdapter.addData(dataList);
                et_search.setText("");
                break;
            case R.id.iv_back:
                back();
                break;
        }
    }

    class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // Arguments are positional: org id (only when hosVo is non-null), keyword, "-1", 1,
            // 50. When hosVo is null the keyword becomes the first element.
            List<Object> objects_ = new ArrayList<>();
            if (hosVo!=null) {
                objects_.add(hosVo.orgId);
            }
            objects_.add(params[0]);
            objects_.add("-1");
            objects_.add(1);
            objects_.add(50);

            ResultModel<ArrayList<DeptModelVo>> result = HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.hospitalResourceManager", "searchBizDepartment", objects_);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                // Status 1 counts as success. An empty or null list clears the adapter and shows a
                // "no results" toast. Any other status shows the server's message through
                // showToast, and a null result shows a generic load-failure toast.
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        dataList = resultModel.list;
                        searchAdapter.addData(dataList);
                    } else {
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every branch, so the loading dialog opened in onPreExecute is always closed.
            closeLoadingDialog();
        }
    }
}
