/*
 * Shows the detail of one service item: the header comes from the item passed in the intent, and
 * the list comes from a background request for that item's execution records. onCreate fills the
 * header, attaches a ServiceRecordDetailAdapter to the list and starts GetPackageInfoTask. The
 * task keeps the adapter in step with the server reply. It runs again when a request-code-111
 * result returns OK, and onDestroy cancels the most recent run.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordDetailBean;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务——服务详情页面
 */
public class ServiceDetailActivity extends BaseActivity {
    ListView listView;
    ServiceRecordDetailAdapter mAdapter;
    ServiceRecordItemBean serviceRecordItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record_detail);
        // initUI has to run before the task starts, because doInBackground reads
        // serviceRecordItemBean, which initUI sets.
        initUI();
        listView = (ListView) findViewById(R.id.listview);
        mAdapter = new ServiceRecordDetailAdapter(mContext);
        listView.setAdapter(mAdapter);
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute();
    }

    private void initUI() {
        addActionBar("服务详情");
        // The item arrives as a Serializable under "Key1", put there by the history list screen.
        serviceRecordItemBean = (ServiceRecordItemBean) getIntent().getExtras().getSerializable("Key1");
        if (serviceRecordItemBean != null) {
            setText(R.id.name, serviceRecordItemBean.serviceName);
            // With times 5 and remainTimes 2 this reads "总次数：5次 剩余2次".
            setText(R.id.times, "总次数：" + serviceRecordItemBean.times + "次 " + "剩余" + serviceRecordItemBean.remainTimes + "次");
            setText(R.id.content, serviceRecordItemBean.serviceDesc);
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the screen started with request code 111 that ends in RESULT_OK
        // triggers a reload. The field is overwritten, so only the newest task stays referenced.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            getPackageInfoTask = new GetPackageInfoTask();
            getPackageInfoTask.execute();

        }
    }

    /**
     * Keeps the latest load task so onDestroy can cancel it.
     */
    GetPackageInfoTask getPackageInfoTask;

    private class GetPackageInfoTask extends AsyncTask<Void, Void, ResultModel<ServiceRecordDetailBean>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServiceRecordDetailBean> doInBackground(Void... params) {
            List<Object> bizParam = new ArrayList<>();
            // The only business parameter is the item's signServiceId.
            bizParam.add(serviceRecordItemBean.signServiceId);
            return HttpApi2.parserData(ServiceRecordDetailBean.class, "*.jsonRequest",
                    "pcn.pcnSignServiceService", "queryPcnSignServiceAndExecs", bizParam);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceRecordDetailBean> result) {
            super.onPostExecute(result);
            // statue 1 with non-null data counts as success. An empty exec list then leaves the
            // adapter as it was and shows no toast. Any other reply shows "没有服务记录".
            if (result.statue == 1 && result.data != null) {
                if (result.data.getExecList() != null && result.data.getExecList().size() > 0) {
                    mAdapter.setData(result.data.getExecList());
                    // Evaluation controls show when evaluationEnable ends with "1", for example
                    // "1" or "01".
                    mAdapter.setShowEvaluate(result.data.evaluationEnable.endsWith("1"));
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(baseContext, "没有服务记录", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
