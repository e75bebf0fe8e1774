/*
 * Shows a help list and two shortcut rows, one to call support and one to open feedback. onCreate
 * sets the layout and rxPermissions, then findView wires the action bar, both rows and the list,
 * and starts GetDataTask, which fetches help entries off the main thread and hands them to the
 * adapter. Tapping an entry opens HelpInstructionDetailsActivity with a page URL built from the
 * entry id plus its description and title. The call row goes through a confirm dialog whose
 * listener reaches back into this activity's rxPermissions field and dialog.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.HelpInstructionVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.HelpInstructionAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpInstructionActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private HelpInstructionAdapter helpInstructionAdapter;

    private GetDataTask getDataTask;

    /**
     * Package-private so HelpInstructionActivityCallListener can request the call permission
     * through it; it must be set before the call row is tapped.
     */
    RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_instructions);

        // Created before findView, so the field is ready by the time the call row becomes
        // clickable.
        rxPermissions = new RxPermissions(this);

        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("帮助与说明");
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

        findViewById(R.id.ll_lxkf).setOnClickListener(this);
        findViewById(R.id.ll_yjfk).setOnClickListener(this);

        listview = (ListView) findViewById(R.id.listview);
        // The adapter starts without data; GetDataTask fills it later through setmList.
        helpInstructionAdapter = new HelpInstructionAdapter(baseContext,
                R.layout.item_help_instruction);
        listview.setAdapter(helpInstructionAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked row's item is cast to HelpInstructionVo, which matches the only
                // lists this activity passes to setmList.
                HelpInstructionVo vo = (HelpInstructionVo) helpInstructionAdapter
                        .getItem(position);
                Intent intent = new Intent(baseContext,
                        HelpInstructionDetailsActivity.class);
                // The detail URL is the H5 base URL plus a hash route with the entry id as a query
                // value, so id 7 gives a URL ending in "/#/person/helpDetail?id=7"; the details
                // screen loads "url" and uses "title" as its header, falling back to a default
                // when it is empty.
                intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/person/helpDetail?id=" + vo.getId());
                intent.putExtra("des", vo.getDescription());
                intent.putExtra("title", vo.getContent());
                startActivity(intent);
            }
        });

        // A fresh task object is needed on each call because an AsyncTask instance can be executed
        // only once.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_lxkf:
                // 拨打电话
                showDialog(null, "确定拨打0000-5550100?", "确定", "取消", new HelpInstructionActivityCallListener(this), null);
                break;
            case R.id.ll_yjfk:
                // 跳转意见反馈
                Intent FeedbackActivityIntent = new Intent(this,
                        FeedbackActivity.class);
                startActivity(FeedbackActivityIntent);
                break;
            default:
                break;
        }
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<HelpInstructionVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            closeLoadingDialog();
        }

        @Override
        protected ResultModel<List<HelpInstructionVo>> doInBackground(
                Void... params) {
            // The request parameters are a one-element list holding a map with type set to 1,
            // passed as the argument list to the remote help-list method.
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", 1);
            list.add(map);
            ResultModel<List<HelpInstructionVo>> resultModel = HttpApi.parserArray(HelpInstructionVo.class, "*.jsonRequest",
                    "pcn.pcnHelpService", "getPcnHelpListForApp", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<HelpInstructionVo>> resultModel) {
            closeLoadingDialog();
            // A null result or null list leaves the adapter's current items in place, so nothing
            // is replaced on failure.
            if (resultModel != null && resultModel.list != null) {
                helpInstructionAdapter.setmList(resultModel.list);
            }
        }

    }
}
