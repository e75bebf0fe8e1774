/*
 * Lists constitution test results from one of two sources, chosen by the int extra "type". For
 * FROM_HISTORY it reads the string extra "recordId", binds the adapter to an empty list and runs
 * GetDataTask, which asks "getPhysiqueHistoryResult" for that record and refreshes the adapter.
 * For FROM_TEST it shows the serialized list passed in the "list" extra directly. Any other value,
 * including the default 0 when the extra is absent, leaves the list view without an adapter.
 * onDestroy cancels the task.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.BodyTestResultAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示体质测试结果页面
 */
public class BodyTestResultActivity extends BaseActivity {

    /**
     * 来自历史测试
     */
    public static final int FROM_HISTORY = 1;
    /**
     * 来自当前测试
     */
    public static final int FROM_TEST = 2;
    /**
     * 用于判断是来自本次测试，还是来自历史测试，来自历史测试需要
     * 根据从传递过来的recordId，查询对应的测试体质结果。
     */
    public int type;
    /**
     * listview显示体质测试结果
     */
    private ListView lv_result;

    private BodyTestResultAdapter adapter;
    /**
     * 要显示的体质列表
     */
    private List<BodyTestResultVo> list = new ArrayList<BodyTestResultVo>();
    /**
     * 获得的record_Id
     */
    private String recordId;
    /**
     * Only created on the FROM_HISTORY path. On other paths it stays null when onDestroy passes it
     * to cancelTask.
     */
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_result);
        findView();
        initData();
    }

    /**
     * 初始化actionbar,与listview
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医体质辨识");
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
        lv_result = (ListView) findViewById(R.id.lv_result);
    }

    /**
     * 初始化数据,根据传递过来的type,进行结果的显示
     */
    private void initData() {
        // 传递过来的type
        type = getIntent().getIntExtra("type", 0);
        if (type == FROM_HISTORY) {//来自历史测试
            recordId = getIntent().getStringExtra("recordId");
            adapter = new BodyTestResultAdapter(baseContext,
                    list);
            lv_result.setAdapter(adapter);
            task = new GetDataTask();
            task.execute(recordId);
        } else if (type == FROM_TEST) {//来自当前测试
            // The cast expects the sender to have put an ArrayList of BodyTestResultVo under
            // "list". The received list replaces the empty field before the adapter is built on
            // it.
            list = (ArrayList<BodyTestResultVo>) getIntent().getSerializableExtra("list");
            adapter = new BodyTestResultAdapter(baseContext,
                    list);
            lv_result.setAdapter(adapter);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * 当传递来的type为历史测试,获取数据获取体质列表vo
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<BodyTestResultVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<BodyTestResultVo>> doInBackground(
                String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // params[0] is the recordId given to execute in initData, and it is the only argument
            // sent to the service.
            list.add(params[0]);
            return HttpApi.parserArray(
                    BodyTestResultVo.class, "*.jsonRequest",
                    "hcn.physiqueService",
                    "getPhysiqueHistoryResult", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<BodyTestResultVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On failure or an empty result nothing is shown and the list stays empty; unlike the
            // history screen, no toast appears.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    adapter.refresh(result.list);
                }
            }

        }

    }
}
