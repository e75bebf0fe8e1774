/*
 * Lists health activities for one type code in a pull-to-refresh recycler with paging. newInstance
 * writes the code into the arguments, and initUI reads it back. loadData sends the code with the
 * page values to a remote list service through getData. Pull-down reloads, while pull-up fetches
 * the next page only while mHasNext is set. Tapping a row opens the detail screen and then raises
 * its read count locally.
 */
package com.dallavan.hcn.pub.fragment.healthyActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthyActivitiesFragment extends MyBaseRecycleFragment<HealthyActivitiesVo> {

    private String tagCode;


    public static HealthyActivitiesFragment newInstance(String tag) {
        HealthyActivitiesFragment healthNewsFragment = new HealthyActivitiesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key1", tag);
        healthNewsFragment.setArguments(bundle);
        return healthNewsFragment;
    }

    @Override
    protected void initUI() {
        tagCode = getArguments().getString("key1", "");
        GONE($(R.id.title_bar_layout));
        setAutoLoadMore();
        setDividerShow();
    }

    @Override
    public BaseRecyclerFragment setDividerShow() {
        RecyclerDivider divider = new RecyclerDivider();
        // Separators start 15 dp in from the left edge, converted to pixels for the screen
        // density, and are 1 unit thick in the grey stroke colour.
        divider.setMarginLeft(DensityUtil.dip2px(mContext, 15));
        divider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke)).setSize(1);
        mRecyclerView.getRefreshableView().addItemDecoration(divider);
        return this;
    }


    @Override
    protected BaseAdapter<HealthyActivitiesVo> initAdapter() {
        return new BaseAdapter<HealthyActivitiesVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }

            @Override
            public void bindView(View view, int position, HealthyActivitiesVo item) {
                NetImageView imageView = ViewHolder.get(view, R.id.img);
                // The address is the upload base path plus item.img. The image is scaled to 180 by
                // 120 with corner rounding 2, and pic_default shows until it loads.
                imageView.resize(180, 120).loadWithRounded("http://upload.hospital.example/hcn-web/upload/" + item.img, R.drawable.pic_default,
                        2);
                setText(view, R.id.title, item.title);
                setText(view, R.id.views, "阅读量 " + item.getReadCount());
                // The date is written only when createDt is present, keeping just the
                // year-month-day part of the full timestamp.
                if (!TextUtils.isEmpty(item.createDt)) {
                    setText(view, R.id.date,
                            DateFormatUtils.formatDateStr(item.createDt,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
                setText(view, R.id.author, item.createUser);
                setOnClick(view, item, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object item, int sub) {
        HealthyActivitiesVo model = (HealthyActivitiesVo) item;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        intent.putExtra("key1", 702);
        intent.putExtra("key2", model);
        // Started through the activity, so the result for request code 100 reaches the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 100);
        // After 500 ms the clicked item's count goes up by one and the list is redrawn, so the row
        // shows the visit without refetching.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                model.readCount++;
                getAdapter().notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    /**
     * Puts pageNo, pageSize and atype in one map and sends it as the only parameter; isMore is
     * passed through to getData unchanged.
     */
    public void loadData(boolean isMore) {
        List<Object> params = new ArrayList<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("pageNo", mPage);
        body.put("pageSize", mPageCount);
        body.put("atype", tagCode);
        params.add(body);
        getData(HealthyActivitiesVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService",
                "getPcnHealthActivitiesList", params, 2, isMore);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no further page, no request is made, so the refresh indicator has to be stopped
        // here or it would keep spinning.
        if (mHasNext) {
            loadData(true);
        } else {
            showToast("没有更多了");
            getRecyclerView().onRefreshComplete();
        }
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
