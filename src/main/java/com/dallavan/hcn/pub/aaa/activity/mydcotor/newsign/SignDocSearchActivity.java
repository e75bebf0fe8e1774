/*
 * A keyword search for signing teams. It shows earlier keywords from history bucket 13 as tags and
 * runs a paged search when a keyword is submitted from the keyboard or a tag is tapped. Every
 * search goes through SearchTask, which reads the shared key and pageNo fields. The results either
 * replace or extend the list, depending on whether page 1 was fetched. A load-more footer wraps
 * the list: reaching it advances pageNo and searches again, and the footer's state tells whether
 * more pages may follow. Opening a team's detail forwards the sign data, flag, Key1 and Key2
 * received by this screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.home.adpter.searchhome.SearchHomeAdapter;
import com.dallavan.hcn.pub.adapter.newsign.MyOrganTeamAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签约团队搜索
 */
public class SignDocSearchActivity extends XBaseActivity {

    private EditText edt_appoint_search;
    private LinearLayout loadLay;
    private RecyclerView recyclerview;
    private ImageView iv_back;
    private ImageView iv_clear;
    private MyOrganTeamAdapter mMyOrganTeamAdapter;
    private SearchHomeAdapter mSearchHomeAdapter;
    private SignApplyVo signApplyVo;
    /**
     * Copied from the incoming "flag" extra and forwarded unchanged to the detail screen.
     */
    private boolean flage;
    /**
     * The keyword sent by SearchTask; it is set from the edit box or from a tapped history tag.
     */
    private String key;

    private int whereFrom = 0;
    private int signId = 0;
    LayoutInflater mLayoutInflater;
    String mLatitude;
    String mLongitude;
    String orgId;
    String deptId;

    private LinearLayout lay_his;
    private NewFlowLayout flowlayout;
    TextView delete;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    private SearchTask task;
    String title;
    String queryType;
    private SearchTask searchTask;
    private final int GPS_SETTING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        flage = getIntent().getBooleanExtra("flag", false);

        findView();
        setClick();
        showKeyHistory();
    }

    @Override
    public void findView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        delete = (TextView) findViewById(R.id.delete);

        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        viewHelper = new LoadViewHelper(loadLay);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mMyOrganTeamAdapter = new MyOrganTeamAdapter();
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying after a footer error repeats the same page, because pageNo is not
                // changed here.
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mMyOrganTeamAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the footer allows loading. onPostExecute sets the
                // footer state from the last reply, which stops further requests after a short or
                // failed page.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });

        // The wrapper, not the inner adapter, is the list's adapter, so the footer row sits after
        // the teams.
        recyclerview.setAdapter(mLoadMoreWrapper);

        mMyOrganTeamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int holderPosition, int objectPosition) {
                TeamsBean bean = (TeamsBean) o;
                if (view.getId() == R.id.ll_detail) {
                    // 进入团队详情页面
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", bean);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    // signId and whereFrom come from this screen's own Key2 and Key1 extras and go
                    // out under the same keys.
                    intent.putExtra("Key2", signId);
                    intent.putExtra("Key1", whereFrom);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        mMyOrganTeamAdapter.setContext(baseContext);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg,
                R.dimen.dp5, R.dimen.dp15, R.dimen.dp15);
        // The load-more wrapper is set again after the list setup, so the footer and its
        // onLoadMoreRequested paging stay attached to the list.
        recyclerview.setAdapter(mLoadMoreWrapper);

        // With no title, the layout's own hint stays in the search box.
        if (!TextUtils.isEmpty(title)) {
            edt_appoint_search.setHint(title);
        }
    }

    /**
     * onPostExecute uses this to choose between replacing the list (page 1) and appending to it.
     */
    public boolean isFirstPage() {
        return pageNo == 1;
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });

        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box has text. Clearing the text fires
                // this watcher again, which hides the button.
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
            public void onClick(View v) {
                edt_appoint_search.setText("");
            }
        });

        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                // A new typed search resets pageNo, so after paging it starts again from page 1.
                key = edt_appoint_search.getText().toString();
                // An empty keyword is still consumed by returning true, so the keyboard action
                // does nothing else.
                if (TextUtils.isEmpty(key)) {
                    return true; // 输入为空，不动作
                }
                pageNo = 1;
                // The keyword is saved under history bucket 13, the same bucket that
                // showKeyHistory reads and delete clears; the tags on screen are not redrawn here.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(),
                        baseContext, 13);
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every key in bucket 13 and hides the history panel at once.
                LocalDataUtil.getInstance().removeAllKeys(13);
                lay_his.setVisibility(View.GONE);
            }
        });

    }

    public void showKeyHistory() {

        // A null or empty history hides the panel, so no empty header is shown.
        List<String> list = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 13);
        if (list == null || list.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        }
        lay_his.setVisibility(View.VISIBLE);
        setView(list);
    }


    private void setView(List<String> list) {
        // Old tags are removed before the list is added again, so repeated calls do not duplicate
        // them; at most four lines of tags are shown.
        flowlayout.setMaxLine(4); //设置行数限制
        flowlayout.removeAllViews();
        for (String vo : list) {
            View view = getItem(flowlayout, vo);
            flowlayout.addView(view);
        }
    }

    /**
     * 每一个历史搜索项
     */
    public View getItem(NewFlowLayout flowLayout, String vo) {
        // The tag is inflated against the flow layout for its layout params but not attached;
        // setView adds it.
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);
        ((TextView) view.getTagView()).setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text also shows the clear button. The tag's text becomes key, and
                // the search runs directly, without writing to history again.
                edt_appoint_search.setText(vo);
                key = vo;
                search();
            }
        });
        return view;
    }

    private void search() {
        // Each search starts a new task; only the latest one is kept in task, which onDestroy
        // cancels.
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        textViewMessage.setText("暂无您所需的信息");
        return view;
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<TeamsBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TeamsBean>> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<Object>();
            Map<String, String> paramMap = new HashMap<>();
            // areaCode and orgId are sent empty, so results are filtered only by keyword and paged
            // by pageNo and pageSize, which are sent as strings.
            paramMap.put("areaCode", "");
            paramMap.put("pageNo", "" + pageNo);
            paramMap.put("pageSize", "" + pageSize);
            paramMap.put("keyword", key);
            paramMap.put("orgId", "");

            paramList.add(paramMap);
            // parserArray fills result.list with the page of teams.
            return HttpApi2.parserArray(TeamsBean.class, "*.jsonRequest", "pcn.teamService", "searchTeamDoctors", paramList);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamsBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null reply changes nothing on screen beyond closing the dialog.
            if (result != null) {
                if (result.statue == 1) {
                    viewHelper.restore();
                    if (result != null && result.list != null && result.list.size() > 0) {

                        restoreView();
                        // A full page sets footer state 1, and a shorter page sets 3. For example,
                        // if pageSize were 10, a reply of 10 teams gives 1 and a reply of 7 gives
                        // 3, after which canLoad stops further paging.
                        loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                        // Page 1 replaces earlier results and later pages append; the history
                        // panel is hidden in either case.
                        if (isFirstPage()) {
                            lay_his.setVisibility(View.GONE);
                            mMyOrganTeamAdapter.setDatas(result.list);
                        } else {
                            lay_his.setVisibility(View.GONE);
                            mMyOrganTeamAdapter.addDatas(result.list);
                        }
                        // The wrapper is notified so that both the team rows and the footer
                        // position update.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the old results and shows the "no
                        // information" view, while an empty later page keeps the rows already
                        // shown and only sets the footer to 3.
                        if (isFirstPage()) {
                            lay_his.setVisibility(View.GONE);
                            mMyOrganTeamAdapter.clear();
                            showEmptyView(createView());
                        } else {
                            lay_his.setVisibility(View.GONE);
                            loadView.setState(3);
                        }
                    }
                } else {
                    // On failure the error view is shown and the footer is set to 2, whose error
                    // listener retries the same page.
                    viewHelper.restore();
                    showErrorView();
                    loadView.setState(2);
                }
            }
        }
    }


}
