/*
 * Shows a two-column, paged grid of goods that the user can narrow by category, audience filter,
 * keyword and sort order. The filter and sort state lives in the fragment's fields. Every list
 * request hands that state to HttpMall: pull-down sends it with the current page, and pull-up
 * sends it again only while more pages exist. Taps on the filter bar update the state through
 * FragmentMallWork or local toggles, then call refresh(). The search screen is opened for result
 * code 900, and the keyword it returns comes back through onActivityResult.
 */
package com.ralvomex.mall.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.adapter.MallAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class FragmentMallMall extends MallBaseRecyclerFragment<ShopModel> implements View.OnClickListener {

    /**
     * Comma-joined sort codes sent as the order parameter; rebuilt from both sort counters
     * whenever either sort button is tapped.
     */
    private String orderId;
    /**
     * Runs the category and filter pickers; it is created in initUI, so onClick must not run
     * before initUI.
     */
    public IWork mIWork;
    /**
     * 排序
     */
    public int mSort_by_sales_volume, mSort_by_price;
    /**
     * 分类
     */
    public long mParentGcId, mChildGcId;
    public long mFilterId;
    /**
     * 关键字
     */
    public String mKeyword;
    /**
     * 是否搜索跳转
     */
    public boolean mFromSearch;

    /**
     * City sent with every list request; no shown code here assigns it, so it keeps whatever value
     * the subclass or base gives it.
     */
    protected long city_id;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initUI() {
        // 所有工作类存放在Work中
        mIWork = new FragmentMallWork(this);
        // 执行默认获取分类
        mIWork.Execute(1, null, false);

        setAutoLoadMore();
        setSpaceShow(10, 2);

        // 定位
        addClickEffect(($(R.id.mall_location))).setOnClickListener(this);
        // Sets a second listener on the location view after addClickEffect already set one; the
        // later call is the one kept.
        $(R.id.mall_location).setOnClickListener(this);

        // 搜索
        $(R.id.mall_search).setOnClickListener(this);
        if (ApiUtils.isLolinpop()) {
            // The name must match the "mall_search" used in makeSceneTransitionAnimation, or the
            // shared-element transition to the search screen finds no partner.
            $(R.id.mall_search).setTransitionName("mall_search");
        }

        // 某一分类
        $(R.id.mall_filter_type).setOnClickListener(this);
        // 排序与筛选
        $(R.id.filter_sort_by_sales_volume).setOnClickListener(this);
        $(R.id.filter_sort_by_price).setOnClickListener(this);
        $(R.id.mall_filter_filter).setOnClickListener(this);

        // 关键字查询
        Bundle mBundleData = getArguments();
        if (mBundleData != null) {
            mKeyword = mBundleData.getString("Key1");
            // An absent or empty "Key1" leaves the normal filter bar shown; any text switches to
            // search mode.
            mFromSearch = !TextUtils.isEmpty(mKeyword);
            if (mFromSearch) {
                TextView keyword = (TextView) $(R.id.keyword);
                keyword.setText(mKeyword);
                keyword.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black_txt));
                // Left padding is 10dp scaled by 1.5, for example 15dp in pixels after dip2px.
                keyword.setPadding((int) (ViewUtil.dip2px(mContext, 10.0F) * 1.5), 0, 0, 0);
                GONE($(R.id.mall_filter_bar));
            }
        }
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(mContext, 2);
    }

    @Override
    public View showEmptyView(String hint, int drawableId) {
        // Ignores the drawableId it is given and always shows mall_error.
        return super.showEmptyView(hint, R.drawable.mall_error);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new MallAdapter(mContext);
    }

    @Override
    public void onListItemPartClick(View view, Object o, int position) {

        // Copied into a final local so the anonymous intent can put it in the "Key1" extra for the
        // detail screen.
        final long id = ((ShopModel) o).getGoodsCommonid();
        MallIntent intent = new MallIntent() {

            @Override
            public String createUri(Context context) {
                return context.getResources().getString(R.string.action_mall_detail);
            }

            @Override
            public Intent createIntent() {

                return new Intent().putExtra("Key1", id);
            }
        };
        IntentHelper.openClass(mContext, intent);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    public String noData = "抱歉，暂无商品可售卖";

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The leading 1 is the same literal used on pull-up; the result replaces the list with
        // mPage and mPageCount from the base class.
        request(HttpMall.class, noData).HttpMall(1, city_id, mParentGcId, mChildGcId
                , mKeyword, orderId, mFilterId, mPage, mPageCount);
    }

    /**
     * 加载ALL
     */
    public void loadData() {
        // Clears the category, filter, keyword and order but not the two sort counters, so the
        // next sort tap rebuilds orderId from the old counters.
        mParentGcId = 0;
        mChildGcId = 0;
        mFilterId = 0;
        orderId = "";
        mKeyword = "";
        mPage = 1;
        getRecyclerView().setRefreshing(true);
    }

    /**
     * 加载当前城市（ALL）
     */
    public void loadDataCity() {
        // Starts a refresh with the current filters unchanged, so only city_id and the page state
        // decide what is reloaded.
        getRecyclerView().setRefreshing(true);

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {

        // mHasNext comes from the base class; without more pages no request is made.
        if (mHasNext) {
            request(HttpMall.class, noData, true).
                    HttpMall(1, city_id, mParentGcId, mChildGcId, mKeyword, orderId, mFilterId, mPage, mPageCount);
        } else {
            // Posted to the view so that onRefreshComplete and the footer text run after the
            // current pull event finishes, not inside it.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                    getRecyclerView().getFooterLayout().showBottomText("别拉了我们是有底线的");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Finishing the host activity returns the user to the screen before it, which serves as
        // city switching.
        if (viewId == R.id.mall_location) {
            // 切换城市
            mActivity.finish();
        } else if (viewId == R.id.mall_search) {
            // 打开搜索页面
            MallIntent intent = new MallIntent() {
                @Override
                public String createUri(Context context) {
                    return context.getResources().getString(R.string.action_mall_search);
                }
            };
            // Request code 900 must match both startActivityForResult and the case in
            // onActivityResult.
            Intent mIntents = IntentHelper.openClass(mContext, intent, Integer.valueOf(900), true);
            ActivityOptionsCompat mActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "mall_search");
            startActivityForResult(mIntents, 900, mActivityOptionsCompat.toBundle());
        } else if (viewId == R.id.mall_filter_type) {
            // 获取分类
            if (!isClick(v)) {
                return;
            }
            mIWork.Execute(1, new IWorkResult() {
                @Override
                public void OnPostResult(int WorkId, Object... objects) {
                    // The callback delivers the parent id as a Long in slot 0 and an optional
                    // CategoryModel in slot 1; the parent id is applied even when the model is
                    // null.
                    long parentId = (Long) objects[0];
                    mParentGcId = parentId;
                    CategoryModel model = (CategoryModel) objects[1];
                    if (model != null) {
                        mChildGcId = model.gcId;
                        String typeName = model.gcName;
                        ((TextView) $(R.id.type_name)).setText(typeName);
                    }
                    refresh();
                }
            }, true, mParentGcId, mChildGcId);
        } else if (viewId == R.id.filter_sort_by_sales_volume) {
            // 销量
            if (mSort_by_sales_volume == 0) {
                // Sales sorting cycles 0 → 10 → 11 → 10; code 10 shows the downward arrow and 11
                // the upward one.
                mSort_by_sales_volume = 10;
            } else {
                mSort_by_sales_volume = (mSort_by_sales_volume == 10 ? 11 : 10);
            }
            int salesIcon = (mSort_by_sales_volume == 10 ? R.drawable.mall_drop_bottom : R.drawable
                    .mall_drop_top);
            TextView filter_sort_by_sales_volume = (TextView) $(R.id.sort_by_sales_volume);
            filter_sort_by_sales_volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, salesIcon, 0);
            filter_sort_by_sales_volume.setSelected(true);

            // For example, sales 10 with price 0 gives "10", and sales 10 with price 21 gives
            // "10,21"; price 21 alone gives ",21".
            orderId = (mSort_by_sales_volume > 0 ? ("" + mSort_by_sales_volume) : "") + (mSort_by_price > 0 ? ("," + mSort_by_price) : "");
            refresh();
        } else if (viewId == R.id.filter_sort_by_price) {
            // 价格
            if (mSort_by_price == 0) {
                // Price sorting cycles 0 → 21 → 20 → 21; code 21 shows the downward arrow and 20
                // the upward one.
                mSort_by_price = 21;
            } else {
                mSort_by_price = (mSort_by_price == 21 ? 20 : 21);
            }
            int priceIcon = (mSort_by_price == 21 ? R.drawable.mall_drop_bottom : R.drawable
                    .mall_drop_top);
            TextView filter_sort_by_price = (TextView) $(R.id.sort_by_price);
            filter_sort_by_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, priceIcon, 0);
            filter_sort_by_price.setSelected(true);

            orderId = (mSort_by_sales_volume > 0 ? ("" + mSort_by_sales_volume) : "") + (mSort_by_price > 0 ? ("," + mSort_by_price) : "");
            refresh();
        } else if (viewId == R.id.mall_filter_filter) {
            // 筛选
            if (!isClick(v)) {
                return;
            }
            mIWork.Execute(3, new IWorkResult() {
                @Override
                public void OnPostResult(int WorkId, Object... objects) {
                    // Slot 0 holds the picked CategoryModel, whose gcId becomes the audience
                    // filter; a null model leaves the filter as it was but still reloads.
                    CategoryModel model = (CategoryModel) objects[0];
                    if (model != null) {
                        mFilterId = model.gcId;
                        String typeName = model.gcName;
                        // The all-audiences entry is shown as the generic filter label rather than
                        // its own name.
                        if (typeName.equals("全部人群"))
                            typeName = "筛选";
                        ((TextView) $(R.id.filter_name)).setText(typeName);
                    }
                    refresh();
                }
            }, mFilterId);
        }
    }

    private void refresh() {
        // Resetting the mode to PULL_FROM_START makes the forced refresh run as a pull-down, which
        // rebuilds the list instead of appending a page.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getRecyclerView().setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 900:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK reply updates the keyword; a cancelled search keeps the
                    // previous keyword and list.
                    mKeyword = data.getStringExtra("Key1");
                    refresh();
                }
                break;
        }
    }
}
