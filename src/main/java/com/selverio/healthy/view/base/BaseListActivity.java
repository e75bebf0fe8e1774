/*
 * Abstract activity that shows a pull-to-refresh list backed by a subclass-supplied adapter, and
 * pages data into it through two request builders. onCreate sets the layout, wires the list and
 * adapter, calls initUI, and can start a refresh. A refresh sets page to 1 and a load-more raises
 * it, rolling it back when the response fails or brings no items. On success the first page
 * replaces the adapter's items and later pages append. initLoadToast then sets the list's pull
 * mode and footer labels from the item count and hasNext. In auto-load mode, scrolling to the last
 * row starts a pull-from-end refresh while hasNext is true.
 */
package com.selverio.healthy.view.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.library.ILoadingLayout;
import com.selverio.library.PullToRefreshBase;
import com.selverio.library.PullToRefreshListView;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Assigned in initLayout from R.id.list, so it is null until onCreate has run.
     */
    private PullToRefreshListView listView;
    private ALDBaseAdapter<T> adapter;
    public Handler handler = new Handler();

    public PullToRefreshListView getListView() {
        return listView;
    }

    public ALDBaseAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * A positive id is returned as is, otherwise the default layout; onCreate passes -1, so
     * getLayoutId(-1) gives jkjc_activity_listview unless a subclass overrides this.
     */
    protected int getLayoutId(int layoutId) {
        return layoutId > 0 ? layoutId : R.layout.jkjc_activity_listview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initLayout looks up R.id.list.
        setContentView(getLayoutId(-1));
        initLayout();
        initUI();
        // initUI has already run, so subclass state is ready when the delayed setRefreshing(true)
        // fires 500 ms later.
        if (autoRefresh()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                }
            }, 500);
        }
    }

    /**
     * The adapter comes from initAdapter once and is kept in the field, so getAdapter and the
     * result callbacks work on the same instance.
     */
    private void initLayout() {
        listView = $(R.id.list);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setShowIndicator(false);
        adapter = initAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Gives the inner ListView a one-pixel gray divider.
     */
    public void setDividerShow() {
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.jkjc_Gray_stroke));
        getListView().getRefreshableView().setDivider(divider);
        getListView().getRefreshableView().setDividerHeight(1);
    }

    /**
     * Set only by setAutoLoadMore and never cleared here; it switches footer handling in both
     * request builders and in initLoadToast.
     */
    public boolean isAutoLoadMore;

    /**
     * The footer pull and release labels show the finished text until initLoadToast replaces them
     * after a response.
     */
    public void setAutoLoadMore() {
        isAutoLoadMore = true;
        getListView().getLoadingLayoutProxy(false, true).setPullLabel("加载完毕");
        getListView().getLoadingLayoutProxy(false, true).setReleaseLabel("加载完毕");

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows, last visible position 19 plus 1 equals 20, so if hasNext
                // is true the list switches to pull-from-end and starts refreshing.
                if (view.getLastVisiblePosition() + 1 == totalItemCount) {
                    if (hasNext){
                        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        getListView().setRefreshing(true);
                    }
                }
            }
        });
    }

    /*
基础http request
 */
    public BasicsHttpClient getBasicHttpClient(final boolean loadMore, int requestType, final String erroeToast) {
        // page changes before getData is called, so the request is built with the new page number.
        if (loadMore) {
            page++;
        } else {
            page = 1;
            // Restores the footer refreshing label and spinner that initLoadToast clears when
            // there is no next page.
            if (isAutoLoadMore) {
                ILoadingLayout end = getListView().getLoadingLayoutProxy(false, true);
                end.setRefreshingLabel(getResources().getString(R.string.jkjc_pull_to_refresh_refreshing_label));
                end.setLoadingDrawable(getResources().getDrawable(R.drawable.jkjc_default_ptr_rotate));
            }
        }
        // Finishes the refresh only after the adapter and labels are updated. The status toast is
        // set after the items are added, so its count includes this page.
        return getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String errorCode, ALDResult aldResult, String errorMessage) {
                // hasNext is read from every response, including failed ones.
                hasNext = aldResult.isHasNext();
                final List<T> list = (List<T>) aldResult.getObj();
                // Example: page 2 becomes 3 for a load-more; if the code is not "1" or the list is
                // empty it returns to 2, so the next load-more asks for 3 again.
                if (loadMore && (!"1".equals(errorCode) || StringUtils.isEmpty(list))) {
                    page--;
                }
                // "1" marks success; a successful but empty list still goes to showListErroe with
                // the caller's toast.
                if ("1".equals(errorCode)) {
                    if (!StringUtils.isEmpty(list)) {
                        if (!loadMore) {
                            adapter.clearItems();
                        }
                        adapter.addItems(list);
                    } else {
                        showListErroe(listView, adapter, erroeToast, errorCode);
                    }
                    // Here initLoadToast runs only on success; getHttpClient runs it after every
                    // response.
                    initLoadToast(getString(R.string.jkjc_base_list_loadDone), getString(R.string.jkjc_base_list_hasLoadAllData));
                } else {
                    showListErroe(listView, adapter, erroeToast, errorCode);
                }

                listView.onRefreshComplete();

            }
        }, requestType);
    }

    /**
     * @param loadMore    是否加载下一页
     * @param requestType 协议类型
     * @param erroeToast  错误提示
     * @param clazz       自定义http class
     */
    public <U extends BasicsHttpClient> U getHttpClient(final boolean loadMore, int requestType, final String erroeToast, Class<U> clazz) {
        if (loadMore) {
            page++;
        } else {
            page = 1;
            if (isAutoLoadMore) {
                ILoadingLayout end = getListView().getLoadingLayoutProxy(false, true);
                end.setRefreshingLabel(getResources().getString(R.string.jkjc_pull_to_refresh_refreshing_label));
                end.setLoadingDrawable(getResources().getDrawable(R.drawable.jkjc_default_ptr_rotate));
            }
        }

        return getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String errorCode, ALDResult result, String errorMessage) {
                // Here the refresh completes before the adapter and labels are updated.
                listView.onRefreshComplete();
                hasNext = result.isHasNext();
                List<T> list = (List<T>) result.getObj();
                if (loadMore && (!"1".equals(errorCode) || StringUtils.isEmpty(list))) {
                    page--;
                }
                if ("1".equals(errorCode)) {
                    if (!StringUtils.isEmpty(list)) {
                        if (!loadMore) {
                            adapter.clearItems();
                        }
                        adapter.addItems(list);
                    } else {
                        showListErroe(listView, adapter, erroeToast, errorCode);
                    }
                } else if ("0".equals(errorCode)) {
                    showListErroe(listView, adapter, erroeToast, errorCode);
                } else {
                    showListErroe(listView, adapter, errorMessage, errorCode);
                }

                initLoadToast(getResources().getString(R.string.jkjc_base_list_loadDone), getResources().getString(R.string.jkjc_base_list_hasLoadAllData));
            }
        }, requestType, clazz);
    }
    /**
     * Item count at which pulling up to load more is enabled; subclasses may override it.
     */
    protected int pageCountMax() {
        return 10;
    }
    /*
    autoNext status
    title：还有下一页时的拉动提示，LoadAll：已加载全部时的提示
     */
    protected void initLoadToast(String title, String LoadAll) {
        if (isAutoLoadMore) {
            int scrollCount = getAdapter().getAllList().size();
            if (scrollCount >= pageCountMax()){
                if (scrollCount > pageCountMax()*4){
                    getListView().getRefreshableView().setFastScrollEnabled(true);
                }
                getListView().setMode(PullToRefreshBase.Mode.BOTH);
            }else
                getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ILoadingLayout end = getListView().getLoadingLayoutProxy(false, true);
            // With no next page, every footer state shows LoadAll and the spinner is removed.
            if (!hasNext) {
                end.setPullLabel(LoadAll);
                end.setLoadingDrawable(null);
                end.setRefreshingLabel(LoadAll);
                end.setReleaseLabel(LoadAll);
            } else {
                end.setPullLabel(title);
                end.setReleaseLabel(title);
                end.setLoadingDrawable(getResources().getDrawable(R.drawable.jkjc_default_ptr_rotate));
                end.setRefreshingLabel(getResources().getString(R.string.jkjc_pull_to_refresh_refreshing_label));
            }
        } else {
            // Without auto-load only the mode changes; the footer labels are left as they are.
            if (getAdapter().getAllList().size() >= pageCountMax()) {
                getListView().setMode(PullToRefreshBase.Mode.BOTH);
            }else
                getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /**
     * Called in onCreate after the list and adapter are wired.
     */
    protected abstract void initUI();

    /**
     * Called once, from initLayout.
     */
    protected abstract ALDBaseAdapter<T> initAdapter();

    /**
     * Checked once in onCreate to decide whether to start the delayed refresh.
     */
    protected abstract boolean autoRefresh();
}
