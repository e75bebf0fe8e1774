/*
 * Shows the signed-in user's family medicine records as a paged list grouped under month headers.
 * It also offers a calendar to filter by day, deletion of single records, and a tap that opens the
 * reminder editor. GetDataTask loads pageSize records per page using the shared pageNo, initData
 * puts a header item before each month's records, and LoadMoreWrapper requests the next page when
 * loadView allows it. The calendar action fetches the dates that have records, and initDataDate
 * turns them into the calendar's year, month and day maps; tapping a day swaps in that day's
 * records. A successful delete posts MedicineRemindEvent, which refresh here receives to reload
 * from page one.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.FamilyMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.DateListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.customcalenderview.CustomCalenderView;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家庭药箱
 */
public class FamilyMedicineActivity extends BaseActivity {

    /**
     * First page number; GetDataTask compares pageNo with it to choose between replacing and
     * appending the list.
     */
    protected static final int FIRST_PAGE = 1;

    /**
     * Page requested by the next GetDataTask. The load-more listener increments it, refresh resets
     * it, and the error retry reuses it unchanged so a failed page is asked for again.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Sent with each page request and compared with the response size: a response of 20 or more
     * records lets another page load, while a shorter one ends loading.
     */
    protected int pageSize = 20;
    LinearLayout layMain;
    /**
     * Last response as built by initData, with month header items mixed between records.
     */
    private List<MedicineRemindListVo> familyMedicineAllVo;
    private View vTransparent;
    private LinearLayout llCalendar;
    private CustomCalenderView ccvCalenderView;
    private AlertDialog pickerDialog;
    private DatePicker picker;
    /**
     * Obtained in onCreate from the layout inflater system service.
     */
    LayoutInflater mLayoutInflater;
    /**
     * Task fields keep the most recent instance of each request so onDestroy can cancel it;
     * starting a new request overwrites the field, so only the latest one of each kind is
     * reachable for cancelling.
     */
    private GetDataTask task;
    private GetTodayDataDateTask getTodayDataDateTask;
    private GetHadDataDateTask getHadDataDateTask;
    private DeleTask deleTask;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    /**
     * 滑动菜单
     */
    private SwipeMenuRecyclerView parentRecyclerview;
    /**
     * Created with no data; the RecyclerView holds mLoadMoreWrapper rather than this adapter, so
     * change notifications go to the wrapper.
     */
    private FamilyMedicineAdapter parentAdapter;
    /**
     * 加载更多
     */
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * Row handler for the adapter: plain and long clicks do nothing, and clicks on child views
     * inside a row are dispatched by view id.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> itemData, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> itemData, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder viewHolder, MedicineRemindListVo parentBean, int bean, int position) {
            // The delete button passes the listener's integer argument to doDelete as the index to
            // remove, while a tap on the row content fetches the record's reminder by its useId
            // before opening the editor.
            switch (view.getId()) {
                case R.id.ivDel://删除
                    doDelete(parentBean, bean);
                    break;
                case R.id.content_view:
                    getDrugMedicineDataTask = new GetDrugMedicineDataTask(parentBean);
                    getDrugMedicineDataTask.execute(parentBean.useId);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findView looks up views, and findView must run before
        // getData because GetDataTask's result handler uses the adapter, wrapper and loadView
        // created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine);
        mLayoutInflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        getData();
        // EventBus throws when a subscriber registers twice, so registration is guarded; onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void findView() {
        // Action bar setup: the add action opens the medicine search with remark true and type 1,
        // the calendar action loads the dates that have records, and the back action finishes the
        // activity.
        findActionBar();
        actionBar.setTitle("家庭药箱");
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                intent.putExtra("remark", true);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_add;
            }
        });
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                getHadDataDateTask=new GetHadDataDateTask();
                // The calendar panel becomes visible at once, before GetHadDataDateTask returns
                // and fills it.
                getHadDataDateTask.execute(application.loginUserVo.userId);
                llCalendar.setVisibility(View.VISIBLE);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_calender;
            }
        });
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
        layMain=(LinearLayout)findViewById(R.id.layMain);
        loadView = new LoadMoreView(this);
        // On a load error the retry calls getData with the current pageNo, so the page that failed
        // is requested again without changing the counter.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                getData();
            }
        });
        parentRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.parentRecyclerview);
        llCalendar = (LinearLayout) findViewById(R.id.llCalendar);
        ccvCalenderView = (CustomCalenderView) findViewById(R.id.ccvCalenderView);
        vTransparent =  findViewById(R.id.vTransparent);
        // The calendar panel starts hidden.
        llCalendar.setVisibility(View.GONE);
        vTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The middle text view's tag must be non-null and hold two integers separated by a
                // colon. They go to setDate with a zero third argument before the panel hides, so
                // a tag of 2020:5 calls setDate(2020, 5, 0).
                String str = (String) ccvCalenderView.getMiddleTextView().getTag();
                String[] strs = str.split(":");
                ccvCalenderView.setDate(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), 0);
                llCalendar.setVisibility(View.GONE);
            }
        });
        ccvCalenderView.setSelectDayBg(R.drawable.green_click);
        ccvCalenderView.setTodayBgId(R.drawable.green_corners_gray4dp);
        ccvCalenderView.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ccvCalenderView.goToToday();
            }
        });
        ccvCalenderView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClickListener(DateBean dateBean) {
                // The date sent to the server joins the first three solar values of the clicked
                // day with hyphens, so values 2020, 5 and 3 give 2020-5-3.
                getTodayDataDateTask = new GetTodayDataDateTask();
                getTodayDataDateTask.execute(application.loginUserVo.userId, dateBean.getSolar()[0] + "-" + dateBean.getSolar()[1] + "-" + dateBean.getSolar()[2]);
            }
        });
        ccvCalenderView.setLeftTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the calendar and reloads the paged list through getData at the current
                // pageNo.
                llCalendar.setVisibility(View.GONE);
                getData();
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        parentAdapter = new FamilyMedicineAdapter(this, R.layout.item_family_medicine_list_new, null);
        parentAdapter.setOnItemClickListener(onItemClickListener);

        // LoadMoreWrapper adds the loadView footer and calls onLoadMoreRequested as the list nears
        // its end; pageNo only advances when loadView.canLoad() allows it, which depends on the
        // state GetDataTask last set.
        mLoadMoreWrapper = new LoadMoreWrapper<>(parentAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    pageNo++;
                    getData();
                }
            }
        });
        parentRecyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * Starts a new GetDataTask and replaces the reference in task; the request reads user id,
     * pageNo and pageSize from fields when it runs, not from arguments.
     */
    public void getData() {
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Builds the display list for one response. Each distinct createTime month, reformatted from
     * yyyy-MM-dd HH:mm:ss to yyyy.MM, becomes a header item with only isDate set, followed by that
     * month's records in response order. Headers come in the order their month first appears. For
     * records created 2020-05-03, 2020-04-20 and 2020-05-01 the result is header 2020.05, the
     * first, the third, header 2020.04, the second. An empty input gives an empty list.
     */
    private List<MedicineRemindListVo> initData(List<MedicineRemindListVo> familyMedicineAllVos) {
        // 构建分类标题
        ArrayList<String> sectionList = new ArrayList<>();
        for (com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo familyMedicineAllVo : familyMedicineAllVos) {
            String parentTitle = DateUtil.formatDateStr(familyMedicineAllVo.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM");
            if (!sectionList.contains(parentTitle)) sectionList.add(parentTitle);
        }

        // Header items sit in the same list as records, so adapter indexes count them too.
        List<MedicineRemindListVo> mMedicineAllList = new ArrayList<>();
        List<MedicineRemindListVo> typeMedicineAllVos;
        for (String parent : sectionList) {
            typeMedicineAllVos = new ArrayList<>();
            com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo parentVo = new com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo();
            parentVo.isDate = parent;
            mMedicineAllList.add(parentVo);
            // Each section rescans the whole input, so the work grows with sections times records.
            for (com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo medicineAllVo : familyMedicineAllVos) {
                String parentT = DateUtil.formatDateStr(medicineAllVo.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM");
                if (parent.equals(parentT)) {
                    typeMedicineAllVos.add(medicineAllVo);
                }
            }
            mMedicineAllList.addAll(typeMedicineAllVos);
        }

        return mMedicineAllList;
    }

    /**
     * 删除药品
     *
     * @param medicineVo
     * @param position
     */
    private void doDelete(MedicineRemindListVo medicineVo, int position) {
        // The server identifies the record by useId, and position is kept for removing the row
        // once the delete succeeds.
        deleTask = new DeleTask(position);
        deleTask.execute(medicineVo.useId);
    }

    /**
     * Fetches the dates on which the user has records and prepares the calendar; execute takes the
     * user id as its only parameter.
     */
    private class GetHadDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<DateListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DateListVo>> doInBackground(String... params) {
            ArrayList<Object> array = new ArrayList<>();
            array.add(params[0]);
            return HttpApi2.parserArray(DateListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugUsingTime", array);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DateListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A non-empty date list builds the calendar through initDataDate, and an empty one
            // initialises it with no data; both paths set the today and clear labels. A null
            // result shows a request-failure toast, and a statue other than 1 shows the server's
            // message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                    initDataDate(result.list);
                    } else {
                        ccvCalenderView.init();
                        ccvCalenderView.setRightTextViewText("今天");
                        ccvCalenderView.setLeftTextViewText("清除");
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
     * Fetches the records for one day; execute takes the user id and the date string built from
     * the clicked calendar day.
     */
    private class GetTodayDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            ArrayList<Object> array = new ArrayList<>();
            array.add(params[0]);
            array.add(params[1]);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugUsing", array);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Only a non-empty result hides the calendar and replaces the list; an empty
                    // result leaves both the panel and the list as they were, and loadView's state
                    // is not touched here.
                    if (result.list != null && result.list.size() > 0) {
                        llCalendar.setVisibility(View.GONE);
                        parentAdapter.clear();
                        parentAdapter.setDatas(result.list);
                        mLoadMoreWrapper.notifyDataSetChanged();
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
     * Loads one page of all records; the params passed to execute are not read.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
            ArrayList<Object> array = new ArrayList<>();
            array.add(application.loginUserVo.userId);
            array.add(pageNo);
            array.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryAllMedDrugUsing", array);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        familyMedicineAllVo = initData(result.list);
                        // A full page, pageSize or more records, sets loadView state 1, and a
                        // shorter page gets state 3, the one the empty-page branch uses to stop
                        // loading; with 20 per page a 12-record response is treated like the end.
                        loadView.setState(result.list.size() >= pageSize ?
                                1 : 3);
                        // The first page replaces the list, and later pages append. A refresh
                        // resets pageNo to FIRST_PAGE before requesting, so it replaces the list.
                        if (pageNo == FIRST_PAGE) {
                            parentAdapter.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                            parentAdapter.setDatas(familyMedicineAllVo);
                        } else {
                            parentAdapter.addDatas(familyMedicineAllVo);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list and shows the empty view; any
                        // empty page stops further loading.
                        if (pageNo == FIRST_PAGE) {
                            parentAdapter.getDatas().clear();
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                        loadView.setState(3);
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView();
                        }
                    }
                } else {
                    // A statue other than 1 shows a fixed no-data toast instead of the server's
                    // message, and pageNo is left as it is.
                    Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes one record by its useId and, on success, removes the row at the index stored in
     * position.
     */
    private class DeleTask extends AsyncTask<Integer, Void, ResultModel<String>> {
        int position;

        public DeleTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Integer... params) {
            ArrayList<Object> array = new ArrayList<>();
            array.add(params[0]);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "deleteFamilyMedication", array);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The row is removed from the adapter's list and announced as a single removal
                    // at the same index on the wrapper, with a full notifyDataSetChanged 500 ms
                    // later. The posted event also reaches refresh in this activity, which reloads
                    // the list from the first page.
                    parentAdapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    parentRecyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the reminder data for a tapped record and opens AddMedicationReminderActivity with
     * it under the item extra.
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<MedicineRemindListVo>> {
        MedicineRemindListVo medicineVo;

        public GetDrugMedicineDataTask(MedicineRemindListVo medicineVo) {
            this.medicineVo = medicineVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Integer... params) {
            ArrayList<Object> array = new ArrayList<>();
            array.add(params[0]);
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugRemind", array);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // When the server returns no reminder data, the editor gets the tapped record
                    // itself.
                    if (result.data != null) {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", result.data);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineVo);
                        startActivity(intent);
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
     * Turns the dates that have records into the calendar's data. Each createTime is read as
     * year-month-day before its first space. map gets year to month to a list of day numbers, and
     * maps gets year text to month texts. The newest and oldest years, with the last and first
     * months in them, become the calendar's range. Callers only pass a non-empty list.
     */
    private void initDataDate(List<DateListVo>list) {
        Map<Integer, Map<Integer, List<Integer>>> map = new HashMap<Integer, Map<Integer, List<Integer>>>();
        Map<String, List<String>> maps=new HashMap<String,List<String>>();
        List<String>years = new ArrayList<String>();
        // max starts at 0 and max2 at Integer.MAX_VALUE so the first comparison replaces both.
        int max=0;
        int max2=Integer.MAX_VALUE;
        // the index advances inside the loop body
        for(int i=0;i<list.size();)
        {
            // For a createTime of 2020-05-03 08:00:00 the splits give dav as 2020, 05 and 03.
            String date=list.get(i).createTime;
            String[] ar=date.split(" ");
            String dates=ar[0];
            String[] dav=dates.split("-");
            String str=dav[0];
            // i now points at the next record, so each pass compares the pair (i-1, i); with two
            // or more records every record takes part in at least one pair.
            i=i+1;
            if(i<list.size()) {
                String date2 = list.get(i).createTime;
                String[] ar2 = date2.split(" ");
                String dates2 = ar2[0];
                String[] dav2 = dates2.split("-");
                // max and max2 accumulate the largest and smallest year over all adjacent pairs.
                // For example, with dates 2019-…, 2020-…, 2021-…, max is 2021 and max2 2019.
                max=Math.max(max, Math.max(Integer.parseInt(dav[0]), Integer.parseInt(dav2[0])));
                max2=Math.min(max2, Math.min(Integer.parseInt(dav[0]), Integer.parseInt(dav2[0])));
            }else
            {
                // With one record no pair exists, so its year alone sets both max and max2; in
                // longer lists the last record was already covered by the previous pair.
                if(list.size()==1)
                {
                    max=Integer.parseInt(dav[0]);
                    max2=Integer.parseInt(dav[0]);
                }
            }
            // years keeps each distinct year once, in first-seen order.
            if(!years.contains(str))
                years.add(str);

        }

        // max1 and max4 start at 0; for max4, 0 means no month seen yet, so the first month found
        // in the oldest year replaces it.
        int max1=0;
        int max4=0;
        //***************构造**************
        for(int k=0;k<years.size();k++)
        {
            // One pass over all records per distinct year collects that year's day numbers into
            // twelve month buckets.
            String years1 = years.get(k);
            List<Integer> mon1 = new ArrayList<Integer>();
            List<Integer> mon2 = new ArrayList<Integer>();
            List<Integer> mon3 = new ArrayList<Integer>();
            List<Integer> mon4 = new ArrayList<Integer>();
            List<Integer> mon5 = new ArrayList<Integer>();
            List<Integer> mon6 = new ArrayList<Integer>();
            List<Integer> mon7 = new ArrayList<Integer>();
            List<Integer> mon8 = new ArrayList<Integer>();
            List<Integer> mon9 = new ArrayList<Integer>();
            List<Integer> mon10 = new ArrayList<Integer>();
            List<Integer> mon11 = new ArrayList<Integer>();
            List<Integer> mon12 = new ArrayList<Integer>();
            Map<Integer, List<Integer>> smap = new HashMap<Integer, List<Integer>>();

            List<String> monthz=new ArrayList<String>();
            for(int j=0;j<list.size();j++)
            {
                String date=list.get(j).createTime;
                String[] ar=date.split(" ");
                String dates=ar[0];
                String[] dav=dates.split("-");
                // For the year equal to max, max1 keeps the largest month among that year's
                // entries.
                if(Integer.parseInt(years1)==max && years1.equals(dav[0])) {
                    max1 = Math.max(max1, Integer.parseInt(dav[1]));
                }
                // Same scan for the year equal to max2, keeping the smallest month of that year's
                // entries in max4.
                if(Integer.parseInt(years1)==max2 && years1.equals(dav[0])) {
                    int month = Integer.parseInt(dav[1]);
                    max4 = max4 == 0 ? month : Math.min(max4, month);
                }

                // Months are matched as two-digit text, so only 01 to 12 fill a bucket; days are
                // stored as integers, with repeats kept.
                if(years1.equals(dav[0]))
                {
                    if("01".equals(dav[1])) {
                        mon1.add(Integer.parseInt(dav[2]));
                    }
                    if("02".equals(dav[1])){
                        mon2.add(Integer.parseInt(dav[2]));
                    }
                    if("03".equals(dav[1])){
                        mon3.add(Integer.parseInt(dav[2]));
                    }
                    if("04".equals(dav[1])){
                        mon4.add(Integer.parseInt(dav[2]));
                    }
                    if("05".equals(dav[1])){
                        mon5.add(Integer.parseInt(dav[2]));
                    }
                    if("06".equals(dav[1])){
                        mon6.add(Integer.parseInt(dav[2]));
                    }
                    if("07".equals(dav[1])){
                        mon7.add(Integer.parseInt(dav[2]));
                    }
                    if("08".equals(dav[1])){
                        mon8.add(Integer.parseInt(dav[2]));
                    }
                    if("09".equals(dav[1])){
                        mon9.add(Integer.parseInt(dav[2]));
                    }
                    if("10".equals(dav[1])){
                        mon10.add(Integer.parseInt(dav[2]));
                    }
                    if("11".equals(dav[1])){
                        mon11.add(Integer.parseInt(dav[2]));
                    }
                    if("12".equals(dav[1])){
                        mon12.add(Integer.parseInt(dav[2]));
                    }

                }

            }
            // Non-empty buckets go into smap under keys 1 to 12 and into monthz as 1 to 12 without
            // zero padding, in month order. For 2020 records on 05-03, 05-10 and 07-01, smap
            // becomes 5 to [3, 10] and 7 to [1], and monthz becomes 5 and 7.
            if (mon1 != null && mon1.size() > 0) {
                smap.put(1, mon1);
                monthz.add("1");
            }
            if (mon2 != null && mon2.size() > 0) {
                smap.put(2, mon2);
                monthz.add("2");
            }
            if (mon3 != null && mon3.size() > 0) {
                smap.put(3, mon3);
                monthz.add("3");
            }
            if (mon4 != null && mon4.size() > 0) {
                smap.put(4, mon4);
                monthz.add("4");
            }
            if (mon5 != null && mon5.size() > 0) {
                smap.put(5, mon5);
                monthz.add("5");
            }
            if (mon6 != null && mon6.size() > 0) {
                smap.put(6, mon6);
                monthz.add("6");
            }
            if (mon7 != null && mon7.size() > 0) {
                smap.put(7, mon7);
                monthz.add("7");
            }
            if (mon8 != null && mon8.size() > 0) {
                smap.put(8, mon8);
                monthz.add("8");
            }
            if (mon9 != null && mon9.size() > 0) {
                smap.put(9, mon9);
                monthz.add("9");
            }
            if (mon10 != null && mon10.size() > 0) {
                smap.put(10, mon10);
                monthz.add("10");
            }
            if (mon11 != null && mon11.size() > 0) {
                smap.put(11, mon11);
                monthz.add("11");
            }
            if (mon12 != null && mon12.size() > 0) {
                smap.put(12, mon12);
                monthz.add("12");
            }
            // map keys each year as an integer, while maps keys it by the original year text.
            map.put(Integer.parseInt(years1), smap);
            maps.put(years1,monthz);
        }

        // The range strings join year and month with a dot and no zero padding: for records on
        // 2019-11-02, 2020-03-15 and 2021-02-07 they are 2021.2 and 2019.11.
        ccvCalenderView.init("", String.valueOf(max) + "." + String.valueOf(max1), String.valueOf(max2) + "." + String.valueOf(max4), map);
        ccvCalenderView.setRightTextViewText("今天");
        ccvCalenderView.setLeftTextViewText("清除");
        // The middle text view receives the year-to-months lists built above.
        ccvCalenderView.setMiddleTextViewOnClick(maps, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the page, day, delete and date-list tasks, then unregisters from EventBus.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getTodayDataDateTask);
        AsyncTaskUtil.cancelTask(deleTask);
        AsyncTaskUtil.cancelTask(getHadDataDateTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so starting the AsyncTask from here is allowed. It runs after
     * this activity's own deletes as well as any other MedicineRemindEvent post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent event) {
        pageNo = FIRST_PAGE;
        getData();
    }

    private void setClick() {

    }

}
