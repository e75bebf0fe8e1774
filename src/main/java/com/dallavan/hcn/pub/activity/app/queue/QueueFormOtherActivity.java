/*
 * Shows the live queue of one department at one hospital. It loads on create and reloads from the
 * action bar's refresh icon or from the error view. The hospital extra may be a PMSelectHospitalVo
 * or a HosVo, and a HosVo is copied into a new PMSelectHospitalVo. The "fromSearch" extra chooses
 * the request: searchDeptQueues with org id and departmentId, or queryDeptQueues with a map of
 * orgId and regDeptId. Results fill QueueOtherAdapter and reveal a header stamped with the load
 * time. The refresh icon's rotation is stopped half a second after each load finishes.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueOtherAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.queue.DeptQueueVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueFormOtherActivity extends BaseActivity {
    ListView listView;
    QueueOtherAdapter adapter;
    public ArrayList<DeptQueueVo> datas = new ArrayList<>();
    ProgressBar emptyProgress;
    GetDataTask task;
    TextView tv_deptname, tv_last_refresh;
    RelativeLayout rl_top;
    DeptModelVo deptVo;
    PMSelectHospitalVo hosVo;
    LayoutInflater mLayoutInflater;
    ObjectAnimator anim;
    /**
     * Static, so one value is shared by every instance of this activity. Each onCreate overwrites
     * it from the intent (default false) before findView and the first task run.
     */
    public static boolean fromSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_other);
        Serializable data = getIntent().getSerializableExtra("hosVo");
        // If the extra is missing or of another type, hosVo stays null. The title is then not set,
        // and queryDeptQueues is sent without orgId.
        if (data instanceof PMSelectHospitalVo) {
            hosVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hosVo");
        } else if (data instanceof HosVo) {
            HosVo daoHosVo = (HosVo) data;
            // Only fullName and orgId are copied; the other fields of the new PMSelectHospitalVo
            // keep their defaults.
            hosVo = new PMSelectHospitalVo();
            hosVo.fullName = daoHosVo.fullName;
            hosVo.orgId = daoHosVo.orgId;
        }
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        fromSearch = getIntent().getBooleanExtra("fromSearch", false);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();

        task = new GetDataTask();
        task.execute();
    }


    @Override
    public void findView() {
        findActionBar();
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
                // Spins the tapped icon and reloads. stopRefresh ends the spin after the task
                // completes.
                roateAnim(view);
                loadData();
            }

            @Override
            public int getDrawable() {
                return R.drawable.top_refresh;
            }
        });
        emptyProgress = findViewById(R.id.emptyProgress);
        rl_top = findViewById(R.id.rl_top);
        tv_deptname = findViewById(R.id.tv_deptname);
        tv_last_refresh = findViewById(R.id.tv_last_refresh);
        adapter = new QueueOtherAdapter(baseContext);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        mEmptyLayout = new EmptyLayout(baseContext, listView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        // The empty-state text includes the department's regDeptName, read once here.
        mEmptyLayout.setEmptyMessage("暂无" + deptVo.regDeptName + "的就诊队列", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

        if (hosVo != null)
            actionBar.setTitle(hosVo.fullName);
        if (deptVo != null)
            tv_deptname.setText(deptVo.regDeptName);
    }


    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptQueueVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Old rows are cleared and a loading dialog is shown, which onPostExecute closes.
            adapter.addData(null);
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptQueueVo>> doInBackground(Void... arg0) {
            ResultModel<ArrayList<DeptQueueVo>> resultModel;
            // The search path sends org id and departmentId as positional values. The other path
            // sends a single map whose keys are added only for objects that exist, so a missing
            // hospital or department leaves its key out instead of sending null.
            if (fromSearch) {
                List<Object> objects = new ArrayList<>();
                objects.add(hosVo.orgId);
                objects.add(deptVo.departmentId);
                resultModel = HttpApi.parserArray(DeptQueueVo.class, "*.jsonRequest", "hcn.queue", "searchDeptQueues", objects);
            } else {
                List<Object> objects = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                if (hosVo != null)
                    map.put("orgId", hosVo.orgId);
                if (deptVo != null)
                    map.put("regDeptId", deptVo.regDeptId);
                objects.add(map);
                resultModel = HttpApi.parserArray(DeptQueueVo.class, "*.jsonRequest", "hcn.queue", "queryDeptQueues", objects);
            }
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptQueueVo>> result) {
            super.onPostExecute(result);
            // The dialog is closed first, so it is dismissed on every branch below.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        rl_top.setVisibility(View.VISIBLE);
                        // The header becomes visible, with the time of this load, only for a
                        // successful non-empty result.
                        tv_last_refresh.setText("更新于:" + DateUtil.getTimeByDate("HH:mm:ss", new Date()));
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    // Passes the server's message. A null result passes null, and showErrorView
                    // substitutes its default retry text.
                    showErrorView(result.message);
                }
            } else {
                showErrorView(null);
            }
            // Runs on every path, so the refresh icon stops spinning whether the load succeeded or
            // failed.
            stopRefresh();
        }
    }


    /**
     * Clearing the adapter and hiding the header first means the header reappears only if the new
     * load returns rows.
     */
    public void loadData() {
        adapter.clear();
        rl_top.setVisibility(View.GONE);
        task = new GetDataTask();
        task.execute();
    }


    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    /**
     * Rotates the view from 0 to 360 degrees over 500 ms. The field keeps the latest animator so
     * stopRefresh can end it.
     */
    private void roateAnim(View view) {
        anim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        anim.setRepeatMode(-1);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * The Runnable is posted 500 ms later on the thread that calls this, which is the main thread
     * from onPostExecute. It ends the animator only if it is still started and running, then drops
     * the reference.
     */
    public void stopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null) {
                    if (anim.isStarted() && anim.isRunning()) {
                        anim.end();
                        anim = null;
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }


    @Override
    public void showErrorView(String message) {
        if (mEmptyLayout != null) {
            if (StringUtil.isEmpty(message)) {
                message = "加载失败，点击重试";
            }
            mEmptyLayout.showError(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QueueFormOtherActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onPageStart/onResume calls in onResume, so each visit is reported as one
        // page span.
        MobclickAgent.onPageEnd("QueueFormOtherActivity");
        MobclickAgent.onPause(baseContext);
    }

    public void itemClick(DeptQueueVo deptQueueVo) {

    }
}
