/*
 * Base screen that loads paged list data in the background and feeds it to a pull-to-refresh
 * recycler list. getData starts a GetDataTask, which bumps or resets mPage, writes that page into
 * the request map and calls one of two HTTP APIs. onPostExecute then updates the adapter, mHasNext
 * and the empty view. The task shares mPage and mHasNext with the base class, and the activity
 * cancels the latest task when it is destroyed.
 */
package com.dallavan.hcn.pub.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyBaseRecycleActivity<T> extends BaseRecyclerActivity {
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;
    /**
     * Most recent task started by getData, kept so onDestroy can cancel it.
     */
    MyBaseRecycleActivity<T>.GetDataTask getDataTask;

    public void getData(Class pClass, String pServiceId, String pCmd, String pParamName, List<Object> pParam, int httpType, boolean isLoadMore) {
        // A fresh load always runs; a load-more runs only while the previous response said more
        // pages exist, otherwise the refresh spinner is stopped with a toast.
        if (!isLoadMore || mHasNext) {
            getDataTask = new GetDataTask();
            getDataTask.execute(pClass, pServiceId, pCmd, pParamName, pParam, httpType, isLoadMore);
        } else {
            showToast("没有更多了");
            getRecyclerView().onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            // Arguments are positional, in getData's order: 0 class, 1 service id, 2 cmd, 3 param
            // name, 4 param list, 5 HTTP type, 6 load-more flag.
            isLoadMore = (Boolean) params[6];
            if (isLoadMore) {
                mPage++;
            } else {
                // Cleared during a refresh so no load-more can run until this response recomputes
                // it.
                mHasNext = false;
                mPage = 1;
            }
            List<Object> pList = null;
            if (params[4] == null) {
                pList = new ArrayList<>();
            } else {
                pList = (List<Object>) params[4];
            }
            //添加分页参数
            if (!pList.isEmpty() && pList.get(0) instanceof Map) {
                // The page is injected only when the first parameter is a map that already holds a
                // non-null pageNo; on the third load-more, for example, pageNo becomes 3.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) pList.get(0);
                if (hashMap.get("pageNo") != null) {
                    hashMap.put("pageNo", mPage);
                }
            }
            // Any HTTP type other than HTTP1 or HTTP2 yields null, which onPostExecute treats as a
            // failure.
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
            if (msg != null && msg.statue == 1) {
                if (msg.list != null && msg.list.size() > 0) {
                    getRecyclerView().hideEmptyView();
                    // For example, with page 2, 10 per page and a count of 25, 20 < 25 so more
                    // pages exist; on page 3, 30 >= 25 ends paging.
                    mHasNext = (mPage * mPageCount >= msg.count) ? false : true;
                    if (!isLoadMore) {
                        getAdapter().clear();
                    }
                    // The current adapter items are placed ahead of the new page and everything is
                    // re-added, so dealList sees the combined list; after a refresh the adapter
                    // was just cleared.
                    msg.list.addAll(0, getAdapter().getList());
                    getAdapter().clear();
                    getAdapter().addItems(dealList(msg.list));
                } else {
                    mHasNext = false;
                    if (isLoadMore) {
                        showToast("没有更多了");
                        // Returning here leaves the pull mode unchanged.
                        return;
                    } else {
                        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(showEmptyView("暂无数据"));
                    }
                }
                if (mIsAutoLoadMore) {
                    mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                // Undoes the increment made in doInBackground so the next load-more asks for the
                // same page again.
                if (isLoadMore) {
                    mPage--;
                }
                if (msg != null) {
                    showToast(msg.message);
                }
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView(msg != null ? msg.message : "暂无数据"));
                }
            }
        }
    }


    /**
     * Subclass hook to filter or transform rows before they reach the adapter; returns the list
     * unchanged by default.
     */
    public List<T> dealList(List<T> list) {
        return list;
    }
}
