/*
 * Shows the user's past constitution-test records in a list. onCreate sets up the action bar and
 * binds an adapter over an empty list. initData then fills the code-to-name map and starts
 * GetDataTask, which requests page pageNo of pageSize records from "hcn.physiqueService" off the
 * main thread. On success with a non-empty list, showResult builds a display title for each record
 * from its comma-separated subordinatePhysique codes and hands the list to the adapter. Otherwise
 * a short toast says there are no records. onDestroy cancels the task so it does not run past the
 * screen's life.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.BodyTestHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestHistoryVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史体质测试记录页面
 */
public class BodyTestHistoryActivity extends BaseActivity {

    private ListView lv_history;
    private BodyTestHistoryAdapter adapter;
    /**
     * Kept as a field so onDestroy can cancel the request started in initData.
     */
    private GetDataTask task;

    /**
     * 体质测试历史record数据列表
     */
    private List<BodyTestHistoryVo> list = new ArrayList<BodyTestHistoryVo>();

    /**
     * 请求列表的分页参数页号
     */
    private int pageNo = 1;

    /**
     * 请求列表的分页参数,每页大小
     */
    private int pageSize = 100;
    
    /**
     * 体质代码与体质名称的对应表
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_history);
        findView();
        initData();
    }

    /**
     * 初始化actionbar,与listview
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("历史测试记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        lv_history = (ListView) findViewById(R.id.lv_history);
        // The adapter starts with the empty list field. Later data reaches it through
        // adapter.refresh in showResult, not through this reference, because showResult replaces
        // the field.
        adapter = new BodyTestHistoryAdapter(baseContext,
                list);// 测试历史结果适配器
        lv_history.setAdapter(adapter);
    }

    /**
     * 初始化数据，初始化转换体质map，执行任务，取得历史体质测试列表
     */
    private void initData() {
    	map.put("2", "阳虚质");
    	map.put("3", "阴虚质");
    	map.put("4", "气虚质");
    	map.put("5", "痰湿质");
    	map.put("6", "湿热质");
    	map.put("7", "血瘀质");
    	map.put("8", "特禀质");
    	map.put("9", "气郁质");
    	map.put("10", "平和质");
        task = new GetDataTask();
        task.execute();
    }

    /**
     * 显示测试结果,转换体质并装入标题
     *
     * @param list 体质测试record列表
     */
    private void showResult(List<BodyTestHistoryVo> list) {
        // The returned records replace the field, and each record's title is written onto the same
        // objects before the adapter is refreshed.
        this.list = list;
        for (int i = 0; i < this.list.size(); i++) {
            StringBuilder title = new StringBuilder();
            // TextUtils.isEmpty is true for both null and "", so such records skip title building
            // and keep whatever title they already had.
            if(!TextUtils.isEmpty(this.list.get(i).subordinatePhysique)){
	            String str = this.list.get(i).subordinatePhysique;
	            // Example: "2,15" splits into ["2","15"] and gives "阳虚质,痰湿质". A comma follows
	            // every part except the last, and an unknown code maps to "", so "2,99" gives
	            // "阳虚质,".
	            String[] strs = str.split(",");
	            for (int j = 0; j < strs.length; j++) {
	                if (j == strs.length - 1) {
	                    title.append(getCorporeity(strs[j]));
	                } else {
	                    title.append(getCorporeity(strs[j]) + ",");
	                }
	
	
	            }
	            this.list.get(i).title = title.toString();
            }
        }
        adapter.refresh(this.list);
    }

    /**
     * 转换corporeity为体质类型
     *
     * @param corporeity 体质代码
     */
    private String getCorporeity(String corporeity) {
        // Codes 2–10 and their counterparts 12–20 map to the same nine names, for example "7" and
        // "17" both give 血淤质. Any other code falls through and returns the empty string.
        String result = "";
        if (corporeity.equals("2") || corporeity.equals("12")) {
            result = "阳虚质";
        } else if (corporeity.equals("3") || corporeity.equals("13")) {
            result = "阴虚质";
        } else if (corporeity.equals("4") || corporeity.equals("14")) {
            result = "气虚质";
        } else if (corporeity.equals("5") || corporeity.equals("15")) {
            result = "痰湿质";
        } else if (corporeity.equals("6") || corporeity.equals("16")) {
            result = "湿热质";
        } else if (corporeity.equals("7") || corporeity.equals("17")) {
            result = "血淤质";
        } else if (corporeity.equals("8") || corporeity.equals("18")) {
            result = "特禀质";
        } else if (corporeity.equals("9") || corporeity.equals("19")) {
            result = "气郁质";
        } else if (corporeity.equals("10") || corporeity.equals("20")) {
            result = "平和质";
        }
        return result;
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
     * 取得历史测试体质结果数据的任务,无参数
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<BodyTestHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<BodyTestHistoryVo>> doInBackground(
                Void... params) {
            // Positional parameters for the service call: page number first, then page size, so
            // [1, 100] with the defaults.
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(
                    BodyTestHistoryVo.class, "*.jsonRequest",
                    "hcn.physiqueService",
                    "getPhysiqueHistoryList", list);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<BodyTestHistoryVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 marks success. A failed call and an empty result show the same toast
            // and leave the current list unchanged.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    showResult(result.list);
                } else {
                    Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "暂无历史测试记录", Toast.LENGTH_SHORT)
                        .show();
            }

        }

    }
}
