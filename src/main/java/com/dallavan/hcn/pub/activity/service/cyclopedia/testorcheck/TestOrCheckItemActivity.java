/*
 * Lists the test or check items in one category, which arrives as a SortListItemVo in the "data"
 * extra, with "type" choosing test (TEST_CYCLOPEDIA) or check. onCreate reads both, and findView
 * titles the screen from the category and attaches a CycloTestItemAdapter over datas. GetDataTask
 * then fetches one page from the service that matches the type and hands the items for that type
 * to the adapter. The search button opens CycloSearchItemActivity with code 3 for a test and 5
 * otherwise.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloTestItemAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.SortListItemVo;
import com.dallavan.hcn.pub.model.cyclopedia.SortVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验 （检查）项目列表
 *
 */
public class TestOrCheckItemActivity extends BaseActivity {

    int type;

    CycloTestItemAdapter adapter;

    private ListView lv_content;

    private List<TestOrCheckItemVo> datas=new ArrayList<TestOrCheckItemVo>();

    GetDataTask task;

    SortListItemVo testSortItemVo;

    /**
     * Only one request is made, for page 1 with up to 100 items; nothing in this class changes
     * pageNo.
     */
    int pageNo=1;
    int pageSize=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testorcheck_item);

        // The category must not be null, because findView reads its sortName without a check.
        testSortItemVo= (SortListItemVo) getIntent().getSerializableExtra("data");
        type=getIntent().getIntExtra("type",0);

        findView();

        task=new GetDataTask();
        task.execute();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(testSortItemVo.sortName);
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

        // Search is placed on the action bar's refresh image. The icon comes from the first
        // argument, and this action's getDrawable returns 0.
        actionBar.setRefreshImageView(R.drawable.btn_top_search, new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent=new Intent(baseContext, CycloSearchItemActivity.class);
                if (type==CycloTestOrCheckActivity.TEST_CYCLOPEDIA){
                    intent.putExtra("type",3);
                }else{
                    intent.putExtra("type",5);
                }
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        lv_content= (ListView) findViewById(R.id.lv_content);
        adapter=new CycloTestItemAdapter(baseContext,datas,false,type);
        lv_content.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<SortVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SortVo> doInBackground(Void... params) {
            // Arguments are sent in the order sort code, page number, page size. If the category
            // is null, the request is still made, with an empty argument list.
            List<Object> list=new ArrayList<Object>();
            if(testSortItemVo!=null) {
                list.add(testSortItemVo.sort);
                list.add(pageNo);
                list.add(pageSize);
            }
            if (type==CycloTestOrCheckActivity.TEST_CYCLOPEDIA){
                    return HttpApi.parserData(SortVo.class, "*.jsonRequest", "ckb.examineRpcServer",
                            "queryReportItem", list);
            }else {
                    return HttpApi.parserData(SortVo.class, "*.jsonRequest", "ckb.inspectionRpcServer",
                            "queryItem", list);
            }
        }

        /**
         * The dialog is closed first. Items are added only when statue is 1 and examines or
         * inspections is non-empty, and the list added is the one for the current type. A statue
         * other than 1 shows the "暂无详情" toast, while a null result or empty lists change nothing
         * on screen.
         */
        @Override
        protected void onPostExecute(ResultModel<SortVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data!=null && result.data instanceof SortVo &&
                            ((result.data.examines!=null&& result.data.examines.size()>0)
                             || (result.data.inspections!=null && result.data.inspections.size()>0))){
                        List<TestOrCheckItemVo> items=null;
                        switch (type){
                            case CycloTestOrCheckActivity.TEST_CYCLOPEDIA:
                                items=result.data.examines;
                                break;
                            case CycloTestOrCheckActivity.CHECK_CYCLOPEDIA:
                                items=result.data.inspections;
                                break;
                        }
                        adapter.addData(items);
                    }
                } else {
                    Toast.makeText(TestOrCheckItemActivity.this,"暂无详情",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is paired: it starts here and ends in onPause under the same page
        // name.
        MobclickAgent.onPageStart("TestOrCheckItemActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TestOrCheckItemActivity");
        MobclickAgent.onPause(baseContext);
    }
}
