/*
 * Shows a hospital department's doctors and their appointment slots, filtered by date, and leads
 * the user on to a doctor page or to booking a slot. On startup it works out a seven-day window
 * and asks the server which of those days have schedules. It then builds a row of date tabs (an
 * "all" tab plus seven days) and loads the doctor list for the first day that has a schedule. The
 * shared fields queusetTime, isAllChecked, beginTime/endTime and hasPlan carry that state between
 * the tabs and the background tasks. Tapping a number in a doctor row fetches that session's slots
 * and shows them in a dialog; tapping a free slot opens the booking confirmation screen.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity2;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.DatePlan;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.NewRegAppointVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pull-to-refresh listener of its own list, so onRefresh reloads whichever date is
 * currently selected.
 */
public class AppointChooseDocByDateFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Used in two ways: the screen width is split into TOTAL_DATE_NUM + 1 = 9 equal columns, and
     * the date loops run i = 1..TOTAL_DATE_NUM - 1, which gives seven dates.
     */
    public static final int TOTAL_DATE_NUM = 8;
    private Dialog builder;
    private LayoutInflater mLayoutInflater;
    private RelativeLayout rl_right, rl_left;
    private CustomHorizontalScrollView h_scrollview;
    private ImageView iv_right, iv_left;
    private AppointDocAdapterByDate adapter;
    private WaterDropListView waterDropListView;
    private GetDataTask task;
    /**
     * Filled in step with the adapter's list in GetDataTask, so entry i holds the schedules of
     * doctor row i; itemClick relies on that matching order.
     */
    ArrayList schedulesList = new ArrayList<>();
    private List<DeptModelVo> datas = new ArrayList<>();
    private DeptModelVo deptVo;              //选中科室的实体
    /**
     * Date of the selected tab as "yyyy-MM-dd", or the "all" tab's time value; it is sent to both
     * list and slot-detail requests.
     */
    private String queusetTime = "";
    /**
     * beginTime and endTime bound the seven-day window and are used for the plan check and for
     * "all"-tab list requests.
     */
    private String beginTime = "";
    private String endTime = "";
    private LinearLineWrapLayout linearLineWrapLayout;
    private int layWidth;
    private LinearLayout ll_tabs;
    /**
     * Rebuilt by setTabData; setBeginTimeAndEndTime fills only a local list of the same name.
     */
    private List<TopItem> topItemList;
    /**
     * When true, GetDataTask asks for the whole beginTime..endTime range instead of one day.
     */
    boolean isAllChecked = false;
    /**
     * Keyed by "yyyy-MM-dd"; true when the server reported planStatus "1" for that day. Days that
     * are missing count as having no plan, both for greying tabs and for refusing clicks.
     */
    Map<String, Boolean> hasPlan = new HashMap<String, Boolean>();
    /**
     * Tag index of the tab currently shown as selected (0 is the "all" tab), so a click can
     * restore the previous tab's look.
     */
    private int lastIndex = 0;
    /**
     * Width in pixels of one tab and of each arrow box, e.g. a 1080 px wide screen gives 1080 / 9
     * = 120.
     */
    private int itemWidth;

    final HashMap<Integer, ItemView> tabViewMap = new HashMap<Integer, ItemView>();                               //日期标签的视图

    public CustomProgressDialog customProgressDialog;

    /**
     * Holds the three views of one tab, so a click handler can restyle both the new tab and the
     * old one through tabViewMap.
     */
    private class ItemView {
        View tv_selected_icon;
        TextView tv_top;
        TextView tv_bottom;
    }

    /**
     * Passes the selected hospital through the fragment arguments so it survives re-creation;
     * onCreate reads it back.
     */
    public static AppointChooseDocByDateFragment newInstance(PMSelectHospitalVo mPMSelectHospitalVo) {
        AppointChooseDocByDateFragment fragment = new AppointChooseDocByDateFragment();
        Bundle b = new Bundle();
        b.putSerializable("PMSelectHospitalVo", mPMSelectHospitalVo);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no arguments were set; every later use of mHospitalVo either checks for null
        // or only passes it on in an Intent.
        mHospitalVo = getArguments() != null ? (PMSelectHospitalVo) getArguments().getSerializable("PMSelectHospitalVo") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView must run only after mainView is inflated, because it looks up every child view
        // from mainView.
        mainView = inflater.inflate(R.layout.fragment_appoint_choose_doc_by_date, container, false);
        findView();
        return mainView;
    }

    private void findView() {
        itemWidth = AppApplication.getWidthPixels() / (TOTAL_DATE_NUM + 1);
        // The department comes from the host activity's Intent extra "data" and not from the
        // fragment arguments, and it may be null.
        deptVo = (DeptModelVo) getActivity().getIntent().getSerializableExtra("data");

        ll_tabs = (LinearLayout) mainView.findViewById(R.id.ll_tabs);
        rl_left = (RelativeLayout) mainView.findViewById(R.id.rl_left);
        rl_left.getLayoutParams().width = itemWidth;
        rl_right = (RelativeLayout) mainView.findViewById(R.id.rl_right);
        rl_right.getLayoutParams().width = itemWidth;
        iv_right = (ImageView) mainView.findViewById(R.id.iv_right);
        iv_left = (ImageView) mainView.findViewById(R.id.iv_left);
        h_scrollview = (CustomHorizontalScrollView) mainView.findViewById(R.id.hScrollview);
        // Returns false so the scroll view still handles the touch. On finger up it starts the
        // scroll-stop check that updates the arrow icons.
        h_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    h_scrollview.startScrollerTask();
                }
                return false;
            }
        });

        h_scrollview.setOnScrollStopListner(new CustomHorizontalScrollView.OnScrollStopListner() {
            @Override
            public void onScrollToRightEdge() {
                iv_right.setImageResource(R.drawable.arrow_common_right_nor);
            }

            @Override
            public void onScrollToMiddle() {
                iv_left.setImageResource(R.drawable.arrow_common_left);
                iv_right.setImageResource(R.drawable.arrow_common_right);
            }

            @Override
            public void onScrollToLeftEdge() {
                iv_left.setImageResource(R.drawable.arrow_common_left_nor);
            }

            @Override
            public void onScrollStoped() {
            }
        });

        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls by seven tab widths (e.g. 7 × 120 = 840 px), so the next page of tabs
                // comes into view; startScrollerTask then updates the arrows once scrolling
                // settles.
                h_scrollview.smoothScrollBy(itemWidth * (TOTAL_DATE_NUM - 1), 0);
                h_scrollview.startScrollerTask();
            }
        });

        rl_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                h_scrollview.smoothScrollBy(-itemWidth * (TOTAL_DATE_NUM - 1), 0);
                h_scrollview.startScrollerTask();
            }
        });

        adapter = new AppointDocAdapterByDate(baseContext, R.layout.item_doc_by_date);
        adapter.setOnClickNumItemListener(new AppointDocAdapterByDate.OnClickNumItemListener() {
            @Override
            public void onClick(Schedule schedule, DeptModelVo deptModelVo, String planTime) {
                appointChooseDoctorDeptmodelvo = deptModelVo;
                mGetRegPlanTask = new GetRegPlanTask(schedule, planTime);
                mGetRegPlanTask.execute();
            }
        });
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.setAllChecked(isAllChecked);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setPullLoadEnable(false);

        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.appoint_date_view_empty);
        mEmptyLayout.setEmptyMessage("暂无您所需的医生信息", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list position is moved down by one before the adapter lookup and kept in
                // selectedIndex, which itemClick reuses to pick the row's schedules from
                // schedulesList.
                selectedIndex = position - 1;
                itemClick((DeptModelVo) adapter.getItem(selectedIndex));
            }
        });

        // Startup order matters: the window must be computed before GetDatePlanTask sends it, and
        // that task's result then builds the tabs and starts the first list load.
        setBeginTimeAndEndTime();
        GetDatePlanTask getDatePlanTask = new GetDatePlanTask();
        getDatePlanTask.execute();
    }

    /**
     * Computes only beginTime and endTime; the TopItem list is local and thrown away, since the
     * visible tabs are built later in setTabData with the same date logic.
     */
    private void setBeginTimeAndEndTime() {
        List<TopItem> topItemList = new ArrayList<>();
        boolean queue = true;              //true 表示从当天开始显示，false 表示从次日开始
        outer:
        if ((mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0)) {
            List<PMServicePropertysVo> servicePropertys = mHospitalVo.servicePropertys;
            for (PMServicePropertysVo pmServicePropertysVo : servicePropertys) {
                if ("011212".equals(pmServicePropertysVo.exPropertyCode) && !StringUtil.isEmpty(pmServicePropertysVo.exPropertyData)) {
                    if (pmServicePropertysVo.exPropertyData.equals("2")) {
                        queue = false;
                        break outer;
                    }
                }
            }
        }

        Calendar calendar = Calendar.getInstance();
        if (queue) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        TopItem topItem;
        // Seven passes, one calendar day each. Calendar rolls across month ends, so a window
        // starting on day 30 of a 31-day month covers 30, 31, 1, 2, 3, 4, 5.
        for (int i = 1; i < TOTAL_DATE_NUM; i++) {
            int weekInt = calendar.get(Calendar.DAY_OF_WEEK);
            String weekStr = "";
            switch (weekInt) {
                case 1:
                    weekStr = "周日";
                    break;
                case 2:
                    weekStr = "周一";
                    break;
                case 3:
                    weekStr = "周二";
                    break;
                case 4:
                    weekStr = "周三";
                    break;
                case 5:
                    weekStr = "周四";
                    break;
                case 6:
                    weekStr = "周五";
                    break;
                case 7:
                    weekStr = "周六";
                    break;
            }
            Date date = calendar.getTime();
            String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            topItem = new TopItem();
            topItem.week = weekStr;
            topItem.day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            topItem.time = timeStr;
            topItemList.add(topItem);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // First and seventh generated dates, both formatted as "yyyy-MM-dd".
        beginTime = topItemList.get(0).time;
        endTime = topItemList.get(topItemList.size() - 1).time;
    }

    /**
     * 根据接口返回的数据来设置
     *
     * @param time 初始显示的时间
     */
    private void setTabData(String time) {
        // Recomputes the same start-day rule as setBeginTimeAndEndTime, so the tabs line up with
        // the window the plan check used.
        boolean queue = true;              //true 表示从当天开始显示，false 表示从次日开始
        outer:
        if ((mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0)) {
            List<PMServicePropertysVo> servicePropertys = mHospitalVo.servicePropertys;
            for (PMServicePropertysVo pmServicePropertysVo : servicePropertys) {
                if ("011212".equals(pmServicePropertysVo.exPropertyCode) && !StringUtil.isEmpty(pmServicePropertysVo.exPropertyData)) {
                    if (pmServicePropertysVo.exPropertyData.equals("2")) {
                        queue = false;
                        break outer;
                    }
                }
            }
        }

        Calendar calendar = Calendar.getInstance();
        if (queue) {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        TopItem topItem;
        //添加第一个"全"
        topItem = new TopItem();
        topItem.week = "全";
        topItem.day = "部";

        //确定初始选中的标签
        topItem.time = "";
        int locationIndex = 0;
        // A non-empty time selects that day: the adapter is told not to show all days and
        // queusetTime takes the date. A null or empty time selects the "all" tab and sets
        // isAllChecked.
        if (!TextUtils.isEmpty(time)) {
            queusetTime = time;
            adapter.setAllChecked(false);
        } else {
            isAllChecked = true;
            adapter.setAllChecked(true);
            queusetTime = topItem.time;
        }

        // Finds the tab index of queusetTime by walking a copy of the calendar, so the original
        // still starts at the first day for the tab loop below. E.g. a time equal to the third
        // date gives locationIndex 3. If no date matches, locationIndex stays 0 and the "all" tab
        // is drawn as selected.
        int index = 1;
        Calendar day = (Calendar) calendar.clone();
        for (int i = 1; i < TOTAL_DATE_NUM; i++) {
            Date date = day.getTime();
            String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            if (timeStr.equals(queusetTime)) {
                locationIndex = index;
                break;
            }
            index++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The "all" tab always takes tag 0; the date tabs follow with tags 1 to 7 in date order.
        ll_tabs.addView(getItemView(topItem, 0, locationIndex));

        topItemList = new ArrayList<>();
        for (int i = 1; i < TOTAL_DATE_NUM; i++) {

            int weekInt = calendar.get(Calendar.DAY_OF_WEEK);
            String weekStr = "";
            switch (weekInt) {
                case 1:
                    weekStr = "周日";
                    break;
                case 2:
                    weekStr = "周一";
                    break;
                case 3:
                    weekStr = "周二";
                    break;
                case 4:
                    weekStr = "周三";
                    break;
                case 5:
                    weekStr = "周四";
                    break;
                case 6:
                    weekStr = "周五";
                    break;
                case 7:
                    weekStr = "周六";
                    break;
            }
            Date date = calendar.getTime();
            String timeStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            topItem = new TopItem();
            topItem.week = weekStr;
            topItem.day = calendar.get(Calendar.DAY_OF_MONTH) + "";
            topItem.time = timeStr;
            topItemList.add(topItem);
            // getItemView is called with the item just added, so tag i matches topItemList index i
            // - 1 and tabViewMap key i.
            ll_tabs.addView(getItemView(topItemList.get(i - 1), i, locationIndex));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        beginTime = topItemList.get(0).time;
        endTime = topItemList.get(topItemList.size() - 1).time;

        // The first list load for the chosen tab starts only once the tabs exist, so a tab click
        // cannot come before the tab map is filled.
        task = new GetDataTask();
        task.execute(queusetTime);
    }

    /**
     * Inflates one tab, styles it as selected or not, stores its views in tabViewMap under its tag
     * and wires the click. The "all" tab (flag 0) also gets its text size set; date tabs are drawn
     * in grey when hasPlan has no true entry for their date.
     */
    private View getItemView(final TopItem topItem, int flag, int locationIndex) {
        View itemView = LayoutInflater.from(baseContext).inflate(R.layout.layout_chooce_doc_tab, null);
        LinearLayout ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
        layoutParams.width = itemWidth;
        ll_item.setLayoutParams(layoutParams);

        final TextView tv_top = (TextView) itemView.findViewById(R.id.tv_top);
        final TextView tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);
        final View tv_selected_icon = itemView.findViewById(R.id.tv_selected_icon);

        tv_top.setText(topItem.week);
        tv_bottom.setText(topItem.day);

        ll_item.setTag(flag);
        // Every call overwrites lastIndex with the same locationIndex, so after all tabs are built
        // it points at the tab drawn as selected.
        lastIndex = locationIndex;
        if (flag == 0) {
            if (flag == locationIndex) {
                tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                tv_selected_icon.setVisibility(View.VISIBLE);
            } else {
                tv_bottom.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                tv_selected_icon.setVisibility(View.GONE);
            }

        } else {
            if (flag == locationIndex) {
                tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextColor(Color.parseColor("#35b46f"));
                tv_selected_icon.setVisibility(View.VISIBLE);
            } else {
                Boolean hasNum = hasPlan.get(topItem.time);
                if (hasNum == null || hasNum == false) {
                    tv_bottom.setTextColor(Color.parseColor("#999999"));
                } else {
                    tv_bottom.setTextColor(Color.parseColor("#333333"));
                }
                tv_selected_icon.setVisibility(View.GONE);
            }
        }


        ItemView mItemView = new ItemView();
        mItemView.tv_bottom = tv_bottom;
        mItemView.tv_top = tv_top;
        mItemView.tv_selected_icon = tv_selected_icon;
        tabViewMap.put(flag, mItemView);

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set above gives the tab's index, which is the key into tabViewMap.
                int index = (int) v.getTag();

                ItemView itemView = tabViewMap.get(index);
                Boolean hasNum = hasPlan.get(topItem.time);
                // The "all" tab can always be chosen; a date tab reacts only when hasPlan marks
                // its day true, and any other click returns before anything changes.
                if (index == 0 || (hasNum != null && hasNum)) {                   //含有排班的项

                    if (index == 0) {
                        isAllChecked = true;
                        itemView.tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                        itemView.tv_top.setTextColor(Color.parseColor("#35b46f"));
                        itemView.tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                        itemView.tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                        itemView.tv_selected_icon.setVisibility(View.VISIBLE);
                    } else {
                        isAllChecked = false;
                        itemView.tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                        itemView.tv_top.setTextColor(Color.parseColor("#35b46f"));
                        itemView.tv_selected_icon.setVisibility(View.VISIBLE);
                    }
                    // Restyles the previously selected tab only when it differs. Clicking the
                    // selected tab again still reloads its data below.
                    if (lastIndex != index) {
                        ItemView lastItemView = tabViewMap.get(lastIndex);
                        if (lastIndex == 0) {
                            lastItemView.tv_bottom.setTextColor(Color.parseColor("#333333"));
                            lastItemView.tv_top.setTextColor(Color.parseColor("#333333"));
                            lastItemView.tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            lastItemView.tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                            lastItemView.tv_selected_icon.setVisibility(View.GONE);
                        } else {
                            lastItemView.tv_bottom.setTextColor(Color.parseColor("#333333"));
                            lastItemView.tv_top.setTextColor(Color.parseColor("#999999"));
                            lastItemView.tv_selected_icon.setVisibility(View.GONE);
                        }
                    }
                    lastIndex = index;
                } else {
                    return;
                }
                queusetTime = topItem.time;
                // Cancels any list request still running, so a slow earlier response cannot
                // overwrite the list for the newly chosen day, then clears the list and starts the
                // new request.
                AsyncTaskUtil.cancelTask(task);
                adapter.clear();
                task = new GetDataTask();
                task.execute(queusetTime);
            }
        });
        return itemView;
    }

    /**
     * One tab's text: week label, day of month and the full "yyyy-MM-dd" date used as the hasPlan
     * key and the request date.
     */
    public class TopItem {
        String week;
        String day;
        String time;
    }

    /**
     * Loads the doctor list with schedules either for the one day passed in params[0] or, when
     * isAllChecked, for the whole window.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> paramsList = new ArrayList<>();

            // Uses the organisation's id when the nested organization object exists, otherwise the
            // department's own orgId. Without a department only the dates are sent.
            if (deptVo != null) {
                if (deptVo.organization != null) {
                    paramsList.add(deptVo.organization.orgId);

                } else {

                    paramsList.add(deptVo.orgId);
                }
                // A regDeptId of "254", which GetDatePlanTask writes when the department had none,
                // is turned back to empty here. That change is stored on deptVo and sends the
                // request below to the getAllRegPlanListForHs method.
                if (deptVo.regDeptId != null && !"".equals(deptVo.regDeptId) && !"254".equals(deptVo.regDeptId)) {
                    paramsList.add(deptVo.regDeptId);

                } else {
                    deptVo.regDeptId = "";
                    paramsList.add(deptVo.regDeptId);
                }
            }
            if (isAllChecked) {
                paramsList.add(beginTime);
                paramsList.add(endTime);
            } else {
                // The same date is sent as start and end, so the server is asked for a one-day
                // range.
                paramsList.add(params[0]);
                paramsList.add(params[0]);
            }
            // A real department id selects getAllRegPlanList; an empty one, or no department at
            // all, selects getAllRegPlanListForHs.
            if (deptVo != null && deptVo.regDeptId != null && !"".equals(deptVo.regDeptId)) {
                return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcr.registration", "getAllRegPlanList", paramsList);

            } else {
                return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcr.registration", "getAllRegPlanListForHs", paramsList);

            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {

                        // Rebuilds schedulesList only when new rows arrive, so its order keeps
                        // matching the adapter list set just after.
                        schedulesList.clear();
                        for (int i = 0; i < result.list.size(); i++) {
                            schedulesList.add(result.list.get(i).schedules);
                        }
                        adapter.setDay(queusetTime);
                        adapter.setAllChecked(isAllChecked);
                        adapter.setmList(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation on every outcome: success, empty or error.
            waterDropListView.stopRefresh();
        }
    }


    @Override
    public void onRefresh() {
        // Reloads the current selection with the same day or range as before.
        adapter.clear();

        task = new GetDataTask();
        task.execute(queusetTime);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {


    }

    /**
     * Doctors with a sex value open the first detail screen with only the doctor; others open the
     * second screen with that row's schedules too, taken from schedulesList through selectedIndex.
     */
    public void itemClick(DeptModelVo vo) {
        if (vo.sex != null) {  //有性别信息时跳转到DoctorActivity1；否则带上该医生的排班跳转到DoctorActivity2
            Intent intent=new Intent(baseContext, DoctorActivity1.class);
            intent.putExtra("data",vo);
            intent.putExtra("PMSelectHospitalVo", mHospitalVo);
            startActivity(intent);
        }else {
            Intent intent=new Intent(baseContext, DoctorActivity2.class);
            intent.putExtra("schedules",(ArrayList) schedulesList.get(selectedIndex));
            intent.putExtra("data",vo);
            intent.putExtra("PMSelectHospitalVo", mHospitalVo);
            startActivity(intent);
        }
    }

    PMSelectHospitalVo mHospitalVo;

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        // Creates the loading dialog once and reuses it. Every task shares this one dialog, so
        // whichever task finishes first closes it for all of them.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }

        customProgressDialog.show();
    }

    /**
     * 如果Dialog存在则关闭
     */
    public void closeLoadingDialog() {
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }

    int selectedIndex;

    /**
     * Assigned a new task each time a number is clicked.
     */
    private GetRegPlanTask mGetRegPlanTask;                           //点击号码时，获取号码数据

    private boolean isShowPoint = false;
    /**
     * Set from the clicked number's row just before GetRegPlanTask runs. The slot dialog's click
     * handler later builds the booking data from it.
     */
    private DeptModelVo appointChooseDoctorDeptmodelvo;//选择的号源（全局变量）

    /**
     * 点击号码时获取号源详情
     */
    private class GetRegPlanTask extends AsyncTask<Void, Void, ResultModel<NewRegAppointVo>> {

        Schedule schedule;
        String planTime;

        /**
         * schedule and planTime are kept for the dialog header and the booking Intent built after
         * the response.
         */
        public GetRegPlanTask(Schedule schedule, String planTime) {
            this.schedule = schedule;
            this.planTime = planTime;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NewRegAppointVo> doInBackground(Void... params) {
            List<Object> paramsList = new ArrayList<>();
            // Reads the row's org, department and doctor ids plus the selected date. planTime must
            // be a decimal integer string, since Integer.valueOf throws NumberFormatException on
            // anything else.
            paramsList.add(appointChooseDoctorDeptmodelvo.orgId);
            paramsList.add(appointChooseDoctorDeptmodelvo.regDeptId);
            paramsList.add(appointChooseDoctorDeptmodelvo.localDoctorId);
            paramsList.add(queusetTime);
            paramsList.add(Integer.valueOf(planTime));
            return HttpApi.parserData(NewRegAppointVo.class, "*.jsonRequest", "hcr.registration", "queryRegPlanDetail", paramsList);


        }

        @Override
        protected void onPostExecute(ResultModel<NewRegAppointVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the loading dialog; no error view is shown.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        showPoint(schedule, planTime, result.data);
                    } else {
                        showErrorView(result.message);
                    }
                } else {
                    showErrorView(result.message);


                }
            }
        }

    }

    /**
     * 显示具体预约时间点
     */
    private void showPoint(final Schedule schedule, final String planTime, final NewRegAppointVo newRegAppointVo) {
        // The dialog is shown before its content is set. builder stays a field so a slot click in
        // setNumView can dismiss it.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();

        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) view.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = view.findViewById(R.id.v_bottom);
        final TextView tv_examine_pay = (TextView) view.findViewById(R.id.tv_examine_pay);
        final TextView tv_examine = (TextView) view.findViewById(R.id.tv_examine);
        if (schedule != null) {
            String workDate = queusetTime;
            // A planTime of "1" is labelled morning; any other value is labelled afternoon.
            String workTime = ("1".equals(planTime)) ? "上午" : "下午";
            String payNum = schedule.charge + "";
            DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            tv_examine.setText(workDate + "  " + workTime + "  诊查费 ");
            tv_examine_pay.setText("￥" + payNum);
        }

        // Waits until v_bottom has been laid out so its width is known. Half that width per cell
        // puts two slot cells on each row of the wrap layout.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(schedule, planTime, newRegAppointVo);
            }
        });


        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);

        builder.setContentView(view, param);
        // Resets isShowPoint whenever the dialog closes, whether by the close button or by a slot
        // click.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
            }
        });
    }

    /**
     * 设置号码列表
     */
    void setNumView(final Schedule schedule, final String planTime, NewRegAppointVo newRegAppointVo) {
        // Clears old cells first so reopening the dialog never stacks slots from an earlier fetch.
        // No regplans leaves the dialog with no cells.
        linearLineWrapLayout.removeAllViews();
        List<ScheduleDetailBean> regplans = newRegAppointVo.getRegplans();
        if (regplans != null && regplans.size() > 0) {
            for (final ScheduleDetailBean scheduleDetailBean : regplans) {
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pubappoint_num, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                inflate.setLayoutParams(layoutParams);

                String beginTime = DateUtil.formatDateStr(scheduleDetailBean.beginTime,
                        "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = DateUtil.formatDateStr(scheduleDetailBean.endTime,
                        "yyyy-MM-dd HH:mm:ss", "HH:mm");
                final TextView time = (TextView) inflate.findViewById(R.id.time);
                time.setText(beginTime + "-" + endTime);

                final TextView num = (TextView) inflate.findViewById(R.id.num);
                num.setText(scheduleDetailBean.serialNumber + "号");
                // Slots with leftNumber above zero use the theme and dark text colours; full slots
                // are greyed, and their click returns below without doing anything.
                if (scheduleDetailBean.leftNumber > 0) {
                    num.setTextColor(getActivity().getResources().getColor(R.color.themeColor));
                    time.setTextColor(getActivity().getResources().getColor(R.color.black_text_3));
                } else {
                    num.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
                    time.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
                }

                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (scheduleDetailBean.leftNumber <= 0) {
                            return;
                        }
                        Intent intent = new Intent(baseContext, AppointConfirmActivity.class);

                        DeptModelVo deptModelVo = new DeptModelVo();
                        if (appointChooseDoctorDeptmodelvo != null && appointChooseDoctorDeptmodelvo.doctor != null) {

                            deptModelVo.orgId = appointChooseDoctorDeptmodelvo.orgId;
                            deptModelVo.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
                            deptModelVo.rmRegDeptId = appointChooseDoctorDeptmodelvo.rmRegDeptId;
                            deptModelVo.orgFullName = appointChooseDoctorDeptmodelvo.orgFullName;
                            deptModelVo.regDeptName = appointChooseDoctorDeptmodelvo.regDeptName;
                            deptModelVo.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
                            deptModelVo.doctSpeciality = appointChooseDoctorDeptmodelvo.doctSpeciality;
                            DoctorVo doctorVo = new DoctorVo();
                            doctorVo.doctorId = appointChooseDoctorDeptmodelvo.doctorId;
                            doctorVo.name = appointChooseDoctorDeptmodelvo.name;
                            doctorVo.level = appointChooseDoctorDeptmodelvo.level;
                            deptModelVo.doctor = doctorVo;

                        }
                        // The Intent carries appointChooseDoctorDeptmodelvo itself as "deptVo",
                        // together with the schedule and the chosen slot.
                        intent.putExtra("deptVo", appointChooseDoctorDeptmodelvo);
                        intent.putExtra("schedule", schedule);
                        intent.putExtra("scheduleDetailBean", scheduleDetailBean);
                        AppointNumList currentNumList = new AppointNumList();
                        currentNumList.charge = scheduleDetailBean.regFee + "";
                        currentNumList.planTime = planTime;
                        // Cuts beginTime down to its date and parses it back in the full pattern,
                        // so workDate keeps the slot's day with the time part set to zero.
                        currentNumList.workDate = DateUtil.formatDateStr(DateUtil.formatDateStr(
                                scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"), "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss");
                        currentNumList.orgId = appointChooseDoctorDeptmodelvo.orgId;
                        currentNumList.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
                        currentNumList.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
                        // seqId joins department id, doctor id, slot date and session. E.g.
                        // regDeptId "12", localDoctorId "34" and planTime "1" give "12-34-" + the
                        // date as yyyy/MM/dd + "-1".
                        currentNumList.seqId = appointChooseDoctorDeptmodelvo.regDeptId + "-"
                                + appointChooseDoctorDeptmodelvo.localDoctorId + "-" + DateUtil.formatDateStr(
                                scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd")
                                + "-" + planTime;
                        intent.putExtra("currentNumList", currentNumList);
                        intent.putExtra("appointNum", new AppointNum());
                        intent.putExtra("PMSelectHospitalVo", mHospitalVo);
                        // Closes the slot dialog before leaving, so it is not still open when the
                        // user comes back.
                        builder.dismiss();
                        startActivity(intent);
                    }
                });
                linearLineWrapLayout.addView(inflate);
            }
        }
    }

    /**
     * 科室号源点击重试按钮操作
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retries the last list request with the same day or range, starting from an empty
            // list.
            adapter.clear();
            task = new GetDataTask();
            task.execute(queusetTime);
        }
    };

    /**
     * Asks the server which days in the beginTime..endTime window have schedules. It fills hasPlan
     * and then builds the tabs through setTabData.
     */
    private class GetDatePlanTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DatePlan>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DatePlan>> doInBackground(Void... voids) {
            List<Object> paramsList = new ArrayList<>();
            if (deptVo != null) {
                if (deptVo.organization != null) {
                    paramsList.add(deptVo.organization.orgId);

                } else {

                    paramsList.add(deptVo.orgId);
                }
                // A missing department id is replaced with "254" and stored on deptVo; GetDataTask
                // later turns that value back into an empty id.
                if (deptVo.regDeptId != null && !"".equals(deptVo.regDeptId)) {
                    paramsList.add(deptVo.regDeptId);

                } else {
                    deptVo.regDeptId = "254";
                    paramsList.add(deptVo.regDeptId);
                }
            }
            paramsList.add(beginTime);
            paramsList.add(endTime);
            return HttpApi.parserArray(DatePlan.class, "*.jsonRequest", "hcr.registration", "checkRegPlan", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DatePlan>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        ArrayList<DatePlan> list = resultModel.list;
                        // Every returned day is recorded, with true only for planStatus "1", so
                        // tabs can be greyed and their clicks refused.
                        for (int i = 0; i < list.size(); i++) {
                            DatePlan datePlan = list.get(i);
                            String date = DateUtil.formatDateStr(datePlan.time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            if ("1".equals(datePlan.planStatus)) {
                                hasPlan.put(date, true);
                            } else {
                                hasPlan.put(date, false);
                            }
                        }

                        String datetime = null;

                        // Picks the first day with a plan, in the order the server sent them, as
                        // the tab to open with. If none has one, datetime stays null and the "all"
                        // tab is opened.
                        for (int i = 0; i < list.size(); i++) {
                            DatePlan datePlan = list.get(i);
                            String date = DateUtil.formatDateStr(datePlan.time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            if ("1".equals(datePlan.planStatus)) {
                                datetime = date;
                                break;
                            }
                        }
                        setTabData(datetime);
                    } else {
                        // With no plan data at all the tabs are still built with "all" selected,
                        // and the empty view is shown.
                        setTabData(null);
                        showEmptyView();
                    }
                } else {
                    // On an error result or a null result the tabs are never built and no list
                    // request starts; only the error view is shown.
                    showErrorView(resultModel.message);
                }
            } else {
                showErrorView();
            }
        }
    }
}
