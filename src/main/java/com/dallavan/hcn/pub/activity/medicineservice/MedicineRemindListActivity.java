/*
 * Shows the logged-in user's medicine reminders as a paged list, grouped by the date part of each
 * reminder's creation time. onCreate starts a server-time request and the first page request.
 * GetDataTask fetches a page using the shared pageNo and pageSize, initData groups it, and the
 * load-more wrapper advances pageNo when more rows are needed. Row clicks either open the edit
 * screen or run DeleteTask. A successful delete posts a MedicineRemindEvent, which refresh()
 * receives to reload from page one. onDestroy cancels the pending fetches and unregisters from
 * EventBus.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.MedicineRemindAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindAllVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：用药提醒列表
 */
public class MedicineRemindListActivity extends BaseActivity {
    private SwipeMenuRecyclerView recyclerview;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private MedicineRemindAdapter adapter;
    LayoutInflater mLayoutInflater;
    /**
     * 删除
     */
    private DeleteTask deleteTask;
    /**
     * Server time string, set only when GetCurrentTimeTask succeeds with non-null data, then
     * handed to the adapter.
     */
    private String currentDate;
    /**
     * 首页
     */
    protected static final int FIRST_PAGE = 1;

    /**
     * 页号
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Rows requested per page. A page with fewer rows than this marks the end of the list.
     */
    protected int pageSize = 10;
    private GetCurrentTimeTask getCurrentTimeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_remind_list);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        findView();
        // With the default AsyncTask executor, tasks run one after another on a single background
        // thread, so the time request is issued before the first page request.
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();
        taskGetData();
        // The guard keeps the activity from registering twice, which EventBus would reject with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药提醒");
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
        actionBar.addAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_add;
            }
        });
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no data. GetDataTask fills it later through setDatas or
        // addDatas.
        adapter = new MedicineRemindAdapter(this, R.layout.item_medicine_remind_list, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // Retrying reuses the current pageNo, so a failed page is fetched again rather than
        // skipped.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {

            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced before the request is sent. If that request fails, the error
                // retry asks for the same advanced page.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * onItemViewClick tells the actions apart by the id of the clicked child view. Plain row
     * clicks and long clicks do nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder,
                                       List<MedicineRemindListVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder,
                                List<MedicineRemindListVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View v, ViewHolder holder, MedicineRemindListVo t, int position,
                                    int what) {
            switch (v.getId()) {
                case R.id.content_view:
                    Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                    // The clicked reminder goes under the key "item", so the edit screen opens
                    // pre-filled instead of blank.
                    intent.putExtra("item", t);
                    startActivity(intent);
                    break;
                case R.id.right_view:
                    // The adapter position is captured now. DeleteTask removes that index after
                    // the server confirms.
                    deleteTask = new DeleteTask(position);
                    deleteTask.execute(t.remindId);
                    break;
            }
        }
    };


    /**
     * Each call replaces the task field, so only the latest fetch can be cancelled in onDestroy.
     */
    void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    private GetDataTask task;

    /**
     * Description：获取数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view is shown for every page request, not only the first.
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Void... params) {
            ArrayList<Object> galsList = new ArrayList<>();
            // The server receives its arguments by position in this list: user id, page number,
            // then page size.
            galsList.add(application.loginUserVo.userId);
            galsList.add(pageNo);
            galsList.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryAllFamilyDrugRemind", galsList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<MedicineRemindAllVo> data = initData(result.list);
                        // A full page (for example, 10 of 10 rows) sets state 1. A short page (for
                        // example, 7 rows) sets state 3. Error branches below set state 2.
                        loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                        // The first page replaces the adapter data, and later pages append to it.
                        // This is why refresh() resets pageNo before reloading.
                        if (pageNo == FIRST_PAGE) {
                            adapter.setDatas(data);
                        } else {
                            adapter.addDatas(data);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView();
                        } else {
                            loadView.setState(3);
                        }
                    }
                } else {
                    // A non-success status keeps the list but shows the server's message. A null
                    // result only sets the state, with no toast.
                    loadView.setState(2);
                    showToast(result.message);
                }
            } else {
                loadView.setState(2);
            }
        }
    }

    /**
     * Groups reminders into one entry per distinct creation date, in order of first appearance.
     * For example, rows from day A, day B and day A give two groups: A holding the first and third
     * rows, and B holding the second. A null list gives an empty list.
     */
    private ArrayList<MedicineRemindAllVo> initData(ArrayList<MedicineRemindListVo> list) {
        ArrayList<MedicineRemindAllVo> ret = new ArrayList<>();
        if (list == null) {
            return ret;
        }
        List<String> dateList = new ArrayList<>();
        for (MedicineRemindListVo vo : list) {
            // Each timestamp is reformatted from a full date-time pattern to its date part, so
            // reminders from the same day get the same key.
            String date = DateUtil.formatDateStr(vo.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (!dateList.contains(date)) {
                dateList.add(date);
            }
        }
        for (String date : dateList) {
            List<MedicineRemindListVo> dateList2 = new ArrayList<>();
            for (MedicineRemindListVo vo : list) {
                // The whole list is rescanned for each date. The work grows with dates times rows,
                // which stays small for one page.
                if (date.equals(DateUtil.formatDateStr(vo.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
                    dateList2.add(vo);
                }
            }
            ret.add(new MedicineRemindAllVo(date, dateList2));
        }
        return ret;
    }

    /**
     * Delivery on the main thread lets the handler change pageNo and start an AsyncTask directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void refresh(MedicineRemindEvent event){
        // Reload triggered by add, edit or delete events. It resets to the first page so the
        // adapter data is replaced rather than appended.
        pageNo = FIRST_PAGE;
        taskGetData();
    }
    /**
     * 删除用药提醒列表数据
     */
    private class DeleteTask extends AsyncTask<Integer, Void, ResultModel<String>> {
        int position;

        public DeleteTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is skipped when the activity is already finishing, so no window is
            // attached to a closing screen.
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<String> doInBackground(Integer... params) {
            ArrayList<Object> galsList = new ArrayList<>();
            // The single parameter is the reminder id passed to execute() from the row click.
            galsList.add(params[0]);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "deleteMedDrugRemind", galsList);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The captured index is removed locally without waiting for a reload. The
                    // wrapper is told of that one removal first.
                    adapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    // After 500 ms, a full notify rebinds every row so the positions held by later
                    // rows match the shortened list.
                    recyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // This posts a MedicineRemindEvent, and this activity is itself subscribed to
                    // it, so refresh() reloads the list from the first page.
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    // A failed delete leaves the row in place and shows the result's own message.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取服务器当前时间
     */
    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            ArrayList<Object> galsList = new ArrayList<>();
            // The request sends an empty argument list because the server-time method takes no
            // arguments.
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "getNowTime", galsList);
        }

        @Override
        protected void onPostExecute(ResultModel<String> test) {
            super.onPostExecute(test);
            if (test != null) {
                if (test.statue == 1) {
                    if (test.data != null) {
                        currentDate = test.data;
                        adapter.setCurrentDate(currentDate);
                    }
                } else {
                    test.showToast(baseContext);
                }
            } else {
                // A null result only produces a toast. currentDate stays unset and the adapter is
                // not updated.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the pending fetch and time requests from updating views after the
        // activity is destroyed. Only the most recent list task is tracked here.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
        // Unregistering stops later MedicineRemindEvent posts from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
