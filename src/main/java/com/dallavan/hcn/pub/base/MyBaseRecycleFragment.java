/*
 * Fragment counterpart of the paged list loader, with the page counter managed on the calling
 * thread instead of in the task. getData advances or resets mPage and starts a GetDataTask that
 * sends the caller's parameters unchanged to one of two HTTP APIs. onPostExecute appends or
 * replaces adapter rows, recomputes mHasNext and shows an empty view or a toast. The task is
 * cancelled on destroy and whenever the base class ends loading.
 */
package com.dallavan.hcn.pub.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRecycleFragment<T> extends BaseRecyclerFragment {
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;
    /**
     * Latest task started by getData; cancelled in onDestroy and endLoad.
     */
    protected GetDataTask getDataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    protected void getData(Class pClass, String pServiceId, String pCmd, String pParamName, List<Object> pParam, int httpType, boolean isLoadMore) {
        // For a load-more, nothing is requested once mHasNext is false; otherwise the page
        // advances before the request. A refresh always restarts at page 1.
        if (isLoadMore) {
            if (!mHasNext) {
                showToast("没有更多了");
                getRecyclerView().onRefreshComplete();
                return;
            }
            mPage++;
        } else {
            mPage = 1;
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(pClass, pServiceId, pCmd, pParamName, pParam, httpType, isLoadMore);
    }

    /**
     * If autoRefresh allows it, the list is switched into its refreshing state after a 500 ms
     * delay; hasFirstLoad is set at once, before that delay runs out.
     */
    @Override
    protected void startFirstLoad() {
        if (autoRefresh()) {
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().setRefreshing(true);
                }
            }, 500);
        }
        hasFirstLoad = true;
    }

    @Override
    protected void endLoad() {
        super.endLoad();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            // isLoadMore is kept on the task so onPostExecute knows whether to append or replace.
            // pParam goes to the API as given, and this class never writes mPage into it.
            isLoadMore = (Boolean) params[6];
            List<Object> pList = null;
            if (params[4] == null) {
                pList = new ArrayList<>();
            } else {
                pList = (List<Object>) params[4];
            }
            // An unknown HTTP type returns null, which is reported as a load failure.
            if ((Integer) params[5] == HTTP1) {
                return HttpApi.parserArray((Class) params[0], (String) params[1], (String) params[2], (String) params[3], pList);
            } else if ((Integer) params[5] == HTTP2) {
                return HttpApi2.parserArray((Class) params[0], (String) params[1], (String) params[2], (String) params[3], pList);
            } else {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<T>> msg) {
            getRecyclerView().onRefreshComplete();
            // Marks the first load as done even when the request failed.
            hasFirstLoad = true;
            if (msg != null) {
                if (msg.statue == 1) {
                    if (msg.list != null && msg.list.size() > 0) {
                        getRecyclerView().hideEmptyView();
                        // Paging ends once the rows requested so far reach the server count: page
                        // 2 of 10 against a count of 20 gives 20 >= 20, so there is no next page.
                        mHasNext = (mPage * mPageCount >= msg.count) ? false : true;
                        if (!isLoadMore) {
                            getAdapter().clear();
                        }
                        // New rows are appended after the existing ones; on a refresh the adapter
                        // was cleared just before.
                        getAdapter().addItems(dealList(msg.list));
                    } else {
                        mHasNext = false;
                        if (isLoadMore) {
                            showToast("没有更多了");
                            // An empty load-more page returns before the pull mode is touched.
                            return;
                        } else {
                            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                                getAdapter().clear();
                            }
                            getRecyclerView().setEmptyView(showEmptyView("暂无相关数据"));
                        }
                    }
                    // Both pull directions are enabled only after a successful response, when auto
                    // load-more is on.
                    if (mIsAutoLoadMore) {
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (isLoadMore) {
                        // Rolls back the page advanced in getData, so a retry requests the same
                        // page.
                        mPage--;
                    }
                    showToast(msg.message);
                    if (!isLoadMore) {
                        getRecyclerView().setEmptyView(showEmptyView(msg.message));
                    }
                }
            } else {
                // A null result comes from a failed request or an unknown HTTP type; it gets a
                // generic failure message.
                if (isLoadMore) {
                    mPage--;
                }
                showToast("加载失败");
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView("加载失败"));
                }
            }
        }
    }


    /**
     * Hook for subclasses to adjust each page before it is added; returns the list unchanged by
     * default.
     */
    public List<T> dealList(List<T> list) {
        return list;
    }
}
