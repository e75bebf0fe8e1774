/*
 * Searches medicines by keyword and lists the results page by page. The keyword can come from the
 * "mark" intent extra, the search box, or a tapped history entry. It is sent with pageNo and
 * pageSize to the queryMedicationsByKey RPC by a GetDataTask, and the results fill a RecyclerView
 * wrapped in a LoadMoreWrapper. The mark and pageNo fields are shared between the UI callbacks and
 * the task: a new keyword resets pageNo to 1, so the first page replaces the list and later pages
 * append to it. onCreate must call findView before setClick and showKeyHistory, because both use
 * the views that findView looks up.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.SearchMoreYpkAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

public class YpkSearchMoreMedicineAcitivty extends BaseActivity {

    /**
     * Launch mode read from the "type" extra, defaulting to 0. A value of 1 hides lay and changes
     * what tapping a result does.
     */
    private int type;
    /**
     * Keyword for the current search, sent as the first RPC parameter. It is null unless the
     * intent supplies it or the user searches.
     */
    String mark;
    private ImageView iv_back;
    private ImageView iv_clear;
    private EditText edt_appoint_search;
    private TextView tv_name,tv_cancel;
    private LinearLayout lay;
    private RecyclerView recyclerview;
    private InputMethodManager imm;
    private SearchMoreYpkAdapter ypkadapter;
    /**
     * Holds only the most recent task, because each search() overwrites it. onDestroy cancels that
     * task.
     */
    private GetDataTask task;
    protected int pageNo = FIRST_PAGE;
    /**
     * This is a compile-time constant, so pageNo can use it as an initializer even though it is
     * declared below.
     */
    protected static final int FIRST_PAGE = 1;
    protected int pageSize = 10;
    /**
     * Read from the "remark" extra and only consulted when type is 1. It chooses between opening
     * the detail screen and returning the drug to the caller.
     */
    private Boolean remark;
    private LinearLineWrapLayout medicine;
    private TextView delete;
    LayoutInflater mLayoutInflater;
    private LinearLayout lay_his;
    //加载更多
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search_more);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        type = getIntent().getIntExtra("type", 0);
        mark = getIntent().getStringExtra("mark");
        remark=getIntent().getBooleanExtra("remark",false);
        findView();
        setClick();
        showKeyHistory();
        // The first search starts only when the launching intent supplied a keyword.
        if(mark!=null)
        {
            search();
        }
    }

    public void showKeyHistory() {
        // The 11 here must match the key used by addToKeyHistory and removeAllKeys, so that all
        // three work on the same history list.
        List<String> list = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 11);
        if (list != null && list.size() != 0) {
            lay_his.setVisibility(View.VISIBLE);
            setView(list);
        } else {
            lay_his.setVisibility(View.GONE);
        }
    }

    private void setView(List<String> list) {
        medicine.removeAllViews();
        // Each history cell gets a quarter of the screen width less 18dp. For example, on a 1080px
        // screen where 18dp converts to 54px, (1080 - 54) / 4 = 256 after integer division.
        int page = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 18)) / 4;
        for (final String key : list) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
            AutoScaleTextView textView = (AutoScaleTextView) view.findViewById(R.id.text);
            textView.setText(key);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires the TextWatcher, which shows iv_clear and calls
                    // hideView before the search starts.
                    edt_appoint_search.setText(key);
                    mark=key;
                    // Resetting to the first page makes onPostExecute replace the list rather than
                    // append to it.
                    pageNo = FIRST_PAGE;
                    search();
                }
            });
            view.setLayoutParams(new ViewGroup.LayoutParams(page, ViewGroup.LayoutParams.WRAP_CONTENT));
            medicine.addView(view);
        }
    }

    private void search() {
        task=new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his=(LinearLayout)findViewById(R.id.lay_his);
        medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search action, which is handled by the OnEditorActionListener
        // in setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        lay=(LinearLayout)findViewById(R.id.lay);
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        tv_name.setText("药品库");
        if (type == 1) {
            lay.setVisibility(View.GONE);
        }
        // The adapter starts with no data. Rows arrive later through setDatas or addDatas in
        // onPostExecute.
        ypkadapter = new SearchMoreYpkAdapter(this,R.layout.item_storage_medicine,null);
        RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.divider2bg,R.dimen.dp0_6,R.dimen.dp0,R.dimen.dp0);
        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry re-runs the search with the current pageNo, so the page that failed is
                // requested again.
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(ypkadapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad gates paging on the footer state set in onPostExecute. After a short
                // page (state 3), no further pages are requested.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        ypkadapter.setOnItemClickListener(onItemClickListener);
    }

    private void setClick() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Typing any character hides the history panel through hideView. Clearing the box back to
        // empty shows the stored history again.
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence keyword, int start, int before, int count) {
                if (keyword.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    showKeyHistory();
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
            public void onClick(View v) {
                // Emptying the box fires onTextChanged with length 0, which re-reads the history
                // and hides this clear button.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard is hidden for every editor action, even when the box is empty.
                hidekybroad();
                mark=edt_appoint_search.getText().toString();
                // An empty keyword starts no search and saves nothing to history. Only a non-empty
                // one is stored and searched from page 1.
                if (TextUtils.isEmpty(mark)) {
                } else {
                    LocalDataUtil.getInstance().
                            addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 11);
                    pageNo = FIRST_PAGE;
                    search();
                }
                // Returning true consumes the action in every case.
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history under key 11 and hides the panel without waiting for a
                // new showKeyHistory call.
                LocalDataUtil.getInstance().removeAllKeys(11);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    MultiItemTypeAdapter.OnItemClickListener onItemClickListener=new MultiItemTypeAdapter.OnItemClickListener<DrugVo>() {
        @Override
        public void onItemViewClick(View parent, ViewHolder holder, DrugVo vo, int position,int type) {
            switch (parent.getId()) {
                case R.id.llItem:
                    // Only the llItem click is handled. Any other view id falls through the switch
                    // and does nothing.
                    if (YpkSearchMoreMedicineAcitivty.this.type==1){
                        if (remark){
                            Intent intent=new Intent(baseContext,NewDrugDetailActivity.class);
                            intent.putExtra("vo",vo);
                            intent.putExtra("add",remark);
                            startActivity(intent);
                        }else {
                            // The incoming intent is reused as the result, so the caller receives
                            // its own extras back along with the chosen DrugVo.
                            Intent intent=getIntent();
                            intent.putExtra("DrugVo",vo);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }else {
                        Intent intent=new Intent(baseContext,NewDrugDetailActivity.class);
                        intent.putExtra("vo",vo);
                        startActivity(intent);
                        // In the default mode this screen closes after opening the detail screen.
                        // In type 1 with remark set, it stays open underneath.
                        finish();
                    }
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup view, View parent, ViewHolder holder, List<DrugVo> list,int type) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DrugVo> list, int position) {

        }
    };

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown for every page, including load-more requests, and
            // onPostExecute always closes it.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            // The order of these values is the positional argument order of queryMedicationsByKey:
            // keyword, page number, page size.
            List<Object> list = new ArrayList<Object>();
            list.add(mark);
            list.add(pageNo);
            list.add(pageSize);
            // The fields are read when the task runs, so each task uses the mark and pageNo set
            // just before search() was called.
            return HttpApi.parserData(
                    CycloSearchVo.class, "*.jsonRequest", "ckb.medicationRpcServer",
                    "queryMedicationsByKey", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (null == result.data) {
                        // A success response with no data empties the list and sets the footer to
                        // state 3, the same state a short page gets.
                        loadView.setState(3);
                        ypkadapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }else {
                        // Any result with data hides the history panel. If medications is null,
                        // nothing else changes.
                        lay_his.setVisibility(View.GONE);
                        if (result.data.medications != null) {
                            // With pageSize 10, a full page of 10 items sets state 1 so the next
                            // scroll can load more. A page of 7 sets state 3, which stops paging.
                            loadView.setState(result.data.medications.size() >= pageSize ? 1 : 3);
                            if (pageNo == FIRST_PAGE) {
                                ypkadapter.setDatas(result.data.medications);
                            } else {
                                // Pages after the first are appended to the rows already shown.
                                ypkadapter.addDatas(result.data.medications);
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    // State 2 turns the footer into the retry control that calls search() again.
                    loadView.setState(2);
                    result.showToast(baseContext);
                }
            } else {
                // A null result means the request itself failed; a non-1 statue shows the server's
                // own message instead. Either way the footer offers the retry (state 2).
                loadView.setState(2);
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task held in the field is passed for cancellation, since earlier tasks are no
        // longer referenced.
        AsyncTaskUtil.cancelTask(task);
    }
}
