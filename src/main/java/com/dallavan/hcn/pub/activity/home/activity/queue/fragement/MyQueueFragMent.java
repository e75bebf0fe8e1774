/*
 * Shows the signed-in family's queue entries at the hospital chosen in QueueMainActivity and
 * reloads them on demand. startHint reads the hospital from the host activity and starts the first
 * request. The refresh button, pull-to-refresh and a ClinicPayChangeOrgEvent from EventBus all go
 * through taskGetData. GetDataTask sends the hospital code in the background, then shows an empty
 * view, an error view, or the list with a single "全部加载" footer. orgVo is shared state: it is
 * written on the main thread by startHint and onChangeOrg, and read by the background request.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue.fragement;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.HeaderAndFooterWrapper;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.activity.home.adpter.quene.MyQueueAdpter;
import com.dallavan.hcn.pub.activity.home.model.newqueue.MyQueueMainVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyQueueFragMent extends BaseRecyclerViewFragment {

    private MyQueueAdpter mMyQueueAdpter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;

    private RecyclerView recyclerview;
    //医院数据
    private PMSelectHospitalVo orgVo;
    private GetDataTask mGetDataTask;
    private TextView tv_refresh_time;
    private RelativeLayout rl_refresh;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_myqueue;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startHint runs here for the first load, so the fragment must already be attached to a
        // QueueMainActivity.
        setListener();
        startHint();
        // The check prevents a second registration if onActivityCreated runs again, since EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView(View v) {
        tv_refresh_time = (TextView) v.findViewById(R.id.tv_refresh_time);
        rl_refresh = (RelativeLayout) v.findViewById(R.id.rl_refresh);
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview);

        initPtrFrameLayout(v);
        mMyQueueAdpter = new MyQueueAdpter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        // The wrapper, not the inner adapter, is set on the RecyclerView so that a footer can be
        // appended after the queue rows.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(mMyQueueAdpter);

        recyclerview.setAdapter(headerAndFooterWrapper);
        // The label shows when the list was last requested; it starts at the time the view was
        // built.
        tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
        setOnClick();
    }

    private void setOnClick(){
        EffectUtil.addClickEffect(rl_refresh);
        rl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time is stamped when the request starts, not when it finishes, so a failed
                // request still updates the label.
                tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
                taskGetData();
            }
        });
    }

    /**
     * Each call starts a new task and cancels the previous one, so only the latest request
     * delivers its result.
     */
    private void taskGetData() {
        AsyncTaskUtil.cancelTask(mGetDataTask);
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    private void setListener() {
    }

    /**
     * Only the most recently started task is still running; taskGetData cancelled the earlier ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_queue_empty_view, null);
        view.findViewById(R.id.buttonEmpty).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void startHint() {
        // Because && binds tighter than ||, this reads as (isLoaded && !isEmpty()) || !isReceiver.
        // A fragment that has loaded but still shows an empty list therefore fetches again, while
        // a non-receiving one never does.
        if (isLoaded && !isEmpty() || !isReceiver)
            return;
        // The host activity owns the selected hospital; the cast fails if this fragment is placed
        // in any other activity.
        orgVo = ((QueueMainActivity) getActivity()).pmSelectHospitalVo;
        if (orgVo != null) {
            taskGetData();
        }
        // isLoaded is set even when no hospital was available, so a later hospital-change event
        // can trigger the first load through onChangeOrg.
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Before initView creates the adapter, the fragment counts as empty, so startHint does not
        // skip the load.
        return mMyQueueAdpter == null || mMyQueueAdpter.isEmpty();
    }

    /**
     * 获取排队列表
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MyQueueMainVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((QueueMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MyQueueMainVo>> doInBackground(String... params) {
            ArrayList<Object> parms = new ArrayList<>();
            Map map = new HashMap();
            // With no hospital, the map stays empty but is still sent as the single request
            // parameter.
            if (orgVo != null) {
                map.put("hospitalCode", orgVo.orgId);
            }
            parms.add(map);
            return HttpApi.parserArray(MyQueueMainVo.class, "*.jsonRequest", " hcn.hospitalFamilyQueueService", "queryHospitalFamilyQueueList", parms);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MyQueueMainVo>> modelResultModel) {
            super.onPostExecute(modelResultModel);
            ((QueueMainActivity) getActivity()).closeLoadingDialog();
            // The pull-to-refresh indicator is stopped on every outcome: success, empty, error or
            // a null result.
            refreshComplete();
            if (modelResultModel != null) {
                if (modelResultModel.statue == 1) {
                    if (modelResultModel == null || modelResultModel.list == null || modelResultModel.list.size() <= 0) {
                        // createView inflates a fresh empty view with its button hidden each time
                        // the list comes back empty.
                        View view = createView();
                        showEmptyView(view);
                    } else {
                        viewHelper.restore();
                        mMyQueueAdpter.setDatas(modelResultModel.list);
                        // The footer is added only once; without this check every refresh would
                        // append another "全部加载" row.
                        if(headerAndFooterWrapper.getFootersCount() == 0) {
                            headerAndFooterWrapper.addFootView(buildFootView());
                        }
                        // Notifying the wrapper rather than MyQueueAdpter keeps the wrapper's
                        // positions, which include the footer, consistent with the new data.
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                } else {
                    showErrorView();
                }
            } else {
                // A null result means no response could be parsed, so a toast is shown in addition
                // to the error view.
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private View buildFootView() {
        TextView tv = new TextView(baseContext);
        // The footer is 50dp tall and spans the full width, with 15dp of margin above and below.
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip_50));
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp15), 0, getResources().getDimensionPixelSize(R.dimen.dp15));
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setLines(1);
        tv.setText("全部加载");
        tv.setTextColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg));
        EffectUtil.addClickEffect(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return tv;
    }

    /**
     * 处理切换医院的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event){
        // Before the first load, only orgVo is updated, and startHint later reads the hospital
        // from the activity again.
        orgVo = event.getOrgVo();
        if(isLoaded) {
            // The old hospital's rows are cleared first so they are not shown while the new
            // hospital's queue loads.
            mMyQueueAdpter.clear();
            onRefresh();
        }
    }
}
