/*
 * Shows the test or check encyclopedia as a two-level expandable list of categories, chosen by the
 * "type" intent extra (0 for test, 1 for check). onCreate reads the type, findView builds the
 * action bar and views, and then GetDataTask fetches the flat category list on a background thread
 * from the service that matches the type. onPostExecute picks the loading, empty or error state,
 * and on success initData groups the flat list into parents with children and wires the clicks. A
 * child click opens TestOrCheckItemActivity with the same type and the chosen category, the error
 * button reruns the task, and onDestroy cancels it.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSortAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloTestItemAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.SortListItemVo;
import com.dallavan.hcn.pub.model.cyclopedia.SortVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验 检查百科
 *
 */
public class CycloTestOrCheckActivity extends BaseActivity {
    /**
     * Values of the "type" extra, which are also passed on to the adapters and to
     * TestOrCheckItemActivity, where they are compared against these constants.
     */
    public static final int TEST_CYCLOPEDIA = 0;
    public static final int CHECK_CYCLOPEDIA = 1;

    ProgressBar emptyProgress;
    GetDataTask task;
    FloatingGroupExpandableListView expandableListView;

    CycloSortAdapter adapter;

    CycloTestItemAdapter searchAdapter;

    /**
     * Top-level categories built by initData, each holding its children in its list field; the
     * list is handed to CycloSortAdapter as is.
     */
    List<SortListItemVo> dataList = new ArrayList<SortListItemVo>();

    /**
     * Read from the intent in onCreate, defaulting to TEST_CYCLOPEDIA. Any value other than
     * TEST_CYCLOPEDIA gets the check title, but doInBackground only sends a request for 0 or 1, so
     * any other value ends in the error view.
     */
    int type;//0------检验百科

    String emptymessage = "暂无相关数据";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_test);

        type = getIntent().getIntExtra("type", TEST_CYCLOPEDIA);

        // findView creates the list view and empty layout that the task's callbacks use, so it has
        // to run before the task is started.
        findView();

        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        if (type == TEST_CYCLOPEDIA) {
            actionBar.setTitle("检验百科");
        } else {
            actionBar.setTitle("检查百科");
        }
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The search action opens CycloSearchItemActivity with type 3 for the test encyclopedia
        // and 5 for anything else.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (type == TEST_CYCLOPEDIA) {
                    Intent intent = new Intent(CycloTestOrCheckActivity.this, CycloSearchItemActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CycloTestOrCheckActivity.this, CycloSearchItemActivity.class);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }

            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });

        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.floatinggroup);
        // The empty layout is tied to the list view and carries the empty message; its error
        // button reruns the fetch through mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, expandableListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyMessage(emptymessage);
        // Removes the default expand indicator; group state is kept instead in isGroupChecked,
        // which the group click handler toggles.
        expandableListView.setGroupIndicator(null);
        searchAdapter = new CycloTestItemAdapter(baseContext, null, true, type);
    }

    /**
     * Starts a new GetDataTask rather than reusing the old one, because an AsyncTask instance can
     * be executed only once.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<SortVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        /**
         * Runs off the UI thread. The test type calls examineRpcServer.queryReportSort and the
         * check type calls inspectionRpcServer.querySort, both with no arguments. Any other type
         * returns null, which onPostExecute treats as an error.
         */
        @Override
        protected ResultModel<SortVo> doInBackground(Void... params) {
            if (type == TEST_CYCLOPEDIA) {
                return HttpApi.parserData(SortVo.class, "*.jsonRequest",
                        "ckb.examineRpcServer", "queryReportSort", null);
            } else if (type == CHECK_CYCLOPEDIA) {
                return HttpApi.parserData(SortVo.class, "*.jsonRequest",
                        "ckb.inspectionRpcServer", "querySort", null);
            }
            return null;
        }

        /**
         * A null result, or a statue other than 1, shows the error view. With statue 1, the empty
         * view shows unless examineSorts or inspectionSorts is non-empty; otherwise the list for
         * the current type is grouped and the placeholder is hidden. The non-empty check accepts
         * either list, not only the one for the current type.
         */
        @Override
        protected void onPostExecute(ResultModel<SortVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data instanceof SortVo
                            && ((result.data.examineSorts != null && result.data.examineSorts.size() > 0)
                            || (result.data.inspectionSorts != null && result.data.inspectionSorts.size() > 0))) {
                        switch (type) {
                            case TEST_CYCLOPEDIA://检验百科
                                initData(result.data.examineSorts);
                                break;
                            case CHECK_CYCLOPEDIA://检查百科
                                initData(result.data.inspectionSorts);
                                break;
                        }
                        hideView();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

        }

        /**
         * Groups the flat list with a nested scan: every item whose parentSort is "0" becomes a
         * group, and its children are all items whose parentSort equals that item's sort. Example:
         * A(sort "1", parent "0"), B(sort "11", parent "1") and C(sort "2", parent "0") give one
         * group, A with child B; C is dropped because it has no children. Groups are appended to
         * dataList.
         */
        private void initData(List<SortListItemVo> sorts) {
            int len = sorts.size();
            for (int i = 0; i < len; i++) {
                SortListItemVo p = sorts.get(i);
                // Every item needs a non-null parentSort, because equals is called on it.
                if (p.parentSort.equals("0")) {
                    List<SortListItemVo> list = new ArrayList<SortListItemVo>();
                    for (int j = 0; j < len; j++) {
                        SortListItemVo child = sorts.get(j);
                        if (child.parentSort.equals(p.sort)) {
                            list.add(child);
                        }
                    }
                    if (list.size() > 0) {
                        p.list = list;
                        dataList.add(p);
                    }
                }
            }
            adapter = new CycloSortAdapter(baseContext, dataList, type);
            // FloatingGroupExpandableListView takes its adapter wrapped in
            // WrapperExpandableListAdapter, which is what lets it float the current group header.
            final WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
                    adapter);

            expandableListView.setAdapter(wrapperAdapter);
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent,
                                            View v, int groupPosition, long id) {
                    // Flips the group's isGroupChecked flag and refreshes the adapter so the
                    // header can be redrawn. Returning false leaves the list free to expand or
                    // collapse the group as usual.
                    SortListItemVo item = (SortListItemVo) parent
                            .getExpandableListAdapter().getGroup(groupPosition);
                    item.isGroupChecked = !item.isGroupChecked;

                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    // Sends the child category as "data" and the current type as "type", which
                    // TestOrCheckItemActivity reads back as a SortListItemVo and an int. Returning
                    // true marks the click as handled.
                    SortListItemVo child = (SortListItemVo) parent
                            .getExpandableListAdapter().getChild(groupPosition, childPosition);
                    Intent i = new Intent(baseContext, TestOrCheckItemActivity.class);
                    i.putExtra("type", type);
                    i.putExtra("data", child);
                    baseContext.startActivity(i);
                    return true;
                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is paired: it starts here and ends in onPause under the same page
        // name.
        MobclickAgent.onPageStart("CycloTestOrCheckActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloTestOrCheckActivity");
        MobclickAgent.onPause(baseContext);
    }
}
