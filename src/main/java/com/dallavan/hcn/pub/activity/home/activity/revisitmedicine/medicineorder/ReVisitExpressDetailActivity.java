/*
 * Shows the shipment tracking of one medicine order. onCreate reads the order from the "item"
 * extra, binds the views, then starts GetExpressTask, which sends the order's orderId and
 * expressId to queryExpressList off the main thread. onPostExecute closes the loading dialog and
 * then does one of three things: shows an error toast, shows the empty label, or passes the
 * package list to showExpress. showExpress picks the single or multi-package fragment and swaps it
 * into R.id.content. The running task is kept in a field so onDestroy can cancel it.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment.MultipeExpressFragment;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment.SingleExpressFragment;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看物流：按订单（"item" 为 MedicineOrderVo）查询其包裹；一个包裹时直接显示其物流
 * （SingleExpressFragment），多个包裹时分"包裹1、包裹2…"标签显示（MultipeExpressFragment）。
 */
public class ReVisitExpressDetailActivity extends XBaseActivity {
    /**
     * Order passed in by the caller; doInBackground reads its ids, so the extra must be present
     * before the task starts.
     */
    private MedicineOrderVo item;
    /**
     * Visible only when the query succeeds with no packages; showExpress hides it again once a
     * fragment is shown.
     */
    private TextView tv_empty;
    /**
     * Kept so onDestroy can cancel the query while it is still running.
     */
    private GetExpressTask task;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("物流详情");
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
        tv_empty = findViewById(R.id.tv_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_express_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Read before the task is created, because the background query depends on this order's
        // ids.
        item = (MedicineOrderVo) getIntent().getSerializableExtra("item");
        findView();
        // A new task object each time, since an AsyncTask instance can only be executed once.
        task = new GetExpressTask();
        task.execute();
    }

    private void showExpress(ArrayList<ExpressListVo> list) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Only non-empty lists reach here, so the else branch means two or more packages. With one
        // package, SingleExpressFragment gets that one ExpressListVo under PARAM_DATA. With three
        // packages, MultipeExpressFragment gets the whole list under PARAM_DATA_LIST.
        if (list.size() == 1) {
            fragment = new SingleExpressFragment();
            bundle.putSerializable(MultipeExpressFragment.PARAM_DATA, list.get(0));
        } else {
            fragment = new MultipeExpressFragment();
            bundle.putSerializable(MultipeExpressFragment.PARAM_DATA_LIST, list);
        }
        fragment.setArguments(bundle);
        tv_empty.setVisibility(View.GONE);
        // replace drops any fragment already in content. commitAllowingStateLoss lets the swap go
        // through even if the result arrives after the activity's state was saved, where commit()
        // would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * 查询订单的物流（包裹）列表
     */
    private class GetExpressTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ExpressListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request; onPostExecute closes it first, whatever
            // the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ExpressListVo>> doInBackground(Void... params) {
            // The request body is a one-element list holding a single map of the order's ids.
            List<Object> query = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", item.getOrderId());
            map.put("expressId", item.getExpressId());
            query.add(map);
            // Runs on the worker thread. A null return is treated below as a failed request.
            return HttpApi.parserArray(ExpressListVo.class, "*.jsonRequest",
                    "pcn.drugOrderService", "queryExpressList", query);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ExpressListVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // Outcomes: null gives a generic failure toast, statue 1 means success, and any other
            // statue shows the server's own message.
            if (resultModel == null) {
                ToastUtil.showLength("请求失败");
                return;
            }
            if (resultModel.statue == 1) {
                // A null or empty list shows the empty label instead of a fragment, which
                // guarantees showExpress at least one element.
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    showExpress(resultModel.list);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showLength(resultModel.message);
            }
        }
    }
}
