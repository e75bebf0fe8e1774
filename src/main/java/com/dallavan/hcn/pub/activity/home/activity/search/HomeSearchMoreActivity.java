/*
 * Searches one resource type by keyword and shows the results as a paged list with pull-to-refresh
 * and load-more. The keyword and queryType come from the launching intent, and a non-null keyword
 * starts a search at once. Later searches start from the keyboard search action, the pull-down
 * refresh, the load-more footer and its error retry, or a tap on the loading-state layout. Every
 * path ends in search(), which runs a SearchTask. The task reads the current key, queryType and
 * pageNo fields, posts them to the server, and on the main thread replaces the list for page 1,
 * appends to it, or shows an empty or error view.
 */
package com.dallavan.hcn.pub.activity.home.activity.search;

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
import com.dallavan.hcn.pub.activity.home.adpter.searchmore.SearchMoreHomeAdapter;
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
import java.util.Map;

public class HomeSearchMoreActivity extends XBaseActivity {

    /**
     * Sent as the queryType request parameter and read from the intent only once.
     */
    private String queryType;
    /**
     * Keyword sent with each request; it changes only when the search action fires, so typing
     * alone does not change what a retry or load-more requests.
     */
    private String key;
    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    private RecyclerView recyclerview;
    /**
     * Most recently started search; onDestroy cancels only this one.
     */
    private SearchTask task;
    TextView delete;
    /**
     * Wraps the adapter to add a footer, and loadView's state after each page decides whether more
     * pages are requested.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    private LinearLayout loadLay;
    private PtrFrameLayout frame;
    private SearchMoreHomeAdapter mHomeSearchMoreAdapter;
    LayoutInflater mLayoutInflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_more_search);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The extras "content" and "queryType" may be null.
        key = getIntent().getStringExtra("content");
        queryType = getIntent().getStringExtra("queryType");
        // findView must run before initPtrFrameLayout and setClick, which use the frame, views and
        // adapter it creates.
        findView();

        initPtrFrameLayout();

        setClick();

        // A keyword in the intent triggers a search with whatever pageNo the superclass holds;
        // without one the screen waits for input.
        if (key!=null){
            edt_appoint_search.setText(key);
            search();
        }
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search action, which the editor action listener in setClick
        // handles.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // initPtrFrameLayout, which runs afterwards, replaces this helper.
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mHomeSearchMoreAdapter = new SearchMoreHomeAdapter();

        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry after a load-more failure reissues the same page, since pageNo is not
                // changed here.
                search();
            }
        });

        mLoadMoreWrapper = new LoadMoreWrapper<>(mHomeSearchMoreAdapter);

        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when loadView.canLoad() is true, so a refused request
                // leaves the page number as it was.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        // The RecyclerView gets the wrapper, not the raw adapter, so every later refresh notifies
        // mLoadMoreWrapper.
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
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is visible exactly while the field holds text.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing only empties the field; key and the shown results stay until the next
                // search.
                edt_appoint_search.setText("");

            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {

                // Runs for any editor action, not only search, and hides the keyboard even when
                // nothing is searched.
                hideKeyboard();
                key = edt_appoint_search.getText().toString();

                // A blank keyword consumes the action without touching history or results.
                if (TextUtils.isEmpty(key))
                    return true;
                // Records the non-empty keyword in LocalDataUtil's key history before the search
                // starts.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                // a new keyword starts again from the first page
                pageNo = 1;
                search();
                return true;
            }
        });

    }


    private void search() {
        // Each call creates a new task because an AsyncTask instance can run only once; earlier
        // tasks are not cancelled here.
        task = new SearchTask();
        task.execute();
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            HomeSearchMoreActivity.this.showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... strings) {
            // The API takes a list of arguments, here one map of string parameters; numbers and
            // coordinates become strings by concatenation.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("areaCode", "");
            // pageNo, key and queryType are read when the task runs, so callers must set them
            // before calling search().
            map.put("pageNo", pageNo + "");
            map.put("longitude", LocalDataUtil.getInstance().getlongitude() + "");
            map.put("pageSize", pageSize + "");
            map.put("queryType", queryType);
            map.put("keyword", key);
            map.put("latitude", LocalDataUtil.getInstance().getlatitude() + "");
            list.add(map);
            // Calls searchTypeResource on the hcn.hospitalResourceManager service and parses the
            // reply into HomeSearchVo entries.
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest",
                    "hcn.hospitalResourceManager", "searchTypeResource",list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            super.onPostExecute(result);
            HomeSearchMoreActivity.this.closeLoadingDialog();
           // A null result shows the error view and a toast, a statue other than 1 shows the error
           // view, and statue 1 fills, extends or empties the list; every branch calls
           // refreshComplete so the pull-down header closes.
           if (result!=null){
               if (result.statue == 1){
                   refreshComplete();
                   if (result!=null&&result.list!=null&&result.list.size()>0&&result.list.get(0)!=null){
                       viewHelper.restore();
                       // A page shorter than pageSize sets footer state 3, otherwise 1: with
                       // pageSize 10, 7 items give 3 and 10 give 1, and an empty data list also
                       // gives 3.
                       loadView.setState(result.list.get(0).getData().size() < pageSize ? 3 : 1);
                       // Page 1 replaces the rows, as after a new keyword or a pull-down refresh;
                       // later pages append.
                       if (pageNo == 1) {
                           mHomeSearchMoreAdapter.setDatas(result.list.get(0).getData());
                       } else {
                           //上拉加载更多
                           mHomeSearchMoreAdapter.addDatas(result.list.get(0).getData());
                       }
                       mLoadMoreWrapper.notifyDataSetChanged();
                   }else if (pageNo > 1){
                       loadView.setState(3);
                       mLoadMoreWrapper.notifyDataSetChanged();
                   }else{
                       // With no result entry on page 1, the old rows are cleared before the empty
                       // view is shown.
                       mHomeSearchMoreAdapter.clear();
                       mLoadMoreWrapper.notifyDataSetChanged();
                       showEmptyView(createView());
                   }
               }else{
                   refreshComplete();
                   showErrorView();
               }

           }else {
               refreshComplete();
               showErrorView();
               Toast.makeText(baseContext,"请求失败",Toast.LENGTH_SHORT).show();
           }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);

    }
    /**
     * Text drawn by the pull-down header; it is drawn again each time the header resets.
     */
    String loadingText = "Loading...";
    public void initPtrFrameLayout() {
        // Without a frame, pull-to-refresh is not set up, but the loading-state helper below still
        // is.
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);
            if (frame != null) {
                frame.addPtrUIHandler(new PtrUIHandler() {
                    @Override
                    public void onUIReset(PtrFrameLayout frame) {
                        // The only handler with work: it redraws the header text when the frame
                        // returns to rest.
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
                // The header is also registered as a UI handler so it follows the pull progress.
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A pull starts a refresh only when the library's default check finds the
                        // content can be pulled down.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        onRefresh();
                    }
                });
            }
        }
        //加载状态视图,点击重新搜索
        View loadlayout = findViewById(R.id.loadLay);
        if (loadlayout != null) {
            // Replaces the helper made in findView, so a tap on the loading-state view reruns
            // search() with the current key and page.
            viewHelper = new LoadViewHelper(loadlayout);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
    }
    // 空数据的视图
    private View createView() {
        // A new view with no parent is inflated for each empty result.
        View view = View.inflate(baseContext, R.layout.infate_view_empty,
                null);
        TextView view_tv = (TextView) view.findViewById(R.id.textViewMessage);
        view_tv.setText("暂无您所需的信息");
        return view;
    }
    public void refreshComplete() {
        // Does nothing when the layout had no frame.
        if (frame != null) {
            frame.refreshComplete();
        }
    }
    public void onRefresh() {
        // A pull-down refresh reloads from page 1, so onPostExecute replaces the list instead of
        // appending.
        pageNo = 1;
        search();
    }
}
