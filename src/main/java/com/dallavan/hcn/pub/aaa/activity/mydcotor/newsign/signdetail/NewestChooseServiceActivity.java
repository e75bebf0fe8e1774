/*
 * Shows a resident's service packages in two vertical lists, filled by one background request.
 * onCreate reads the resident id from the "Key1" extra and builds both RecyclerViews and their
 * adapters in findView. It then starts GetServiceInfoTask2, which sends that id to
 * queryHistorySignPackAndService off the main thread. On return, onPostExecute gives the sign-pack
 * list to the bj_listview adapter and the special-service list to the fj_listview adapter.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.NewServicePakageVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewestChooseServiceActivity extends XBaseActivity {
    GetServiceInfoTask2 getServiceInfoTask;
    private MyActionbar myActionbar;
    RecyclerView bj_listview;
    RecyclerView fj_listview;
    LayoutInflater inflater;
    String teamid;
    private String mpiId;
    private NewServiceAdapter mBJNewServiceAdapter;
    private NewServiceAdapter mFJNewServiceAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_chooseservice_new);
        //沉浸式状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // This id is the only request parameter; if the extra is absent it stays null and is still
        // put into the map under "mpiId".
        mpiId = getIntent().getStringExtra("Key1");
        findView();

        // Started only after findView, because onPostExecute runs on the main thread and writes
        // straight into both adapters created there.
        getServiceInfoTask = new GetServiceInfoTask2();
        getServiceInfoTask.execute();
    }

    @Override
    public void findView() {
        myActionbar = (MyActionbar) findViewById(R.id.actionbar);
        myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
        bj_listview = (RecyclerView) findViewById(R.id.bj_listview);
        fj_listview = (RecyclerView) findViewById(R.id.fj_listview);
        mBJNewServiceAdapter = new NewServiceAdapter(this, R.layout.aaa_new_item_chooseservice_new);
        // Both lists get the same linear vertical setup with R.color.bg and the dp5, dp0, dp0
        // dimensions, so the two sections share one look and item layout.
        RecyclerViewUtil.initLinearV(
                baseContext,
                bj_listview,
                R.color.bg,
                R.dimen.dp5,
                R.dimen.dp0,
                R.dimen.dp0);
        bj_listview.setAdapter(mBJNewServiceAdapter);
        mFJNewServiceAdapter = new NewServiceAdapter(this, R.layout.aaa_new_item_chooseservice_new);
        RecyclerViewUtil.initLinearV(
                baseContext,
                fj_listview,
                R.color.bg,
                R.dimen.dp5,
                R.dimen.dp0,
                R.dimen.dp0);
        fj_listview.setAdapter(mFJNewServiceAdapter);
        myActionbar.setTitle("服务包");
        myActionbar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<NewServicePakageVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NewServicePakageVo> doInBackground(Void... params) {
            // The service takes its arguments as a positional list; here the single argument is a
            // map holding the resident id.
            List<Object> arg0 = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mpiId", mpiId);
            arg0.add(map);
            return HttpApi2.parserData(NewServicePakageVo.class,
                    "*.jsonRequest",
                    " pcn.pcnSignResidentPackService",
                    "queryHistorySignPackAndService", arg0);
        }

        @Override
        protected void onPostExecute(ResultModel<NewServicePakageVo> result) {
            super.onPostExecute(result);
            // Success means statue 1 with a non-null payload; any other outcome lets the result
            // show its own toast and leaves both lists as they were.
            if (result.statue == 1 && result.data != null) {
                // A null or empty list skips setDatas, so that section keeps its earlier content
                // instead of being cleared.
                if (result.data.getSignPackList() != null && result.data.getSignPackList().size() > 0) {
                    mBJNewServiceAdapter.setDatas(result.data.getSignPackList());
                }
                if (result.data.getSpecialServiceList() != null && result.data.getSpecialServiceList().size() > 0) {
                    mFJNewServiceAdapter.setDatas(result.data.getSpecialServiceList());
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
