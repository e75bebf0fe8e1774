/*
 * Shows one family member's consultation history with one doctor as a paged pull-to-refresh list.
 * handlerIntent reads the family member and the doctor from the launching intent. Both pull
 * handlers turn them into the same qryTargetData request, differing only in the last boolean
 * passed to getData. A broadcast on the consultation refresh action puts the list back into its
 * refreshing state, and tapping a row opens ConsultationInfoAct with that row's bean.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.adapter.ConsultationAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 咨询历史
 */
public class ConsultationHistoryAct extends MyBaseRecycleActivity<ConsultationBean> {
    /**
     * Both fields stay null when the intent lacks the matching extra; the pull handlers then show
     * a toast and send no request.
     */
    FamilymenberVo family;
    QuerySignInfoVo.DocInfoBean docInfoBean;

    @Override
    protected void initUI() {
        addActionBar("历史咨询");
        getRecyclerView().setMode(PullToRefreshBase.Mode.BOTH);
        setAutoLoadMore();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hcn.pub.activity.consultation.refresh");
        // Registered here and unregistered in onDestroy, so initUI must have run before the
        // activity is destroyed, because unregisterReceiver throws for a receiver that was never
        // registered.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void handlerIntent() {
        family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
        docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<ConsultationBean> initAdapter() {
        return new ConsultationAdapter(this);
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int position) {
        ConsultationBean bean = (ConsultationBean) obj;
        Bundle bundle=new Bundle();
        // ConsultationInfoAct has to read the bean back under this exact key.
        bundle.putSerializable("consultionbean",bean);
        IntentHelper.openClass(this, ConsultationInfoAct.class,bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (docInfoBean == null || family == null) {
            showToast("获取信息失败");
            return;
        }
        // getData receives the request body as a list holding this one map. pageNo and pageSize
        // are read from the base class's mPage and mPageCount at call time.
        List<Object> params=new ArrayList<>();
        HashMap<String,Object> map=new HashMap<>();
        map.put("pageNo",mPage);
        map.put("pageSize",mPageCount);
        //获取医生id(群id)和家庭成员id查询聊天记录
        map.put("participantId",docInfoBean.getDoctorId());
        map.put("targetId",family.getMpiId());
        map.put("targetType","041");
        params.add(map);
        getData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", params, 2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (docInfoBean == null || family == null) {
            showToast("获取信息失败");
            return;
        }
        List<Object> params=new ArrayList<>();
        HashMap<String,Object> map=new HashMap<>();
        map.put("pageNo",mPage);
        map.put("pageSize",mPageCount);
        //获取医生id(群id)和家庭成员id查询聊天记录
        map.put("participantId",docInfoBean.getDoctorId());
        map.put("targetId",family.getMpiId());
        map.put("targetType","041");
        params.add(map);
        // Builds the same request as onPullDownToRefresh; the only difference is passing true
        // instead of false as getData's last argument.
        getData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", params, 2, true);
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled. setRefreshing(true) switches the list into its
            // refreshing state rather than building a request here.
            if (intent.getAction().equals("com.dallavan.hcn.pub.activity.consultation.refresh")) {
                mRecyclerView.setRefreshing(true);
            }
        }
    };
}
