/*
 * Lists the logged-in user's service evaluation records in a pull-to-refresh list with the title
 * bar hidden. A pull-down builds a one-map parameter list and requests the records through
 * getData. autoRefresh returning true is reported to the base class. Tapping an item opens the
 * detail page with the record's id. Pull-up does nothing, so the list is only ever reloaded from
 * the start.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.evaluate.ServiceEvaluateAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.EvaluateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务评价
 */
public class ServiceEvaluateFragment extends MyBaseRecycleFragment<EvaluateBean> {
    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));
        // Only pull-down is enabled, which matches the empty onPullUpToRefresh.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new ServiceEvaluateAdapter(mContext);
    }

    @Override
    public void onListItemPartClick(View view, Object object, int position) {
        // The cast assumes the items supplied by ServiceEvaluateAdapter are EvaluateBean
        // instances.
        EvaluateBean evaluateBean = (EvaluateBean) object;

        IntentHelper.openClass(getActivity(), EvaluateDetailActivity.class, evaluateBean.id);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        ArrayList<Object> list = new ArrayList<>();
        Map map = new HashMap();
        // With no logged-in user the map stays empty, and the request is still sent without a
        // userId.
        if (AppApplication.loginUserVo != null) {
            map.put("userId", AppApplication.loginUserVo.userId);
        }

        // The service takes its arguments as a list, and this map is its single argument.
        list.add(map);
        getData(EvaluateBean.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "queryEvaluationRecord", list, 2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
