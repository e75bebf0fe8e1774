/*
 * Base activity for a pull-to-refresh RecyclerView list whose adapter and UI come from subclasses.
 * onCreate sets the layout, then calls handlerIntent, builds the list, calls initUI, and can start
 * a refresh 500 ms later. Subclasses load pages with request, which lazily creates one BaseOkHttp
 * instance, updates the inherited mPage and mHasNext, and installs a callback that fills or
 * extends the adapter or shows the empty view. setAutoLoadMore switches the pull mode to trigger
 * loading at the list end, and every response switches it back.
 */
package com.ralvomex.xlibs.core;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;

import okhttp3.Call;

public abstract class MallBaseRecyclerActivity<T> extends MallBaseActivity implements OnListItemPartClickListener, PullToRefreshBase.OnRefreshListener2 {
    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }

    private BaseAdapter<T> mAdapter;

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private PullToRefreshRecyclerView mRecyclerView;

    /**
     * Any replacement layout must still contain R.id.recyclerview, because initLayout looks it up.
     */
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // handlerIntent runs before initLayout, so values read from the intent are ready when
        // initAdapter is called; initUI runs once the adapter is set.
        handlerIntent();
        initLayout();
        initUI();
        if (autoRefresh()) {
            // The refreshing state starts after 500 ms, only when the subclass returns true from
            // autoRefresh.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            }, 500);
        }
    }

    private void initLayout() {
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.getRefreshableView().setLayoutManager(initLayoutManager());
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = initAdapter();
        // Item and item-part clicks from the adapter are routed to this activity.
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
    }

    /**
     * 设置分割线显示
     */
    public MallBaseRecyclerActivity setDividerShow() {
        // Adds a 1-unit grey divider and returns this for chaining; it needs mRecyclerView, so
        // call it only after onCreate has run initLayout.
        RecyclerDivider divider = new RecyclerDivider();
        divider.setColor(ContextCompat.getColor(mContext, R.color.mall_grey_stroke)).setSize(1);
        mRecyclerView.getRefreshableView().addItemDecoration(divider);
        return this;
    }

    private boolean mIsAutoLoadMore;

    /**
     * 设置自动加载更多
     */
    public MallBaseRecyclerActivity setAutoLoadMore() {
        // The flag makes each request callback restore Mode.BOTH, undoing the PULL_FROM_END switch
        // made below.
        mIsAutoLoadMore = true;
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 已滑到底部且还有下一页
                if (!ViewCompat.canScrollVertically(recyclerView, 1) && mHasNext) {
                    mRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            LogCat.i("出发加载更多");
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                }
            }
        });
        return this;
    }

    /**
     * 加载更多完成
     */
    public void loadMoreDone() {
        // Posted so the refresh indicator is closed and the toast shown on the view's queue.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.onRefreshComplete();
                showToast("没有更多");
            }
        });
    }

    protected abstract boolean autoRefresh();

    protected abstract BaseAdapter<T> initAdapter();

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected abstract void initUI();

    public void handlerIntent() {
    }

    public OnRequestCallback mOnRequestCallback;
    /**
     * Holds the request object. It is created on the first request call and reused afterwards, so
     * the class passed to later calls is ignored.
     */
    public Object x;

    public <X extends BaseOkHttp> X request(final Class<X> clazz, String noData) {
        return request(clazz, noData, false);
    }

    public <X extends BaseOkHttp> X request(final Class<X> clazz, final String noData, final boolean
            loadMore) {
        if (x == null) {
            try {
                // If creation throws, the stack trace is printed and x stays null.
                x = JavaReflect.getObject(clazz, mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: with mPage at 2, a load-more call asks for page 3, while a refresh resets mPage
        // to 1 and clears mHasNext.
        if (loadMore) {
            mPage++;
        } else {
            mHasNext = false;
            mPage = 1;
        }
        ((BaseOkHttp) x).setOnRequestCallback(new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int type, String info) {
                showToast(info);
                getRecyclerView().onRefreshComplete();
                // A failed refresh shows the error in the empty view. A failed load-more steps
                // mPage back, for example from 3 to 2, so a retry asks for the same page.
                if (!loadMore) {
                    getRecyclerView().setEmptyView(
                            showEmptyView(info));
                } else {
                    mPage--;
                }
                if (mIsAutoLoadMore) {
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onSucsess(Call call, int type, int id, String job, NetResult result) {
                getRecyclerView().onRefreshComplete();
                ArrayList resultList = result.getResultList();
                // mHasNext comes from the server result and is what the auto-load-more scroll
                // listener checks.
                mHasNext = result.isHasNext();
                if (!Utils.isEmpty(resultList)) {
                    getRecyclerView().hideEmptyView();
                    // Load-more appends to the list, while a refresh clears it before adding the
                    // new items.
                    if (loadMore) {
                        mAdapter.addItems(resultList);
                    } else {
                        getAdapter().clear();
                        getAdapter().addItems(resultList);
                    }
                } else {
                    // An empty page on load-more only shows a toast. On a refresh, stale items are
                    // cleared and the noData empty view is shown.
                    if (loadMore) {
                        showToast("没有更多了");
                    } else {
                        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(
                                showEmptyView(noData));
                    }
                }
                if (mIsAutoLoadMore) {
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        // Unchecked cast of the shared instance back to the requested type.
        return (X) x;
    }
}
