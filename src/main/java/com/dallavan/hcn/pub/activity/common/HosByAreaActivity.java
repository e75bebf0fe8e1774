/*
 * Lists hospitals fetched by a remote query, lets the user filter them by name through a
 * SearchBox, and reports the chosen hospital in two ways before finishing: it posts the item on
 * the default EventBus and broadcasts it under the action string from the launching intent.
 * findView builds the adapters, and it must run before the first GetDataTask, because that task
 * writes into the adapter. GetDataTask fills the shared datas list that PubAppointAdapter shows.
 * SearchTask scans that same list for matching names and hands the matches to SearchAdapter. A
 * pull-to-refresh restarts the load, and onDestroy cancels the latest load and search tasks.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.AppointIndexVo;
import com.dallavan.hcn.pub.model.HosVo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 区域中的医院筛查列表
 */
public class HosByAreaActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

    /**
     * Holds the full hospital list shown by PubAppointAdapter and scanned by SearchTask.
     * addData(null) replaces it with a new list rather than clearing it.
     */
    public ArrayList<HosVo> datas = new ArrayList<>();
    LayoutInflater mLayoutInflater;
    GetDataTask task;
    boolean firstLoad = true;// 第一次加载
    ProgressBar emptyProgress;
    WaterDropListView waterDropListView;
    AlertDialog dialog;
    SearchTask searchTask;
    // 搜索相关
    LinearLayout ll_search;
    SearchBox searchBox;
    SearchAdapter searchAdapter;

    AppointIndexVo indexVo;
    /**
     * Broadcast action read from the "action" intent extra; every pick, whether from the full list
     * or from search results, is sent under it.
     */
    String action;

    class PubAppointAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView text;
        }

        /**
         * A non-null list is appended, so two loads without an empty reset in between would show
         * duplicate rows. Null swaps in a new empty list, which is how GetDataTask empties the
         * view before a reload.
         */
        public void addData(ArrayList<HosVo> datas) {
            if (datas != null)
                HosByAreaActivity.this.datas.addAll(datas);
            else
                HosByAreaActivity.this.datas = new ArrayList<>();
            notifyDataSetChanged();
        }

        public void clear() {
            HosByAreaActivity.this.datas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return HosByAreaActivity.this.datas.size();
        }

        @Override
        public HosVo getItem(int position) {
            return HosByAreaActivity.this.datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.address_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final HosVo item = getItem(position);
            holder.text.setText(item.fullName);
            // The listener is rebound on every getView because recycled rows show different items;
            // each listener captures the HosVo of its current row.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The pick is both posted on EventBus and broadcast under action, so listeners
                    // of either kind receive the same HosVo before the activity closes.
                    EventBus.getDefault().post(item);
                    Intent intent = new Intent(action);
                    intent.putExtra("result", item);
                    sendBroadcast(intent);
                    finish();
                }
            });
            return convertView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_searchbar);
        // action must be read before any row can be tapped, since every click handler builds its
        // Intent from it.
        action=getIntent().getStringExtra("action");
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 初始化动态加载view的对象
        findView();
        // 加载数据并分配
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        // actionbar
        findActionBar();
        actionBar.setTitle("医院列表");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        // 列表
        adapter = new PubAppointAdapter();
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Load-more paging is switched off, so the whole list comes from the single query in
        // GetDataTask.
        waterDropListView.setPullLoadEnable(false);
        // 搜索栏
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        TextView tv_search_hint = (TextView) ll_search.findViewById(R.id.tv_search_hint);
        tv_search_hint.setText("搜索医院");
        // Tapping the hint bar makes the search box's empty view visible before opening. The
        // result area therefore starts in its "no results" state until a search returns matches.
        ll_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchBox.emptyView.setVisibility(View.VISIBLE);
                openSearch();
            }
        });
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        // Voice input in the search box is bound to this activity.
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new SearchAdapter();
        searchBox.setSearchAdapter(searchAdapter);
    }

    PubAppointAdapter adapter;

    @Override
    public void onRefresh() {
        // 加载数据并分配
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 查询数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passing null resets datas to an empty list, so the reloaded rows replace the old
            // ones instead of being appended after them.
            adapter.addData(null);
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {
            // Calls the "queryOrgMain" method of the "hcn.organization" service with no arguments
            // and parses the reply into a list of HosVo.
            return HttpApi.parserArray(HosVo.class, "*.jsonRequest", "hcn.organization", "queryOrgMain", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result or a statue other than 1 shows the error view. A statue of 1 with a
            // null or empty list shows the empty view. Only a non-empty list is added to the
            // adapter.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0)
                        adapter.addData(result.list);
                    else
                        showEmptyView();
                } else
                    showErrorView();
            } else
                showErrorView();
            // stopRefresh runs in every outcome, so the pull-to-refresh indicator always ends.
            waterDropListView.stopRefresh();
        }

    };

    public void openSearch() {
        // The reveal animation is anchored to the ll_search bar. Both listeners are set again on
        // each open.
        searchBox.revealFromMenuItem(R.id.ll_search, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
            }

        });
        // 搜索栏开启关闭的回调
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // The searchTerm argument is not used; the query text is read from the search box
                // itself.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

        public ArrayList<HosVo> resultDatas = new ArrayList<>();

        /**
         * Matches are copied into a new list, and null or empty input gives an empty list, so a
         * search with no hits leaves no stale rows behind.
         */
        public void addDatas(ArrayList<HosVo> datas) {
            if (datas != null && datas.size() > 0) {
                resultDatas = new ArrayList<>(datas);
            } else {
                resultDatas = new ArrayList<HosVo>();
            }
            notifyDataSetChanged();
        }

        public void clear() {
            resultDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return resultDatas.size();
        }

        @Override
        public HosVo getItem(int position) {
            return resultDatas.get(position);
        }

        public class ViewHolder {
            public TextView title, orgname;
            public ImageView left;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.seek_list_searchitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
                holder.left = (ImageView) convertView.findViewById(R.id.left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HosVo item = getItem(position);
            holder.title.setText(item.fullName);
            // Search rows show only the hospital name; the second text line and the left icon are
            // hidden. INVISIBLE on the icon keeps its space, so names stay aligned.
            holder.orgname.setVisibility(View.GONE);
            holder.left.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(item);
                    Intent intent = new Intent(action);
                    intent.putExtra("result", item);
                    sendBroadcast(intent);
                    finish();
                }
            });
            return convertView;
        }

        @Override
        public void filter(String charSequence) {

        }

    }

    /**
     * 隐藏UI
     */
    protected void closeSearch() {
        // Results are cleared before hiding, so reopening the box starts with no rows from the
        // previous search.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<HosVo>> {
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<HosVo> doInBackground(String... params) {
            // Matching is a case-sensitive substring test on fullName. For example, the query "人民"
            // matches "市人民医院". An empty query makes indexOf return 0, so every hospital matches.
            ArrayList<HosVo> searchResult = new ArrayList<>();
            if (datas != null && datas.size() > 0) {
                for (HosVo item : datas) {
                    if (-1 != item.fullName.indexOf(params[0]))
                        searchResult.add(item);
                }
            }
            return searchResult;
        }

        protected void onPostExecute(ArrayList<HosVo> result) {
            super.onPostExecute(result);
            // 若有返回值
            if (result != null && result.size() > 0) {
                // 隐藏emptyView
                searchBox.emptyView.setVisibility(View.GONE);
                searchAdapter.addDatas(result);
            } else {
                // 显示emptyView
                searchBox.emptyView.setVisibility(View.VISIBLE);
                searchAdapter.addDatas(null);
            }
            // The spinner is turned off after the adapter update, whether or not there were
            // matches.
            searchBox.showLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so their onPostExecute does not touch views of a destroyed
        // activity. searchTask stays unassigned until the first search.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    // 隐藏软键盘
    void hideInput() {
        searchBox.hideInput();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While the search box is open, Back only closes the search and consumes the key. The
            // default Back handling, which leaves the activity, runs only when the search is
            // closed.
            if (searchBox.searchOpen()) {

                searchBox.toggleSearch();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
