/*
 * Shows the user's marked health activity articles as a paged, pull-to-refresh recycler list. It
 * builds on MyBaseRecycleFragment, which holds the page state (mPage, mPageCount) and performs the
 * getData request. Each row shows an image, title, read count, date and author. Tapping a row
 * opens the article detail screen and then raises that row's read count locally. Pulling down
 * reloads the list, and pulling up calls loadData with isMore set to true.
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
import java.util.Map;

public class CMLectureFragmentV2 extends MyBaseRecycleFragment<HealthyActivitiesVo> {

    @Override
    protected void initUI() {
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setDividerShow();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<HealthyActivitiesVo>(mContext) {
            @Override
            public void bindView(View view, int i, HealthyActivitiesVo item) {
                // The image address is a fixed upload path with item.img appended, and pic_default
                // is the placeholder image.
                BitmapUtil.showNetWorkImage(mContext, (ImageView) ViewHolder.get(view, R.id.img), "http://images.example/hcn-web/upload/" + item.img, R.drawable.pic_default);
                setText(view, R.id.title, item.title);
                setText(view, R.id.views, "阅读量 " + item.getReadCount());
                // The date view is set only when createDt is present. The full "yyyy-MM-dd
                // HH:mm:ss" timestamp is cut down to its "yyyy-MM-dd" day part.
                if (!TextUtils.isEmpty(item.createDt)) {
                    setText(view, R.id.date, DateFormatUtils.formatDateStr(item.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
                setText(view, R.id.author, item.createUser);
                setOnClick(view, item, i);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object item, int position) {
        final HealthyActivitiesVo vo = (HealthyActivitiesVo) item;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        // The item is passed under "key2" along with two extra values, and the screen starts with
        // request code 100 so the host activity gets its result.
        intent.putExtra("key1", 702);
        intent.putExtra("key2", vo);
        intent.putExtra("key4", true);
        getActivity().startActivityForResult(intent, 100);
        // After 500 ms the same item object's readCount is increased by one and the adapter
        // redraws, so the list shows the visit without a reload.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                vo.readCount++;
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

    /**
     * Skips the reload only when the fragment is not visible to the user and has never loaded;
     * otherwise it reloads the list.
     */
    public void refreshData() {
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        loadData(false);
    }

    /**
     * The page number, page size and atype 2 go in one map, which is sent as the single positional
     * argument of the service call.
     */
    public void loadData(boolean isMore) {
        List<Object> data = new ArrayList<>();
        Map<String, Integer> conditions = new HashMap<>();
        conditions.put("pageNo", mPage);
        conditions.put("pageSize", mPageCount);
        conditions.put("atype", 2);
        data.add(conditions);
        getData(HealthyActivitiesVo.class, "*.jsonRequest", "pcn.pcnHealthActivitiesService", "getUserMarkInfo", data, 2, isMore);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
