/*
 * Shows one service from a package: its name, its remaining and total uses, its description, and a
 * list of service records. The ServicePackageBean in the "item" extra supplies the four ids sent
 * to the service-detail query, which runs in a background task started from onCreate.
 * onPostExecute fills the header and hands the record list to the adapter. The running task is
 * cancelled in onDestroy. A returning result with request code 111 and RESULT_OK reruns the query
 * to refresh the screen.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServiceBagInfoVo;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyServiceDetailActivity extends BaseActivity {
    private ServicePackageBean item;
    GetPackageInfoTask getPackageInfoTask;

    ListView listView;
    MyServiceRecordDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record_detail_new);

        // Required before the task starts, since doInBackground reads all four ids from it.
        item = (ServicePackageBean) getIntent().getSerializableExtra("item");
        initUI();

        listView = findViewById(R.id.listview);
        mAdapter = new MyServiceRecordDetailAdapter(mContext);
        listView.setAdapter(mAdapter);

        getPackageInfoTask = new GetPackageInfoTask();
        // The task reference is kept so onDestroy can cancel it, and so a later refresh can
        // replace it.
        getPackageInfoTask.execute();
    }

    @Override
    public void findView() {

    }

    private void initUI() {
        addActionBar("服务详情");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    private class GetPackageInfoTask extends AsyncTask<Void, Void, ResultModel<ServiceBagInfoVo>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ResultModel<ServiceBagInfoVo> doInBackground(Void... voids) {
            List<Object> requestData = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("applyId", item.applyId);
            map.put("spServiceId", item.spServiceId);
            map.put("spPackId", item.spPackId);
            map.put("specialFlag", item.specialFlag);
            requestData.add(map);

            // Sends applyId, spServiceId, spPackId and specialFlag as a single map in a
            // one-element list, and parses the reply into ServiceBagInfoVo.
            return HttpApi2.parserData(ServiceBagInfoVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryServiceDetail", requestData);

        }

        @Override
        protected void onPostExecute(ResultModel<ServiceBagInfoVo> result) {
            super.onPostExecute(result);
            // Only statue 1 with non-null data is shown. Otherwise the "no service records" toast
            // appears.
            if (result.statue == 1 && result.data != null) {
                setHeadView(result.data);
                // An empty record list leaves the adapter unchanged, while the header still shows
                // the service.
                if (result.data.serviceList != null && result.data.serviceList.size() > 0) {
                    mAdapter.setData(result.data.serviceList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(baseContext, "没有服务记录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setHeadView(ServiceBagInfoVo item) {
        setText(R.id.name, item.serviceName);
        TextView times = (TextView) findViewById(R.id.times);
        // Same format as the package rows: "剩余" plus remainTimes, then "次/共" plus times plus "次".
        // For example, 3 of 10 shows "剩余3次/共10次".
        times.setText(new SpanUtils().append("剩余").append("" + item.remainTimes)
                .setForegroundColor(getResources().getColor(R.color.orangeTextcolor)).append("次/")
                .append("共" + item.times + "次").create());
        setText(R.id.content, item.serviceDesc);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 111 refreshes. It starts a new task, because an
        // AsyncTask instance can be executed only once.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            getPackageInfoTask = new GetPackageInfoTask();
            getPackageInfoTask.execute();
        }
    }

}
