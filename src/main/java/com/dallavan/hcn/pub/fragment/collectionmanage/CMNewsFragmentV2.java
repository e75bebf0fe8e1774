/*
 * Shows the user's collected health news as a paged, pull-to-refresh list on MyBaseRecycleFragment
 * and keeps the shown counters in step with the detail screen. loadData requests getUserMarkInfo
 * with the page and page size in a map, and getData parses HealthyNewsVo rows. A row tap opens
 * HealthyNewsDetailActivity for a result and raises the local read count. A receiver registered in
 * initUI raises praiseCount for the row whose position arrives in the
 * "action_collec_healthy_news_praise_refresh" broadcast.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CMNewsFragmentV2 extends MyBaseRecycleFragment<HealthyNewsVo> {
    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setDividerShow();
        // The receiver is created only here, so onDestroy's null check skips unregistering if
        // initUI never ran.
        myBrocastReceiver = new MyBrocastReceiver();
        mContext.registerReceiver(myBrocastReceiver, new IntentFilter("action_collec_healthy_news_praise_refresh"));
    }

    MyBrocastReceiver myBrocastReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBrocastReceiver != null) {
            mContext.unregisterReceiver(myBrocastReceiver);
        }
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<HealthyNewsVo>(mContext) {
            @Override
            public void bindView(View convertView, int position, HealthyNewsVo bean) {
                BitmapUtil.showNetWorkImage(mContext, ViewHolder.<ImageView>get(convertView, R.id.img), "http://hcn.example/hcn-web/upload/" + bean.listpic, R.drawable.pic_default);
                setText(convertView, R.id.title, bean.title);
                setText(convertView, R.id.views, "阅读量 " + bean.getReadCount());
                // The date is reformatted from a date-time pattern to a date-only one, dropping
                // the time part; when created is null or empty, the date view is left as it was.
                if (!TextUtils.isEmpty(bean.created)) {
                    setText(convertView, R.id.date, DateFormatUtils.formatDateStr(bean.created, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
                setText(convertView, R.id.author, bean.source);
                setOnClick(convertView, bean, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }
        };
    }

    @Override
    public void onListItemPartClick(View v, Object item, int position) {
        final HealthyNewsVo bean = (HealthyNewsVo) item;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        intent.putExtra("key1", 701);
        intent.putExtra("key2", bean);
        intent.putExtra("key4", true);
        intent.putExtra("position", position);
        // The position extra lets a later praise broadcast find this row again, and the result
        // comes back under request code 100.
        getActivity().startActivityForResult(intent, 100);
        // The read count is raised locally after 500 ms instead of by reloading, and
        // notifyDataSetChanged redraws the list so the row shows the new count.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                bean.readCount = bean.readCount + 1;
                getAdapter().notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }


    public void refreshData() {
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        loadData(false);
    }

    /**
     * 获取收藏的健康资讯
     */
    public void loadData(boolean is_show) {
        List<Object> object = new ArrayList<>();
        // Unlike the doctor list, paging goes as a single map with pageNo and pageSize keys rather
        // than as positional arguments.
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo", mPage);
        hashMap.put("pageSize", mPageCount);
        object.add(hashMap);
        getData(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "getUserMarkInfo", object, 2, is_show);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }


    class MyBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_healthy_news_praise_refresh")) {
                // The position defaults to 0 when the extra is missing and indexes the adapter's
                // current list; only the bean's count changes here, so the new value appears when
                // that row is next bound.
                int position = intent.getIntExtra("position", 0);
                ((HealthyNewsVo) getAdapter().getList().get(position)).praiseCount += 1;
            }
        }
    }

}
