/*
 * Lets the user pick a family member as the patient. Members come from the "familyList" extra or,
 * if that is missing or empty, from getFamilyMemberList. Tapping a member puts it, with its
 * position, into the launching intent, returns that intent with RESULT_OK and finishes. The "type"
 * extra chooses the title.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.List;

public class AppointChangePatientActivity extends BaseActivity {
    /**
     * When the "type" extra equals this value, the title reads "调入家庭成员"; any other value gives
     * "切换就诊人".
     */
    public static final int TYPE_RECHARGE=1;
    public static final int TYPE_ADD_CARD=444;
    GridView gridView;
    List<FamilyVo> dataList; //成员列表
    FamilyVo familyVo; //选中成员
    AppointPatientAdapter adapter;
    ProgressBar emptyProgress;
    LayoutInflater mLayoutInflater;

    GetDataTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changpatient);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets the inherited urlMap field to a new IndexUrlCache built with 30.
        urlMap = new IndexUrlCache(30);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        dataList = (List<FamilyVo>) getIntent().getSerializableExtra("familyList");
        // A non-empty list from the caller is used as is, with familyVo marked as selected.
        // Otherwise an empty list is created before findView, because the adapter is built on
        // dataList and GetDataTask later appends into that same list object.
        if(dataList!=null&&dataList.size()>0){
            findView();
            adapter.changeIndex(familyVo);
            adapter.notifyDataSetChanged();
        }else{
            dataList = new ArrayList<FamilyVo>();
            findView();
            task = (GetDataTask) new GetDataTask().execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        if(getIntent().getIntExtra("type",0)==TYPE_RECHARGE){
            actionBar.setTitle("调入家庭成员");
        }else{
            actionBar.setTitle("切换就诊人");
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
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(0));
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new AppointPatientAdapter(baseContext,dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int currentId, long id) {
                // The tapped position becomes the adapter's selection before the refresh.
                if(adapter.currentId!=currentId){
                    adapter.currentId = currentId;
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The result goes into the activity's own launching intent, which is returned with
                // "data" holding the member and "position" holding its index.
                getIntent().putExtra("data",dataList.get(currentId));
                getIntent().putExtra("position",currentId);
                setResult(Activity.RESULT_OK,getIntent());
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The request sends the single argument true.
            list.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",  "hcn.person", "getFamilyMemberList",list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // New members are appended to the list the adapter was built on, and the
                        // caller's familyVo is marked as the selection again.
                        dataList.addAll(result.list);
                        adapter.changeIndex(familyVo);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The progress bar is hidden on every outcome: success, an error status or a null
            // result.
            emptyProgress.setVisibility(View.GONE);
        }
    }
}
