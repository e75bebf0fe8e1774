/*
 * Shows a paged list in a pull-to-refresh RecyclerView, with the adapter and initial data supplied
 * by subclasses. onActivityCreated sets up the recycler and adapter, then calls initUI, then, if
 * autoRefresh is true, starts refreshing after 500 ms. Subclasses call request to get one reused
 * BaseOkHttp object whose callback updates the paging state, fills or clears the adapter and shows
 * an empty view. mPage and mHasNext are shared between request and the optional auto-load-more
 * scroll listener. The decoration and auto-load setters use mRecyclerView, so they only work once
 * initLayout has run, from initUI onward.
 */
package com.ralvomex.xlibs.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 列表基础类
 */
public abstract class MallBaseRecyclerFragment<T> extends MallBaseFragment
        implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2 {


    /**
     * One-based page currently loaded; mPageCount is a page size for subclasses to send and is not
     * read here.
     */
    public int mPage = 1;
    public int mPageCount = 20;
    /**
     * Set from the last successful response and reset by a refresh; the auto-load-more listener
     * only fires while it is true.
     */
    public boolean mHasNext;

    private PullToRefreshRecyclerView mRecyclerView;
    private BaseAdapter<T> mAdapter;

    private boolean mIsAutoLoadMore;  //是否自动加载更多
    /**
     * Created on the first request call and reused by every later call, whatever class is passed
     * then.
     */
    public Object x;

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * initLayout casts R.id.recyclerview to PullToRefreshRecyclerView, so an overriding layout
     * must contain that view.
     */
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(getLayoutId(), container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLayout runs first so initUI already sees the recycler and adapter.
        initLayout();
        initUI();
        if (autoRefresh()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            }, 500);
        }
    }


    /**
     * 初始化基本控件
     */
    private void initLayout() {
        mRecyclerView = (PullToRefreshRecyclerView) $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
        mRecyclerView.setOnRefreshListener(this);

        // A null adapter is allowed: items get no click listener and request then has nowhere to
        // put loaded items.
        mAdapter = initAdapter();
        if (mAdapter != null) {
            mAdapter.setItemClick(this);
            mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        }
    }

    public MallBaseRecyclerFragment setDividerShow() {
        // Each call adds another 1-unit grey divider, so calling this twice draws two.
        RecyclerDivider mItemDecoration = new RecyclerDivider();
        mItemDecoration.setColor(ContextCompat.getColor(mContext, R.color.mall_grey_stroke)).setSize(1);
        mRecyclerView.getRefreshableView().addItemDecoration(mItemDecoration);
        return this;
    }


    public MallBaseRecyclerFragment setSpaceShow(int res, int size) {
        // res is a dip value converted to pixels; size is passed through unchanged.
        getRecyclerView().getRefreshableView().addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(mContext, res), size));
        return this;
    }

    public MallBaseRecyclerFragment setAutoLoadMore() {
        mIsAutoLoadMore = true;
        // Each call adds one more scroll listener, so this should be called once.
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically with direction 1 is false once the list cannot scroll
                // further down, meaning the bottom is reached.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (mHasNext) {
                        // Switching to PULL_FROM_END makes the refresh a load-more at the bottom;
                        // request restores BOTH when it finishes.
                        mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        // Posted so refreshing starts after the scroll callback returns instead of
                        // inside it.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                LogCat.i("出发加载更多");
                                mRecyclerView.setRefreshing(true);
                            }
                        });
                    }
                }
            }
        });
        return this;
    }

    public void loadMoreDone() {
        // Posted to the view's queue, so it runs on the UI thread.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.onRefreshComplete();
                showToast("没有更多");
            }
        });
    }

    /**
     * 初始化Adapter
     */
    protected abstract BaseAdapter<T> initAdapter();

    /**
     * 设置默认数据
     */
    protected abstract void initUI();

    public <X extends BaseOkHttp> X request(final Class<X> clas, final String tishi) {
        // Always a first-page refresh.
        return request(clas, tishi, false);
    }

    /**
     * Shifts the page before the request, then installs a callback that restores the pull mode,
     * ends the refresh indicator and updates the list. For example, with mPage at 3, a load-more
     * sends 4 and a failure brings it back to 3; a refresh sets mPage to 1 and mHasNext to false.
     */
    public <X extends BaseOkHttp> X request(final Class<X> clas, final String tishi, final boolean isLoadMore) {
        if (x == null) {
            try {
                x = JavaReflect.getObject(clas, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The page number changes before the request is sent; a failed load-more rolls mPage back.
        if (isLoadMore)
            mPage++;
        else {
            mHasNext = false;
            mPage = 1;
        }

        ((BaseOkHttp) x).setOnRequestCallback(new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int errorCode, String showText) {
                showToast(showText);
                if (isLoadMore)
                    mPage--;
                if (mIsAutoLoadMore)
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                getRecyclerView().onRefreshComplete();
                // Only a failed first-page load replaces the list with an empty view; a failed
                // load-more keeps the items shown.
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView(showText));
                }
            }

            @Override
            public void onSucsess(Call call, int code, int what, String showText, NetResult netResult) {
                getRecyclerView().onRefreshComplete();
                ArrayList models = netResult.getResultList();
                // Stored before the items are handled, so the scroll listener sees the new value.
                mHasNext = netResult.isHasNext();

                if (!Utils.isEmpty(models)) {
                    getRecyclerView().hideEmptyView();
                    if (getAdapter() == null) {
                        // No adapter was supplied, so there is nowhere to put the items.
                    } else if (isLoadMore) {
                        mAdapter.addItems(models);
                    } else {
                        // A refresh replaces the old items, while a load-more appends to them.
                        getAdapter().clear();
                        getAdapter().addItems(models);
                    }
                } else {
                    if (isLoadMore) {
                        showToast("没有更多了");
                    } else {
                        // An empty first page clears stale items before the empty view with the
                        // caller's hint text is shown.
                        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(showEmptyView(tishi));
                    }
                }
                if (mIsAutoLoadMore)
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
        // Unchecked cast of the shared object to the requested type.
        return (X) x;
    }


    /**
     * Returning true makes onActivityCreated start a refresh 500 ms after setup.
     */
    protected abstract boolean autoRefresh();
}
