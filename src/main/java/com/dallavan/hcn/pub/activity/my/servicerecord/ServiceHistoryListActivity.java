/*
 * Lists the service items of one package, which arrives in the "Key1" extra, on the
 * pull-to-refresh base activity with ServiceHistoryAdapter. The header shows the package name and
 * service period. autoRefresh returns true, and a pull-down requests the items by the package's
 * signPackId. Tapping an item opens ServiceDetailActivity unless none of its times have been used.
 * Pull-up loads nothing more.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.os.Bundle;
import android.view.View;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务——服务剩余列表页面
 */
public class ServiceHistoryListActivity extends MyBaseRecycleActivity<ServiceRecordItemBean> {
    @Override
    protected BaseAdapter<ServiceRecordItemBean> initAdapter() {
        return new ServiceHistoryAdapter(mContext);
    }

    /**
     * The package from the intent. Its signPackId is the refresh key.
     */
    ServicePackageBean servicePackageBean;

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected void initUI() {
        addActionBar("服务包");
        servicePackageBean = (ServicePackageBean) getIntent().getExtras().getSerializable("Key1");
        if (servicePackageBean != null) {
            setText(R.id.name, servicePackageBean.spPackName);
            // A value longer than 9 characters keeps only its first 10, the yyyy-MM-dd part.
            // Shorter values are shown unchanged.
            if (servicePackageBean.startDate.length() > 9 && servicePackageBean.endDate.length() > 9) {
                setText(R.id.time, "服务周期：" + servicePackageBean.startDate.substring(0, 10) + "--" + servicePackageBean.endDate.substring(0, 10));

            } else {
                setText(R.id.time, "服务周期：" + servicePackageBean.startDate + "--" + servicePackageBean.endDate);

            }
        }
    }

    @Override
    public void onListItemPartClick(View v, Object object, int position) {
        MobclickAgent.onEvent(mContext, "kMyServiceRecordDetailJMKey");
        ServiceRecordItemBean bean = (ServiceRecordItemBean) object;
        // remainTimes equal to times, for example 4 of 4, means nothing has been executed yet, so
        // a toast replaces navigation.
        if (bean.remainTimes == bean.times) {
            showToast("暂无服务记录");
            return;
        }
        Bundle bundle = new Bundle();
        // The detail screen reads the item back from "Key1".
        bundle.putSerializable("Key1", bean);
        IntentHelper.openClass(mContext, ServiceDetailActivity.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> bizParam = new ArrayList<>();
        bizParam.add(servicePackageBean.signPackId);
        // Items are parsed as ServiceRecordItemBean and passed to the base class's getData, which
        // fills the list.
        getData(ServiceRecordItemBean.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPcnSignPackAndItems", bizParam, 2, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_item;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
