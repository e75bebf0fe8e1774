/*
 * Lists the medication reminders for one useId received as the int extra "item". onCreate starts
 * two independent requests: one fetches the server's current time and hands it to the adapter, and
 * one loads the reminder list into the adapter. The two may finish in either order, so the adapter
 * receives the date and the data separately. Tapping a reminder opens it in
 * AddMedicationReminderActivity.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.MedicineRemindItemAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicineRemindItemActivity extends BaseActivity {
    private RecyclerView parentRecyclerview;
    private MedicineRemindItemAdapter parentAdapter;

    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;

    private GetCurrentTimeTask getCurrentTimeTask;
    private GetDataTask task;
    LayoutInflater mLayoutInflater;
    private DatePicker picker;
    private AlertDialog pickerDialog;
    protected static final int FIRST_PAGE = 1;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 20;
    /**
     * The server time string. It is set only when getNowTime succeeds with non-null data.
     */
    private String currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine1);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Defaults to -1 when the extra is absent, and that value is still sent to the server.
        Integer useId = getIntent().getIntExtra("item", -1);
        findView();
        setClick();

        // Both tasks start together and neither waits for the other.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();

        task = new GetDataTask();
        task.execute(useId);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药提醒");
        // The action bar's back button closes the screen.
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

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
            }
        });

        parentRecyclerview = (RecyclerView) findViewById(R.id.parentRecyclerview);
        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        // The adapter starts with no data and receives this activity as a context.
        parentAdapter = new MedicineRemindItemAdapter(this, R.layout.item_family_medicine_item_new, null);
        parentAdapter.setOnItemClickListener(onItemClickListener);
        parentRecyclerview.setAdapter(parentAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tasks so their callbacks do not run against a destroyed activity.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
    }

    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int i1) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> list, int position) {
            // Every tapped reminder opens in the add screen, carrying the full item.
            Intent intent1 = new Intent(baseContext, AddMedicationReminderActivity.class);
            intent1.putExtra("item", list.get(position));
            startActivity(intent1);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> list, int position) {
            return false;
        }
    };

    private void setClick() {
    }

    //  获取当前服务器时间
    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... arg0) {
            // getNowTime takes no arguments. This task shows no loading dialog, while GetDataTask
            // shows one.
            ArrayList<Object> params = new ArrayList<Object>();
            ResultModel<String> result2 = HttpApi2.parserData(String.class,
                    "*.jsonRequest", "pcn.medDrugAppService", "getNowTime", params);
            return result2;
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A success with null data leaves the adapter's current date unchanged.
                    if (result.data != null) {
                        currentDate = result.data;
                        parentAdapter.setCurrentDate(currentDate);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Expects the useId as the first execute argument and sends it alone to queryMedDrugRemind.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... arg0) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(arg0[0]);

            ResultModel<ArrayList<MedicineRemindListVo>> result2 = HttpApi2.parserArray(MedicineRemindListVo.class,
                    "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugRemind", params);
            return result2;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only a non-empty list is applied. An empty one shows a toast and leaves
                        // the adapter as it was.
                        parentAdapter.setDatas(result.list);
                    } else {
                        showToast("无数据");
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result, such as a failed request, gets a generic toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
