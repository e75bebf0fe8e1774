/*
 * Shows the user's paged list of copy-application records, with pull-to-refresh, load-more and
 * per-row actions to open details, modify, pay or cancel. Every refresh or load-more goes through
 * queryApplyRecord, which appends parsed rows to mList, stamps them with the phone clock and turns
 * load-more off once a short page arrives. For approved, unpaid rows the adapter starts a
 * one-second countdown. Its remaining time is the server's seconds-left value minus the phone time
 * elapsed since loading. Each timer is kept on its row view's tag and in mCountDownTimerMap, so
 * both recycling and onDestroy can cancel it. Modify first fetches the record detail before
 * opening the edit screen, while bus events for cancel, pay and modify success reload the list or
 * close the page.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.ApplyRecordTimer;
import com.dallavan.blfy.util.CancelApplyHelper;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请
 */
@Route(path = "/blfy/ApplyRecordActivity")
public class ApplyRecordActivity extends BlfyBaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * Page size sent to the server; a page with fewer rows ends paging, e.g. 15 rows on page 3
     * disables load-more.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Reset to 1 by every refresh and incremented by each load-more request; page 1 results
     * replace mList instead of appending to it.
     */
    private int mPageNum = 1; //分页查询，页数
    private LoadMoreWrapper<BlfyApplyRecordVo> mLoadMoreAdapter;
    /**
     * Backing list shared with the adapter and changed in place, so the wrapper only needs
     * notifyDataSetChanged.
     */
    private List<BlfyApplyRecordVo> mList = new ArrayList<>();
    private NetworkTask mQueryRecordTask; //申请记录列表网络任务
    private NetworkTask mQueryDetailTask; //申请详情网络任务

    //记录已启动的倒计时组件
    SparseArray<CountDownTimer> mCountDownTimerMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_my_apply);
        initView();
        initData();
    }

    private void initView() {
        initToolbar("我的申请");
        initAdapter();
    }

    /**
     * Builds the row adapter, wraps it for load-more and attaches pull-to-refresh; mLoadViewHelper
     * is created here, so initData must run after this.
     */
    private void initAdapter() {
        CommonAdapter<BlfyApplyRecordVo> adapter = new CommonAdapter<BlfyApplyRecordVo>(mContext, R.layout.blfy_item_apply_record, mList) {
            @Override
            protected void convert(ViewHolder holder, final BlfyApplyRecordVo item, int position) {
                holder.setText(R.id.patient_name_tv, item.patientName);
                holder.setText(R.id.status_tv, item.getStatus());
                holder.setTextColor(R.id.status_tv, ContextCompat.getColor(mContext, item.getStatusColor()));
                holder.setText(R.id.hosp_name_tv, item.hospitalName);
                holder.setText(R.id.dept_tv, item.visitingDepartmentName);
                holder.setText(R.id.apply_date_tv, DateUtil.getDateTime(DateUtil.format1, item.applicationDate));
                holder.setText(R.id.pay_status_tv, item.getPayStatusStr());
                holder.setVisible(R.id.cancel_rtv, item.isUnChecked()); //未审核的记录可以取消申请
                holder.setVisible(R.id.modify_rtv, item.isUnChecked() || item.isRejected());  //未审核、审核失败的才可以修改申请
                // Phone time elapsed since this row was loaded, based on the localCurrentTime
                // stamp set in queryApplyRecord.
                long maxLeftLocalTime = System.currentTimeMillis() - item.localCurrentTime; //数据加载后已经过的手机时间，单位毫秒
                // Example: copyApplyPayTimeEnd=600 seconds and 30000 ms elapsed gives 600000 -
                // 30000 = 570000 ms; zero or below hides the pay button and timer.
                long localPayFormTime = item.copyApplyPayTimeEnd * 1000L - maxLeftLocalTime; //剩余结束时间，单位毫秒
                // The pay button, the timer text and the timer start below share the same
                // three-part condition, so they appear and disappear together.
                holder.setVisible(R.id.pay_rtv, item.isCheckPassed() && item.isUnPay() && localPayFormTime > 0); //待支付的申请单要显示支付按钮
                holder.setVisible(R.id.timer_tv, item.isCheckPassed() && item.isUnPay() && localPayFormTime > 0);
                //实时刷新剩余时间
                CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                // A reused row view may still carry the timer of the item it showed before;
                // cancelling it stops that countdown writing into this row's timer text.
                if (countDownTimer != null)
                    countDownTimer.cancel();

                if (item.isCheckPassed() && item.isUnPay() && localPayFormTime > 0) {
                    // Counts the computed milliseconds down in one-second ticks into timer_tv and
                    // is given the pull-to-refresh listener.
                    ApplyRecordTimer timer = new ApplyRecordTimer(localPayFormTime, 1000);
                    countDownTimer = timer
                            .setTextView((TextView) holder.getView(R.id.timer_tv))
                            .setOnRefreshListener(mOnRefreshListener)
                            .start();
                    //设置view的tag，多次复用时可以通过遍历convertView.getTag取消定时器
                    holder.getConvertView().setTag(countDownTimer);
                    if (mCountDownTimerMap == null) {
                        mCountDownTimerMap = new SparseArray<>();
                    }
                    // Keyed by the row view's hashCode, so a reused view overwrites its earlier
                    // entry and the map holds at most one timer per view.
                    mCountDownTimerMap.put(holder.getConvertView().hashCode(), countDownTimer);
                }

                // Tapping anywhere on the row opens the detail screen for this record id.
                RxUtil.setOnClickListener(holder.getConvertView(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtil.startActivity(mContext, ApplyRecordDetailActivity.class, item.copyApplyRecordId);
                    }
                });

                //修改申请
                RxUtil.setOnClickListener(holder.getView(R.id.modify_rtv), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Modifying needs the full detail object, so it is fetched first instead
                        // of passing the list item on.
                        queryApplyDetail(item);
                    }
                });

                //支付
                RxUtil.setOnClickListener(holder.getView(R.id.pay_rtv), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recomputed at click time rather than reusing the value from binding, so
                        // time spent on this page counts; e.g. a 600 s end and 90000 ms elapsed
                        // gives payLeftTime 510.
                        long maxLeftLocalTime = System.currentTimeMillis() - item.localCurrentTime; //以当前的手机时间为标准
                        item.payLeftTime = (item.copyApplyPayTimeEnd * 1000L - maxLeftLocalTime) / 1000;//计算出剩余的时间，单位：秒
                        Intent intent1 = new Intent(mContext, BlfyConfirmPayActivity.class);
                        // The whole record, with payLeftTime just set, goes to the payment screen
                        // under "key2".
                        intent1.putExtra("key2", item);
                        startActivity(intent1);
                    }
                });

                //取消申请
                RxUtil.setOnClickListener(holder.getView(R.id.cancel_rtv), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list is not reloaded here; that happens when
                        // BlfyCancelApplySuccessEvent arrives in onEventBus.
                        CancelApplyHelper.cancelApply(ApplyRecordActivity.this, item.copyApplyRecordId);
                    }
                });
            }

            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                super.onViewRecycled(holder);
                // Cancels the countdown when a row leaves the screen, using the same view tag set
                // during binding.
                CountDownTimer countDownTimer = (CountDownTimer) holder.getConvertView().getTag();
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        };
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(this);
        // Load-more starts off so the empty list cannot request page 2 before the first load; each
        // refresh enables it again.
        mLoadMoreAdapter.disable();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mLoadMoreAdapter);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.blfy_main);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Covers the refresh layout with loading, empty and error states and lets the helper stop
        // the refresh spinner.
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.blfy_main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private void initData() {
        // Shows the full-page loading state, then runs the same path as a pull-to-refresh for page
        // 1.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    //下拉刷新监听
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;
            // Enabled again because an earlier short or empty page may have disabled it.
            mLoadMoreAdapter.enable();
            queryApplyRecord();
        }
    };

    //上拉加载监听
    @Override
    public void onLoadMoreRequested() {
        // Advanced before querying, so the success callback's page 1 checks see the new page
        // number.
        mPageNum += 1;
        queryApplyRecord();
    }

    //查询申请记录列表
    private void queryApplyRecord() {
        if (mQueryRecordTask == null) {
            mQueryRecordTask = new NetworkTask();
        }
        // The endpoint and the two service headers depend on isJkcsProject; the paging parameters
        // are the same for both.
        mQueryRecordTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getList");
        if (isJkcsProject()) {
            mQueryRecordTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyRecord");
        }
        mQueryRecordTask.addParameter("pageNo", mPageNum)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((code, result, msg) -> {
                    // On page 1 the old rows are dropped before new ones are added, so a refresh
                    // replaces the list rather than extending it.
                    if (mPageNum == 1) {
                        mList.clear();
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }
                    mLoadViewHelper.restore();
                    // A null or empty parse result is handled as no data below.
                    List<BlfyApplyRecordVo> list = JSON.parseArray(result, BlfyApplyRecordVo.class);
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        //记录每个申请单数据加载时的手机时间，用于计算剩余结束时间
                        long currentLocalTime = System.currentTimeMillis(); //当前手机时间
                        // Every row in mList, including rows from earlier pages, gets this same
                        // load timestamp used by the countdown math during binding.
                        for (BlfyApplyRecordVo item : mList) {
                            item.localCurrentTime = currentLocalTime;
                        }
                        mLoadMoreAdapter.notifyDataSetChanged();
                        // A page shorter than PAGE_SIZE means no more data remains.
                        if (list.size() < PAGE_SIZE) {
                            ToastUtil.showShort(mPageNum == 1 ? "" : "已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                    } else {
                        // An empty first page shows the empty state with refresh as its retry; an
                        // empty later page just ends paging.
                        if (mPageNum == 1) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        } else {
                            ToastUtil.showShort("已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                    }
                })
                .onFail((code, errorMsg) -> mLoadViewHelper.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying from the error state restarts from the full-page loading state
                        // and page 1.
                        initData();
                    }
                }))
                .onFinish(() -> mLoadViewHelper.stopRefreshing())
                .post(this);
    }

    //通过申请id查询申请详情，用于修改申请
    final void queryApplyDetail(final BlfyApplyRecordVo reocrdItem) {
        // The dialog's cancel action aborts the detail request.
        showLoadingDialog(() -> mQueryDetailTask.cancel());
        if (mQueryDetailTask == null) {
            mQueryDetailTask = new NetworkTask();
        }
        mQueryDetailTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getDetail");
        if (isJkcsProject()) {
            mQueryDetailTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getApplyDetailed");
        }
        // Looks up the detail by the row's record id.
        mQueryDetailTask.addParameter("copyApplyRecordId", reocrdItem.copyApplyRecordId)
                .onSuccess((code, result, msg) -> {
                    //查询申请详情成功，跳转申请修改页面，重新申请
                    BlfyApplyRecordDetailVo detailVo = JSON.parseObject(result, BlfyApplyRecordDetailVo.class);
                    if (detailVo != null) {
                        Bundle bundle = new Bundle();
                        // The detail goes to ApplyPrintActivity under "key1", with true under
                        // "key2".
                        bundle.putParcelable("key1", detailVo);
                        bundle.putBoolean("key2", true);
                        ActivityUtil.startActivity(mContext, ApplyPrintActivity.class, bundle);
                    } else {
                        ToastUtil.showShort("未查询到记录详情");
                    }
                })
                .onFail((code, errorMsg) -> ToastUtil.showLong(errorMsg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels every timer recorded during binding, including ones whose rows were never
        // recycled, so none keeps ticking after the page closes.
        if (mCountDownTimerMap != null) {
            for (int i = 0; i < mCountDownTimerMap.size(); i++) {
                CountDownTimer timer = mCountDownTimerMap.valueAt(i);
                if (timer != null)
                    timer.cancel();
            }
            mCountDownTimerMap.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onEventBus(Event event) {
        // Cancel and pay success both reload from page 1 so statuses and buttons update; a
        // successful modify closes this page instead.
        if ("BlfyCancelApplySuccessEvent".equals(event.action)) {
            //取消申请成功，需要刷新页面
            mOnRefreshListener.onRefresh();
        } else if ("BlfyModifyApplySuccessEvent".equals(event.action)) {
            //修改申请成功，关闭当前页面
            finish();
        } else if ("BlfyPaySuccessEvent".equals(event.action)) {
            //支付成功，刷新列表
            mOnRefreshListener.onRefresh();
        }
    }
}
