/*
 * Searches one hospital's queue list by keyword and shows the matches in a paged list. onCreate
 * reads the hospital from the "org" extra, wires the views and runs a first search with the empty
 * keyword. The editor's search action stores the keyword, saves it to history and restarts from
 * page 1. Every request goes through search(), which starts a new SearchTask. The task reads the
 * shared key, pageNo and pageSize fields in the background, then replaces the list when pageNo is
 * 1 and appends to it otherwise.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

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
import com.dallavan.hcn.pub.activity.home.adpter.quene.AllHosAdpter;
import com.dallavan.hcn.pub.activity.home.adpter.searchmore.SearchMoreHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosMainVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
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
import java.util.List;
import java.util.Map;

public class QueueSearchActivity extends XBaseActivity {
    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    /**
     * Sent as the "query" parameter. It starts empty, so the request from onCreate carries an
     * empty query, and it changes only when the search action fires.
     */
    private String key = "";//关键词
    /**
     * Text drawn by the pull-to-refresh header, set again on every UI reset so the header shows
     * the same string each time.
     */
    String loadingText = "Loading...";
    private RecyclerView recyclerview;
    LayoutInflater mLayoutInflater;
    private AllHosAdpter mAllHosAdpter;
   private LoadMoreWrapper mLoadMoreWrapper;
   private LoadMoreView loadView;
    private PtrFrameLayout frame;
    private LinearLayout loadLay;
    private SearchMoreHomeAdapter mHomeSearchMoreAdapter;
    TextView delete;
    /**
     * Hospital passed in by the launching screen. Its orgId becomes hospitalCode in every request,
     * so it must be in the intent before onCreate calls search().
     */
    private PMSelectHospitalVo orgVo;
    private String queryType;

    /**
     * Holds only the most recently started task; each search() overwrites it, and onDestroy
     * cancels whatever it points to.
     */
    private SearchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // Read before findView and search because the first request needs orgId.
        orgVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("org");
        findView();
        setClick();
        search();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        delete= (TextView) findViewById(R.id.delete);

        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search key, whose press reaches the editor action listener set
        // in setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // Wraps the loading area; it is restored whenever a non-empty page arrives.
        viewHelper = new LoadViewHelper(loadLay);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        //内容
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        mAllHosAdpter = new AllHosAdpter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
              // A retry sends the same pageNo again, because only the load-more listener advances
              // it.
              search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mAllHosAdpter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    // Incremented before search() so the new task reads the next page number; from
                    // page 2 the next request carries pageNo 3.
                    pageNo++;
                    search();
                }
            }
        });
        // The wrapper, not the inner adapter, is attached, so change notifications go through
        // mLoadMoreWrapper.
        recyclerview.setAdapter(mLoadMoreWrapper);
    }


    private void setClick() {
        //返回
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
                // The clear icon is visible only while the field holds text.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Emptying the field hides the clear icon through the watcher above, but key keeps
                // its old value until the next search action.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                // Runs for any editor action, whatever the actionId.
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    // key has already been set to the empty text here, so a later load-more or
                    // retry sends an empty query.
                    return true;
                }
                // Stores the keyword in local history before the request starts.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(),baseContext,12);

                // pageNo is reset here, so a new keyword is always requested from page 1.
                pageNo = 1;
                search();
                return true;
            }
        });
    }

    private void search() {
        // A fresh AsyncTask is needed for each request because one instance can be executed only
        // once.
        task = new SearchTask();
        task.execute();
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<AllHosMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for every request, load-more pages included, and closed first in onPostExecute
            // whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AllHosMainVo> doInBackground(String... params) {
            // The request body is a one-element list holding the parameter map; numbers are turned
            // into strings with + "".
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();

            map.put("hospitalCode", orgVo.orgId);
            map.put("query", key);
            map.put("pageSize", pageSize + "");
            map.put("pageNo", pageNo + "");

            list.add(map);
            // A null model is treated in onPostExecute as a failed request.
            ResultModel<AllHosMainVo> model = HttpApi.parserData(AllHosMainVo.class, "*.jsonRequest", "hcn.hospitalQueueService", "queryHosptialQueueList", list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<AllHosMainVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Only statue 1 counts as success; any other value shows the error view and the
                // server's message.
                if (result.statue == 1) {
                    if (result.data != null && result.data.getData() != null && result.data.getData().size() > 0) {
                        viewHelper.restore();

                        // a short page means there is nothing more to load
                        loadView.setState(result.data.getData().size() < pageSize ? 3 : 1);

                        // Page 1 comes from a new keyword or a refresh and replaces the list;
                        // later pages are appended.
                        if (pageNo == 1) {
                            mAllHosAdpter.setDatas(result.data.getData());
                        } else {

                            mAllHosAdpter.addDatas(result.data.getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page only ends paging and keeps the loaded items.
                        loadView.setState(3);
                    } else {
                        // An empty first page clears the whole list and shows the empty view.
                        mAllHosAdpter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());

                    }
                } else {

                    showErrorView();
                    showToast(result.message);
                }
            } else {

                showErrorView();
                // A null result gets a fixed toast, because there is no server message to show.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }


    /**
     * Sets up pull-to-refresh with a text header and rebuilds viewHelper around the loading area
     * with a click-to-retry listener. A pull calls search() with the current pageNo and key.
     */
    public void initPtrFrameLayout() {
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);
            if (frame != null) {
                frame.addPtrUIHandler(new PtrUIHandler() {
                    @Override
                    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
                        // Rebuilds the header text after each reset so the next pull draws it
                        // again.
                        header.initWithString(loadingText);
                    }

                    @Override
                    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

                    }

                    @Override
                    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

                    }

                    @Override
                    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

                    }

                    @Override
                    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PtrIndicator ptrIndicator) {

                    }
                });
                frame.setHeaderView(header);
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // Allows a pull only when the content is scrolled to its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // pageNo is not reset on this path; onRefresh is the path that resets it
                        // to 1.
                        search();
                    }
                });
            }

        }
        View loadingView = findViewById(R.id.loadLay);
        if (loadingView != null) {
            // Replaces the helper created in findView, so clicks on the loading area retry the
            // search.
            viewHelper = new LoadViewHelper(loadingView);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
    }


    /**
     * Inflates a new empty view with a fixed message on each call, so no view instance is shared
     * between displays.
     */
    private View createView() {
        View emptyView = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView emptyTextMsg = (TextView) emptyView.findViewById(R.id.textViewMessage);
        emptyTextMsg.setText("暂无您所需的信息");
        return emptyView;
    }


    public void refreshComplete() {
        if (frame != null) {
            // The null check covers a layout without the pull-to-refresh frame.
            frame.refreshComplete();
        }
    }

    public void onRefresh() {
        // Resets to the first page while keeping the current keyword.
        pageNo = 1;
        search();
    }
}
