/*
 * Shows the unfiltered queue list of the selected hospital in a paged list inside
 * QueueMainActivity. The hospital comes from the activity the first time the fragment is shown, or
 * from a ClinicPayChangeOrgEvent, which clears the list and reloads page 1. All requests go
 * through taskGetData, which does nothing but end the refresh when no hospital is set and
 * otherwise runs GetDataTask with the shared pageNo and pageSize. Page 1 replaces the adapter's
 * items and later pages append. A search label opens QueueSearchActivity for the same hospital.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueSearchActivity;
import com.dallavan.hcn.pub.activity.home.adpter.quene.AllHosAdpter;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllHosFragMent extends BaseRecyclerViewFragment {
    private TextView tv_refresh_time;
    private RelativeLayout rl_refresh;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private AllHosAdpter mAllHosAdpter;
    private RecyclerView recyclerview;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    private TextView tv_seach;
    /**
     * Holds the latest task only; onDestroy cancels it.
     */
    private GetDataTask mGetDataTask;
    /**
     * Selected hospital. Every request and the search screen depend on it, and taskGetData skips
     * requests while it is null.
     */
    private PMSelectHospitalVo orgVo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check lets this run again
        // without error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread because it touches the adapter. Before the first load it only stores
     * orgVo, since startHint later reads the hospital from the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        orgVo = event.getOrgVo();
        if (isLoaded) {
            // Clears the previous hospital's rows before page 1 of the new one is requested.
            mAllHosAdpter.clear();
            onRefresh();
        }
    }

    @Override
    public void startHint() {
        // Loads when the fragment has never loaded or its list is empty, and only while isReceiver
        // is set.
        if (!isLoaded || isEmpty()) {
            if (isReceiver) {
                // Assumes the host is QueueMainActivity and takes its current hospital.
                QueueMainActivity mQueueMainActivity = (QueueMainActivity) getActivity();
                orgVo = mQueueMainActivity.pmSelectHospitalVo;
                if (orgVo != null) {
                    taskGetData();
                }
                // Set even when the activity has no hospital yet. The adapter then stays empty, so
                // isEmpty() keeps this branch open for the next call.
                isLoaded = true;
            }
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_allhos;
    }

    @Override
    protected void initView(View view) {
        tv_refresh_time = (TextView) view.findViewById(R.id.tv_refresh_time);
        rl_refresh = (RelativeLayout) view.findViewById(R.id.rl_refresh);
        tv_seach = (TextView) view.findViewById(R.id.tv_seach);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        initPtrFrameLayout(view);
        mAllHosAdpter = new AllHosAdpter();
        mAllHosAdpter.setOnItemClickListener(mAllHosAdpterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.transparent1, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);

        loadView = new LoadMoreView(getActivity());
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
              // A retry requests the same pageNo again.
              taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mAllHosAdpter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    // Advanced only when the footer can load, just before the task reads it.
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        // Stamps the time the list was first set up, as hours:minutes:seconds.
        tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
        setOnClick();
    }

    /**
     * Builds a one-line centred text view as a possible footer, sized by dip_50 with dp10 left and
     * top margins; its click handler does nothing.
     */
    private View buildFootView() {
        TextView textView = new TextView(baseContext);
        LinearLineWrapLayout.LayoutParams lp = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dip_50));
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.dp10), getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setLines(1);
        textView.setText("全部加载");
        textView.setTextColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg));
        EffectUtil.addClickEffect(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return textView;
    }

    MultiItemTypeAdapter.OnItemClickListener mAllHosAdpterListener = new MultiItemTypeAdapter.OnItemClickListener<AllHosDataBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AllHosDataBeanVo> datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AllHosDataBeanVo> datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, AllHosDataBeanVo item, int position, int viewPosition) {
        }
    };

    private void setOnClick() {
        EffectUtil.addClickEffect(rl_refresh);
        rl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time stamp is updated before the reload, so it records the press, not the
                // reply.
                tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
                // Manual refresh resets pageNo, so it reloads the first page and replaces the list.
                pageNo = 1;
                taskGetData();
            }
        });
        tv_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, QueueSearchActivity.class);
                // QueueSearchActivity reads orgId from this extra in its first request, so orgVo
                // must be set before the label is tapped.
                intent.putExtra("org", orgVo);
                startActivity(intent);
            }
        });
    }

    private void taskGetData() {
        if (orgVo == null) {
            // Without a hospital there is nothing to ask for; only the refresh indicator is
            // stopped.
            refreshComplete();
            return;
        }
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<AllHosMainVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示进度条对话框
            QueueMainActivity mQueueMainActivity = (QueueMainActivity) getActivity();
            // The loading dialog belongs to the host activity, not to this fragment.
            mQueueMainActivity.showLoadingDialog();
        }

        @Override
        protected ResultModel<AllHosMainVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("hospitalCode", orgVo.orgId);
            // An empty query asks for the hospital's whole list.
            map.put("query", "");
            map.put("pageSize", pageSize + "");
            map.put("pageNo", pageNo + "");

            list.add(map);
            ResultModel<AllHosMainVo> model = HttpApi.parserData(AllHosMainVo.class, "*.jsonRequest", "hcn.hospitalQueueService", "queryHosptialQueueList", list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<AllHosMainVo> result) {
            super.onPostExecute(result);
            // 隐藏进度条对话框
            QueueMainActivity mQueueMainActivity = (QueueMainActivity) getActivity();
            if (mQueueMainActivity == null) {
                // If the fragment is detached, nothing is updated, including the dialog and the
                // refresh indicator.
                return;
            }
            mQueueMainActivity.closeLoadingDialog();
            // Ends the pull-to-refresh animation for every outcome below.
            refreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data.getData() != null && result.data.getData().size() > 0) {
                        viewHelper.restore();

                        // Here every non-empty page sets state 1, so paging stops only on an empty
                        // later page. With pageSize 10 and 25 items, pages 1 to 3 set 1 and page 4
                        // sets 3.
                        loadView.setState(1);

                        if (pageNo == 1) {
                            mAllHosAdpter.setDatas(result.data.getData());
                        } else {

                            mAllHosAdpter.addDatas(result.data.getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();

                    } else if (pageNo == 1) {

                        // An empty first page drops the old rows and shows the empty view.
                        mAllHosAdpter.clear();
                        showEmptyView(createView());
                    } else {
                        // an empty later page means everything is loaded
                        loadView.setState(3);

                    }
                } else {
                    // A non-success status shows the error view but no server message.
                    showErrorView();

                }
            } else {
                showErrorView();

                // A null result also gets a fixed toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending task and unregisters so no more change events reach this fragment.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private View createView() {
        View emptyView = View.inflate(baseContext,R.layout.inflate_queue_empty_view,null);
        Button buttonEmpty= (Button) emptyView.findViewById(R.id.buttonEmpty);
        // The empty view's button is hidden, so this screen offers no action from it.
        buttonEmpty.setVisibility(View.GONE);
        return emptyView;
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 1.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // A missing adapter counts as empty, so startHint still loads if it runs before initView.
        return mAllHosAdpter == null || mAllHosAdpter.isEmpty();
    }



}
