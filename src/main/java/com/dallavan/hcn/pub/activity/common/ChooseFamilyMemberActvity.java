/*
 * Lists family members from the hcn.person getFamilyMemberList service and returns the one the
 * user picks. GetFamilyDataTask fetches the list in the background on creation and on every
 * pull-to-refresh, filling MyNewFamilyAdapter. A tap on an item's inner view posts the chosen
 * FamilyVo on the default EventBus and closes the screen.
 */
package com.dallavan.hcn.pub.activity.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.MyNewFamilyAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseFamilyMemberActvity extends BaseRecyclerViewActivity {

    private RecyclerView mRecyclerView;
    private MyNewFamilyAdapter mMyFamilyAdapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        // Loads the list as soon as the views exist; onRefresh repeats the same task.
        new GetFamilyDataTask().execute();
    }

    @Override
    public void onRefresh() {
        new GetFamilyDataTask().execute();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before the adapter exists and when it holds no rows.
        if (mMyFamilyAdapter == null || mMyFamilyAdapter.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void findView() {
        // 初始化actionbar
        findActionBar();
        actionBar.setTitle("家庭成员");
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

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        mMyFamilyAdapter = new MyNewFamilyAdapter();
        mMyFamilyAdapter.setOnItemClickListener(mMyFamilyAdapterListener);
        mRecyclerView.setAdapter(mMyFamilyAdapter);
    }

    /**
     * Only onItemViewClick acts; whole-row clicks do nothing, and the long-click handler returns
     * false so the event is not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener<FamilyVo> mMyFamilyAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<FamilyVo>() {
        @Override
        public void onItemClick(ViewGroup viewGroup, View view, ViewHolder viewHolder, List<FamilyVo> list, int i) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup viewGroup, View view, ViewHolder viewHolder, List<FamilyVo> list, int i) {
            return false;
        }


        @Override
        public void onItemViewClick(View view, ViewHolder holder, FamilyVo vo, int position, int resId) {
            // 将选中的家庭成员发送给订阅者后关闭页面
            EventBus.getDefault().post(vo);
            finish();
        }
    };

    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed in onPostExecute.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // The request carries a single boolean argument, true, as its parameter list.
            List<Object> listParam = new ArrayList<>();
            listParam.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", listParam);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            // Ends the pull-to-refresh animation whatever the outcome.
            refreshComplete();
            closeLoadingDialog();

            if (result != null) {
                if (result.statue == 1) {
                    // A successful response with a null or empty list leaves the current rows and
                    // view unchanged rather than showing the empty view.
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        mMyFamilyAdapter.setDatas(result.list);
                    }
                } else {
                    // A non-success status shows the server's message and switches to the empty
                    // view.
                    result.showToast(baseContext);
                    showEmptyView();
                }
            } else {
                // A null result gets a generic load-failure toast instead of the empty view.
                refreshComplete();
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
