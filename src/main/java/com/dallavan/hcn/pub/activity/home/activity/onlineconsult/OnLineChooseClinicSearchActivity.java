/*
 * Shows a searchable list of diseases and hands the tapped one to whoever listens for
 * ChooseClinicEvent. onCreate reads the item chosen earlier, builds the views, then runs a
 * SearchTask with an empty keyword so the list is filled before any typing. The search button
 * starts a new SearchTask with the trimmed text. Each task shows the loading dialog, asks for the
 * first page of up to 50 matches on a background thread, and on the main thread replaces the
 * adapter data and toggles the empty hint. A tap is refused when its disease id equals the one
 * passed in; otherwise the event is posted and the screen closes.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.event.ChooseClinicEvent;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineChooseHisClinicAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.OnlineHisClinicListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.OnlineHisClinicVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择既往诊断：按关键字搜索疾病，点选一项以 ChooseClinicEvent 发回问诊申请页并关闭。
 * "chooseItem" 为已选的最近一项诊断，同一诊断不能再选一次。
 */
public class OnLineChooseClinicSearchActivity extends XBaseActivity {
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvEmpty;
    private RecyclerView recyclerView;
    private OnlineChooseHisClinicAdapter adapter;
    /**
     * Item passed in as "chooseItem"; when it is null, every row can be picked.
     */
    private OnlineHisClinicVo mChooseItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_choose_clinic_search);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mChooseItem = (OnlineHisClinicVo) getIntent().getSerializableExtra("chooseItem");
        findView();
        // The first request is sent with an empty keyword, so the list shows whatever the service
        // returns for an empty search.
        new SearchTask("").execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择诊断");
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
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new OnlineChooseHisClinicAdapter(baseContext, R.layout.online_item_choose_clinic);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<OnlineHisClinicVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<OnlineHisClinicVo> datas, int position) {
                OnlineHisClinicVo vo = datas.get(position);
                // TextUtils.equals treats two null ids as equal, so a row that lacks a disease id
                // also counts as already chosen when the passed item lacks one too.
                if (mChooseItem != null && TextUtils.equals(mChooseItem.getDiseasesId(), vo.getDiseasesId())) {
                    showToast("该诊断已选择");
                    return;
                }
                // The choice goes back only through this event, posted before finish(); no
                // activity result is set.
                EventBus.getDefault().post(new ChooseClinicEvent(vo));
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<OnlineHisClinicVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, OnlineHisClinicVo item, int position, int viewType) {
            }
        });
        recyclerView.setAdapter(adapter);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task and earlier ones keep running, so when several
                // overlap, the one that finishes last decides the list.
                new SearchTask(etSearch.getText().toString().trim()).execute();
            }
        });
    }

    /**
     * The keyword is fixed when the task is built, so later edits to the search box do not change
     * a request that has already started.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<OnlineHisClinicListVo>> {
        private final String keyword;

        SearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OnlineHisClinicListVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("keyword", keyword);
            // Only page 1 of 50 rows is asked for, and no further page is ever fetched.
            map.put("pageNo", 1);
            map.put("pageSize", 50);
            params.add(map);
            return HttpApi.parserData(OnlineHisClinicListVo.class, "*.jsonRequest", "pcn.consult", "queryDiseasesList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<OnlineHisClinicListVo> result) {
            closeLoadingDialog();
            // A null result only closes the dialog, and the list and the empty hint keep their
            // state.
            if (result == null) {
                return;
            }
            // A statue of 1 means success on these screens; any other value shows the result's own
            // toast and keeps the old rows.
            if (result.statue == 1) {
                List<OnlineHisClinicVo> list = result.data == null ? null : result.data.getData();
                boolean empty = list == null || list.isEmpty();
                tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                // When nothing matches, a fresh empty list is set instead of null, which clears
                // the old rows.
                adapter.setDatas(empty ? new ArrayList<OnlineHisClinicVo>() : list);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
