/*
 * Shows a paged, pull-to-refresh list of consultation search results for the keyword and query
 * type passed in by the starting Intent, and lets the user search again from the box at the top.
 * The initial keyword, the keyboard action, pull-down refresh, load-more and the retry views each
 * set pageNo as needed and then call search(), which runs a fresh SearchTask. The task sends
 * pageNo, pageSize, the keyword and location to the server. On the main thread it either replaces
 * the adapter data (page 1) or appends to it, then notifies the LoadMoreWrapper around the
 * adapter.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchmore.SearchMoreHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  更多列表
 */
public class OnLineConsultSearchMoreActivity extends XBaseActivity {


    private ImageView iv_back;
    private ImageView iv_clear;
    private EditText edt_appoint_search;
    private LinearLayout loadLay;
    private RecyclerView recyclerview;
    private SearchMoreHomeAdapter mHomeSearchMoreAdapter;

    /**
     * Current search keyword, read by SearchTask on its background thread; it comes first from the
     * "content" extra and afterwards from the search box on each editor action.
     */
    private String key;

    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Footer at the end of the list; its state decides whether a load-more request runs (canLoad)
     * and what the footer shows.
     */
    private LoadMoreView loadView;
    private PtrFrameLayout frame;
    /**
     * Holds only the most recently started search task; onDestroy hands this one to AsyncTaskUtil
     * for cancellation.
     */
    private SearchTask task;
    LayoutInflater mLayoutInflater;

    /**
     * Query type from the "queryType" Intent extra, sent unchanged with every request.
     */
    private String queryType;

    /**
     * Text drawn by the pull-to-refresh StoreHouseHeader; it is set again on each UI reset.
     */
    String loadingText = "Loading...";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        key = getIntent().getStringExtra("content");
        queryType = getIntent().getStringExtra("queryType");
        findView();
        initPtrFrameLayout();
        setClick();
        // A null keyword skips the automatic first search, leaving the list empty until the user
        // searches.
        if (key != null) {
            // setClick has already registered the TextWatcher, so setting the text here also makes
            // the clear icon visible.
            edt_appoint_search.setText(key);
            search();
        }
    }

    TextView delete;

    @Override
    public void findView() {
        iv_back = findViewById(R.id.iv_back);
        iv_clear = findViewById(R.id.iv_clear);
        delete = findViewById(R.id.delete);
        edt_appoint_search = findViewById(R.id.edt_appoint_search);
        // Puts a search action on the soft keyboard; the editor action listener set in setClick
        // handles it.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        loadLay = findViewById(R.id.loadLay);
        frame = findViewById(R.id.ptrFrameLayout);
        // initPtrFrameLayout later replaces this helper with one on the same layout that also
        // reruns the search on click.
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mHomeSearchMoreAdapter = new SearchMoreHomeAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        // On a load error the footer calls search() without changing pageNo, so the same page is
        // requested again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        // The wrapper, not the adapter, is set on the RecyclerView, so every data change is
        // followed by notifying the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<>(mHomeSearchMoreAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only while the footer reports it can load;
                // SearchTask.onPostExecute sets the footer state from the size of the last page.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible exactly while the box holds text.
                if (s.length() > 0)
                    iv_clear.setVisibility(View.VISIBLE);
                else
                    iv_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the box and hides the icon through the watcher; key and
                // the shown results stay as they were.
                edt_appoint_search.setText("");
            }
        });

        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action id, not only IME_ACTION_SEARCH.
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                // An empty box consumes the action without searching, so the previous results stay
                // on screen.
                if (TextUtils.isEmpty(key))
                    return true;
                // The keyword is saved to the local search history before the request starts.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                // a new keyword starts again from the first page
                pageNo = 1;
                search();
                return true;
            }
        });
    }

    private void search() {
        // A new AsyncTask is created on each call because an AsyncTask instance can execute only
        // once.
        task = new SearchTask();
        task.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    public void initPtrFrameLayout() {
        if (frame != null) {
            // The header draws loadingText while the list is pulled down, padded 15dp from the
            // top.
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);
            if (frame != null) {
                frame.addPtrUIHandler(new PtrUIHandler() {
                    @Override
                    public void onUIReset(PtrFrameLayout frame) {
                        // Re-initialises the header text after each reset so it is drawn again on
                        // the next pull.
                        header.initWithString(loadingText);
                    }

                    @Override
                    public void onUIRefreshPrepare(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshBegin(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshComplete(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

                    }
                });
                frame.setHeaderView(header);
                // The header is also registered as a UI handler so it receives the pull and
                // refresh callbacks.
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A pull starts a refresh only when the list content is scrolled to its
                        // top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // A pull-down refresh restarts from page 1 through onRefresh.
                        onRefresh();
                    }
                });
            }
        }
        View load = findViewById(R.id.loadLay);
        if (load != null) {
            // A click on this helper reruns search() with the current pageNo.
            viewHelper = new LoadViewHelper(load);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
    }

    /**
     * Builds the empty-state view shown when the first page returns no items.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView tv = (TextView) view.findViewById(R.id.textViewMessage);
        tv.setText("暂无您所需的信息");
        return view;
    }

    public void refreshComplete() {
        if (frame != null) {
            // Ends the pull-to-refresh animation; SearchTask calls it on every outcome, whether
            // success, failed status or null result.
            frame.refreshComplete();
        }
    }

    public void onRefresh() {
        pageNo = 1;
        search();
    }


    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog appears for every request, including load-more and refresh.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... params) {
            // The request body is a list holding one map of parameters, passed to
            // HttpApi2.parserArray with the service name and method.
            ArrayList<Object> list = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("areaCode", "");
            // pageNo and pageSize are read on the background thread at the moment the request is
            // built.
            map.put("pageNo", "" + pageNo);
            map.put("longitude", "" + LocalDataUtil.getInstance().getlongitude());
            map.put("pageSize", "" + pageSize);
            map.put("queryType", queryType);
            map.put("keyword", key);
            map.put("latitude", "" + LocalDataUtil.getInstance().getlatitude());
            map.put("consultFlag","1");
            list.add(map);
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest", "hcn.hospitalResourceManager", "searchTypeResource", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // statue 1 is the only value treated as success; any other value ends the refresh
                // and shows the error view.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result != null && result.list != null && result.list.size() > 0 && result.list.get(0) != null) {
                        viewHelper.restore();
                        // 3: no more pages, 1: more can be loaded
                        loadView.setState(result.list.get(0).getData().size() < pageSize ? 3 : 1);
                        if (pageNo == 1) {
                            // Page 1 replaces earlier results, so a new keyword or a refresh never
                            // mixes with the old list.
                            mHomeSearchMoreAdapter.setDatas(result.list.get(0).getData());
                        } else {
                            mHomeSearchMoreAdapter.addDatas(result.list.get(0).getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page keeps the earlier pages and marks the end of the list.
                        loadView.setState(3);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list and shows the empty view.
                        mHomeSearchMoreAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                // A null result is handled like a failed status but also shows a short toast.
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
