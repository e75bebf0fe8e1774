/*
 * Lists the user's marked health activities in a refreshable recycler built on
 * MyBaseRecycleFragment. loadData wraps the current page, the page size and atype 1 in one map and
 * passes it to getData, along with a flag for whether this is a load-more. Pull down calls
 * loadData(false) and pull up calls loadData(true). Each row shows the image, title, read count,
 * date and author. A tap opens HealthyNewsDetailActivity and, after a short delay, raises the read
 * count shown on screen.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CMActivityFragmentV2 extends MyBaseRecycleFragment<HealthyActivitiesVo> {

    @Override
    protected void initUI() {
        setAutoLoadMore();
        // The title bar view from the base layout is hidden in this list.
        GONE($(R.id.title_bar_layout));
        setDividerShow();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<HealthyActivitiesVo>(mContext) {

            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }

            @Override
            public void bindView(View view, int i, final HealthyActivitiesVo activitiesVo) {
                // The image address is a fixed upload base with the record's img path appended,
                // and pic_default is given as the fallback drawable.
                BitmapUtil.showNetWorkImage(mContext, (ImageView) ViewHolder.get(view, R.id.img), "http://images.example/hcn-web/upload/" + activitiesVo.img, R.drawable.pic_default);
                setText(view, R.id.title, activitiesVo.title);
                setText(view, R.id.views, "阅读量 " + activitiesVo.getReadCount());

                // The date is set only when createDt is non-empty. A value in yyyy-MM-dd HH:mm:ss
                // form is cut down to its yyyy-MM-dd part.
                if (!TextUtils.isEmpty(activitiesVo.createDt)) {
                    setText(view, R.id.date, DateFormatUtils.formatDateStr(activitiesVo.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
                setText(view, R.id.author, activitiesVo.createUser);
                // Taps on the row reach onListItemPartClick with this record and its position.
                setOnClick(view, activitiesVo, i);
            }
        };
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onListItemPartClick(View v, Object obj, int position) {
        HealthyActivitiesVo activitiesVo = (HealthyActivitiesVo) obj;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        intent.putExtra("key1", 702);
        intent.putExtra("key2", activitiesVo);
        intent.putExtra("key4", true);
        // The detail screen is started through the host activity with request code 100, so its
        // result goes to the activity's onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(intent, 100);
        final HealthyActivitiesVo finalActivitiesVo = activitiesVo;
        // After 500 ms the in-memory readCount goes up by one and the list redraws, for example
        // from 41 to 42. The change is local only, and no request is sent here.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalActivitiesVo.readCount++;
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
        // Reloads only when the fragment is visible or has already loaded once, so a hidden tab
        // that has never loaded keeps waiting.
        if (getUserVisibleHint() || hasFirstLoad) {
            loadData(false);
        }
    }

    public void loadData(boolean isLoadMore) {
        List<Object> params = new ArrayList<>();
        HashMap<String, Object> param = new HashMap<>();
        // mPage and mPageCount come from the base class, so paging position and size are tracked
        // there.
        param.put("pageNo", mPage);
        param.put("pageSize", mPageCount);
        param.put("atype", 1);
        params.add(param);
        getData(HealthyActivitiesVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService", "getUserMarkInfo", params, 2, isLoadMore);
    }
}
