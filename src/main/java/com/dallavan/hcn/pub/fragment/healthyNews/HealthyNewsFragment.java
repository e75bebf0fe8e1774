/*
 * Lists health news items for one category in a pull-to-refresh recycler with paging. The category
 * given to newInstance is read back in initUI and exposed through getTagCode. loadData sends it
 * with the paging values to a remote news list service through getData. Every pull-up requests
 * another page. Tapping a row opens the detail screen and then raises the row's read count
 * locally.
 */
package com.dallavan.hcn.pub.fragment.healthyNews;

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
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthyNewsFragment extends MyBaseRecycleFragment<HealthyNewsVo> {

    private String tagCode;

    /**
     * Null until initUI has run; after that, it holds the category from the arguments or an empty
     * string.
     */
    public String getTagCode() {
        return tagCode;
    }

    public static HealthyNewsFragment newInstance(String tag) {
        HealthyNewsFragment healthNewsFragment = new HealthyNewsFragment();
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
        // The left inset is 15 dp converted to pixels, and each separator is a 1-unit grey line
        // between rows.
        divider.setMarginLeft(DensityUtil.dip2px(mContext, 15));
        divider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke)).setSize(1);
        mRecyclerView.getRefreshableView().addItemDecoration(divider);
        return this;
    }


    @Override
    protected BaseAdapter<HealthyNewsVo> initAdapter() {
        return new BaseAdapter<HealthyNewsVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_healthy_news;
            }

            @Override
            public void bindView(View view, int position, HealthyNewsVo item) {
                NetImageView imageView = ViewHolder.get(view, R.id.img);
                imageView.resize(180, 120).loadWithRounded("http://upload.hospital.example/hcn-web/upload/" + item.listpic, R.drawable.pic_default,
                        2);
                setText(view, R.id.title, item.title);
                // The views field is set to blank spaces, so news rows carry no read count text.
                setText(view, R.id.views, "   ");
                // The date cell is filled only when created is non-empty, and it then shows
                // issuanceTime cut down to year, month and day.
                if (!TextUtils.isEmpty(item.created)) {
                    setText(view, R.id.date,
                            DateFormatUtils.formatDateStr(item.issuanceTime,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }
                setText(view, R.id.author, item.source);
                setOnClick(view, item, position);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object item, int sub) {
        HealthyNewsVo model = (HealthyNewsVo) item;
        Intent intent = new Intent(mContext, HealthyNewsDetailActivity.class);
        intent.putExtra("key1", 701);
        intent.putExtra("key2", model);
        // Request code 100 goes through the activity, so the result reaches the activity rather
        // than this fragment.
        getActivity().startActivityForResult(intent, 100);
        // Half a second later the clicked item's readCount goes up by one and the list is redrawn,
        // showing the visit without a new request.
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
     * Builds one map of pageNo, pageSize and category and sends it as the sole parameter of
     * getPcnHealthNewsListForApp; isMore is passed on unchanged to getData.
     */
    public void loadData(boolean isMore) {
        List<Object> params = new ArrayList<>();
        HashMap<String, Object> body = new HashMap<>();
        body.put("pageNo", mPage);
        body.put("pageSize", mPageCount);
        body.put("category", tagCode);
        params.add(body);
        getData(HealthyNewsVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService",
                "getPcnHealthNewsListForApp", params, 2, isMore);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
