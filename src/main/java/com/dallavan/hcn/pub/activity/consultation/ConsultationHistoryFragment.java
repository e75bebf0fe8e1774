/*
 * One tab page of the logged-in user's consultation records, filtered by a status chosen from the
 * type argument. The hosting activity puts the type in the fragment's arguments, and onCreateView
 * reads it. Both pull handlers build the same qryTargetData request for the user's mpiId, adding a
 * status code for every type except TYPE_ALL. A refresh broadcast, registered through the host
 * activity, puts the list into its refreshing state, and tapping a row opens ConsultationInfoAct.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.ConsultationAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultationHistoryFragment extends MyBaseRecycleFragment<ConsultationBean> {
    /**
     * Values for the type argument; ConsultationTabAct creates one fragment for each of these four
     * values.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_WAIT = 2;
    public static final int TYPE_REPLY = 3;
    public static final int TYPE_FINISHED = 4;

    /**
     * Set in onCreateView from the arguments. The no-argument constructor leaves it 0, so
     * setArguments must have been called before the view is created, or getArguments() returns
     * null there.
     */
    private int type;



    public ConsultationHistoryFragment() {

    }

    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));

        setAutoLoadMore();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hcn.pub.activity.consultation.refresh");
        // The receiver is registered on the host activity rather than on the fragment, so
        // onDestroy must unregister it through getActivity() while the fragment is still attached.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Read before calling super, so type is already set when the base class creates the view.
        type = getArguments().getInt("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<ConsultationBean> initAdapter() {
        // Passes false as the second argument, unlike the one-argument constructor that
        // ConsultationHistoryAct uses.
        return new ConsultationAdapter(mContext,false);
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int position) {
        ConsultationBean bean = (ConsultationBean) obj;
        Bundle bundle=new Bundle();
        bundle.putSerializable("consultionbean",bean);
        IntentHelper.openClass(mContext, ConsultationInfoAct.class,bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> params=new ArrayList<>();
        HashMap<String,Object> map=new HashMap<>();
        map.put("pageNo",mPage);
        map.put("pageSize",mPageCount);
        // Worked mapping: TYPE_WAIT (2) adds status 01, TYPE_REPLY (3) adds 02 and TYPE_FINISHED
        // (4) adds 08. TYPE_ALL and any other value add no status key, so the request carries no
        // status filter.
        if (type != TYPE_ALL) {
            if (type == TYPE_WAIT) {
                map.put("status","01");
            } else if (type == TYPE_REPLY) {
                map.put("status","02");
            } else if (type == TYPE_FINISHED) {
                map.put("status","08");
            }
        }
        //按当前用户的mpiId查询咨询记录
        map.put("targetId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
        map.put("targetType","041");
        params.add(map);
        getData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", params, 2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        List<Object> params=new ArrayList<>();
        HashMap<String,Object> map=new HashMap<>();
        map.put("pageNo",mPage);
        map.put("pageSize",mPageCount);
        if (type != TYPE_ALL) {
            if (type == TYPE_WAIT) {
                map.put("status","01");
            } else if (type == TYPE_REPLY) {
                map.put("status","02");
            } else if (type == TYPE_FINISHED) {
                map.put("status","08");
            }
        }
        //按当前用户的mpiId查询咨询记录
        map.put("targetId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
        map.put("targetType","041");
        params.add(map);
        // Same request as onPullDownToRefresh, except that true is passed as getData's last
        // argument.
        getData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", params, 2, true);
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.hcn.pub.activity.consultation.refresh")) {
                mRecyclerView.setRefreshing(true);
            }
        }
    };
}
