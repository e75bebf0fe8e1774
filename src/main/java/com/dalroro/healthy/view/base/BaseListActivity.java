/*
 * A base list screen that sets up a pull-to-refresh list backed by an adapter the subclass
 * supplies, and can start a refresh half a second after creation. Each of the two client factories
 * first sets or advances the page number and then sends a request through getData. Its callback
 * takes back the page number when a load-more fails, replaces or appends the adapter's rows, and
 * then calls initLoadToast. initLoadToast picks which pull directions are allowed and what the
 * footer shows, based on the row count and hasNext. After setAutoLoadMore, reaching the bottom row
 * starts the next page by itself while hasNext holds.
 */
package com.dalroro.healthy.view.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Subclasses supply the adapter, their own UI setup and whether to refresh on open; this class
 * handles paging and the list's refresh state.
 */
public abstract class BaseListActivity<T> extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ALDBaseAdapter<T> adapter;

	public PullToRefreshListView getListView() {
		return listView;
	}

	public ALDBaseAdapter<T> getAdapter() {
		return adapter;
	}

	/**
	 * Called once from initLayout, before initUI, and the adapter it returns is kept and set on
	 * the list.
	 */
	protected abstract ALDBaseAdapter<T> initAdapter();

	protected int getLayoutId(int layoutId) {
		// Any value of zero or below falls back to the default layout; onCreate passes -1, so a
		// subclass must override this method to use another layout.
		return layoutId > 0 ? layoutId : R.layout.ajk_activity_listview;
	}

	protected abstract boolean autoRefresh();

	/**
	 * Created with the activity, so delayed posts run on the looper of the thread that built it.
	 */
	public Handler handler = new Handler();

	protected abstract void initUI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout looks up the list, and initUI runs after so
		// that getListView and getAdapter are already set.
		setContentView(getLayoutId(-1));
		initLayout();
		initUI();

		if (autoRefresh()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setRefreshing(true);
				}
			}, 500);
		}
	}

	private void initLayout() {
		// The layout in use must contain a PullToRefreshListView with this id.
		listView = (PullToRefreshListView) $(R.id.list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setShowIndicator(false);
		adapter = initAdapter();
		listView.setAdapter(adapter);

	}

	/**
	 * Gives the inner ListView a one-pixel divider in the gray stroke color.
	 */
	public void setDividerShow() {
		ColorDrawable dr = new ColorDrawable(getResources().getColor(
				R.color.Gray_stroke));
		getListView().getRefreshableView().setDivider(dr);
		getListView().getRefreshableView().setDividerHeight(1);
	}

	/** true: 表示可以加载更多 */
	private boolean isAutoLoadMore;

	/**
	 * The flag set here changes how both client factories and initLoadToast set the footer, and
	 * listView must already exist, so call this after onCreate.
	 */
	public void setAutoLoadMore() {
		isAutoLoadMore = true;

		getListView().getLoadingLayoutProxy(false, true).setPullLabel("加载完毕");

		getListView().getLoadingLayoutProxy(false, true)
				.setReleaseLabel("加载完毕");

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Positions start at zero, so with 20 rows the last one is showing when
				// getLastVisiblePosition is 19.
				if (view.getLastVisiblePosition() + 1 == totalItemCount) {
					if (hasNext) {
						// Switching to pull-from-end makes the refresh below run on the footer,
						// which is the load-more side.
						getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						getListView().setRefreshing(true);
					}
				}

			}
		});
	}

	/***
	 * @param isLoadMore
	 *            true 表示加载更多
	 * */
	public BasicsHttpClient getBasicHttpClient(final boolean isLoadMore, int type,
			final String erroeToast) {

		// A load-more moves to the next page, and a refresh goes back to page 1 and restores the
		// spinner and label that initLoadToast removes once everything has loaded.
		if (isLoadMore) {
			page++;
		} else {
			page = 1;
			if (isAutoLoadMore) {
				ILoadingLayout endLayout = getListView()
						.getLoadingLayoutProxy(false, true);
				endLayout.setRefreshingLabel(getResources().getString(
						R.string.pull_to_refresh_refreshing_label));
				endLayout.setLoadingDrawable(getResources().getDrawable(
						R.drawable.default_ptr_rotate));
			}
		}
		return getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path,
					String result_code, ALDResult data, String result_data) {
				// Stored before anything else, because the scroll listener and initLoadToast both
				// read it.
				hasNext = data.isHasNext();
				List<T> list = (List<T>) data.getObj();
				// A failed or empty load-more gives back its page number so the next try asks for
				// the same page, for example page 3 going back to 2.
				if (isLoadMore && (!"1".equals(result_code) || StringUtils.isEmpty(list))) {
					page--;
				}
				if ("1".equals(result_code)) {
					if (!StringUtils.isEmpty(list)) {
						// A refresh replaces the rows and a load-more appends them, while an empty
						// but successful refresh keeps the old rows and shows the error instead.
						if (!isLoadMore) {
							adapter.clearItems();
						}
						adapter.addItems(list);
					} else {
						showListErroe(listView, adapter, erroeToast,
								result_code);
					}
					// This runs after the new page is added, so the row count it uses includes
					// this page.
					initLoadToast(
							getString(R.string.base_list_loadDone),
							getString(R.string.base_list_hasLoadAllData));
				} else {
					showListErroe(listView, adapter, erroeToast, result_code);

				}
				// The refresh ends only after the adapter is updated, on both success and error.
				listView.onRefreshComplete();
			}
		}, type);
	}

	/***
	 * @param isLoadMore
	 *            true 表示加载更多
	 * */
	public <U extends BasicsHttpClient> U getHttpClient(final boolean isLoadMore,
			int type, final String erroeToast, Class<U> classes) {

		if (isLoadMore) {
			page++;
		} else {
			page = 1;
			if (isAutoLoadMore) {
				ILoadingLayout endLayout = getListView()
						.getLoadingLayoutProxy(false, true);
				endLayout.setRefreshingLabel(getResources().getString(
						R.string.pull_to_refresh_refreshing_label));
				endLayout.setLoadingDrawable(getResources().getDrawable(
						R.drawable.default_ptr_rotate));
			}
		}
		// Works like getBasicHttpClient with a typed client, but code "0" shows the given toast,
		// other codes show the server's result_data, and initLoadToast runs for every result.
		return getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path,
					String result_code, ALDResult data, String result_data) {
				// Here the refresh ends before the rows change, unlike in getBasicHttpClient.
				listView.onRefreshComplete();

				hasNext = data.isHasNext();
				List<T> list = (List<T>) data.getObj();
				if (isLoadMore && (!"1".equals(result_code) || StringUtils.isEmpty(list))) {
					page--;
				}
				if ("1".equals(result_code)) {
					if (!StringUtils.isEmpty(list)) {
						if (!isLoadMore) {
							adapter.clearItems();
						}
						adapter.addItems(list);
					} else {
						showListErroe(listView, adapter, erroeToast,
								result_code);
					}

				} else if ("0".equals(result_code)) {
					showListErroe(listView, adapter, erroeToast, result_code);
				} else {
					showListErroe(listView, adapter, result_data, result_code);
				}

				initLoadToast(
						getResources().getString(R.string.base_list_loadDone),
						getResources().getString(
								R.string.base_list_hasLoadAllData));
			}
		}, type, classes);
	}

	/**
	 * With the default limit of 10, 7 rows leave only pull-from-start, 10 rows allow both
	 * directions, and more than 40 rows also turn on fast scroll.
	 */
	protected void initLoadToast(String toastMsg, String allLoaded) {

		if (isAutoLoadMore) {
			int totalCount = getAdapter().getAllList().size();
			if (totalCount < pageCountMax()) {
				getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if (totalCount > pageCountMax() * 4) {
					getListView().getRefreshableView().setFastScrollEnabled(
							true);
				}
				getListView().setMode(PullToRefreshBase.Mode.BOTH);
			}

			ILoadingLayout endLayout = getListView().getLoadingLayoutProxy(
					false, true);

			// When nothing is left, every footer label shows allLoaded and the spinner is removed.
			if (!hasNext) {
				endLayout.setPullLabel(allLoaded);
				endLayout.setLoadingDrawable(null);
				endLayout.setRefreshingLabel(allLoaded);
				endLayout.setReleaseLabel(allLoaded);
			} else {
				endLayout.setPullLabel(toastMsg);
				endLayout.setReleaseLabel(toastMsg);
				endLayout.setLoadingDrawable(getResources().getDrawable(
						R.drawable.default_ptr_rotate));
				endLayout.setRefreshingLabel(getResources().getString(
						R.string.pull_to_refresh_refreshing_label));
			}

		} else {
			int totalCount = getAdapter().getAllList().size();
			if (totalCount < pageCountMax()) {
				getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				getListView().setMode(PullToRefreshBase.Mode.BOTH);
			}

		}
	}

	/**
	 * The row count below which pull-up is turned off, and subclasses override it to match their
	 * page size.
	 */
	protected int pageCountMax() {
		return 10;
	}

}
