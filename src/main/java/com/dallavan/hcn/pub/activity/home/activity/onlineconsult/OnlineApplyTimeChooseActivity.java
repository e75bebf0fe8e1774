/*
 * Lets the user pick a consultation time slot for one doctor, in two steps: a day, then a slot on
 * that day. onCreate reads the doctor, type and any earlier slot from the intent, builds the
 * views, and starts GetDateDataTask, which loads the doctor's schedule dates into dateList. That
 * task picks a default day, sets schedulingDate and starts GetDateByNumDataTask, which draws that
 * day's slots grouped by time period. Tapping another day with status "1" repeats the second
 * request, and tapping a slot posts a ChooseTimeEvent and closes the screen. The page listener
 * callbacks keep mCurrent and mTotal current, and the arrow icons read them.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.event.ChooseTimeEvent;
import com.dallavan.hcn.pub.activity.home.common.OnLineDic;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointDateTimeVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerConfig;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerGridLayoutManager;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerGridSnapHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：选择时间页面
 */

public class OnlineApplyTimeChooseActivity extends XBaseActivity implements PagerGridLayoutManager.PageListener {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date = new Date(System.currentTimeMillis());
    /**
     * Divisor for totalPage in GetDateDataTask, matching the seven columns of the date strip;
     * integer division drops a partial page, so 14 dates give 2 and 10 dates give 1.
     */
    int step = 7;
    int page = 0;
    private LoadViewHelper viewHelper;
    private ImageView iv_last_week, iv_next_week;
    private LinearLayout layWeek;
    private LinearLayout ll_date;
    private LinearLineWrapLayout layItem;
    private RecyclerView recycler_view;
    ArrayList<AppointDateTimeVo> dateList = new ArrayList<>();
    private boolean haveNum;
    private ConsultDocDetailVo item;
    private String type;
    private LayoutInflater mLayoutInflater;
    private RelativeLayout rl_left, rl_right;
    private int itemWidth;
    //总页数
    int totalPage;
    private MyHeaderDateAdapter mAdapter;

    /**
     * Day whose slots GetDateByNumDataTask requests, as "yyyy-MM-dd"; it must be set before each
     * execute, because the task reads this field and not a parameter.
     */
    private String schedulingDate;
    /**
     * Slot passed in through the intent; may be null, and is used only to highlight slots whose
     * schedulingId matches it.
     */
    private AppointNumVo mAppointNumVo;//医生号源

    private PagerGridLayoutManager mLayoutManager;

    /**
     * The header strip is paged one row by seven columns, so each page shows seven date cells.
     */
    private int mRows = 1, mColumns = 7;

    /**
     * Updated only by onPageSizeChanged and onPageSelect; the arrow icons and the end-of-list
     * toast compare mCurrent with 0 and with mTotal - 1.
     */
    private int mTotal = 0;
    private int mCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_choose_time);
        // item must be present, since both tasks dereference it in doInBackground; type is only
        // used as a key into OnLineDic.getSchedulingType().
        item = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
        type = getIntent().getStringExtra("type");
        mAppointNumVo = (AppointNumVo) getIntent().getSerializableExtra("appointNumVo");
        // One ninth of the screen width: seven date cells plus the two arrow containers fill the
        // row, e.g. 1080 px gives 120 px each and 9 × 120 = 1080.
        itemWidth = AppApplication.getWidthPixels() / 9;
        // initView must run after itemWidth is set, because it sizes the arrow containers with it,
        // and before initHeadRecylerview, which needs recycler_view. The inflater is fetched here,
        // before any task result reaches setDateNumView.
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        findView();
        initHeadRecylerview();
        // Returns at once; dateList stays empty and the arrows stay unwired until GetDateDataTask
        // finishes.
        getHeaderTask();
    }

    private void getHeaderTask() {
        new GetDateDataTask().execute();
    }

    /**
     * Wired only after a non-empty date list arrives, so the arrows do nothing before the layout
     * manager has pages. Each handler sets the icon from the page shown before the move;
     * onPageSelect sets it again once the page changes.
     */
    private void setOnClick() {
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the right arrow greys out and shows the "no more dates" toast,
                // but nextPage is still called.
                if (mCurrent == mTotal - 1) {
                    iv_next_week.setImageResource(R.drawable.arrow_common_right_nor);

                    ToastUtil.showLong("暂无日期查询");
                } else {
                    iv_next_week.setImageResource(R.drawable.arrow_common_right);
                }
                mLayoutManager.nextPage();
            }
        });
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrent == 0) {
                    iv_last_week.setImageResource(R.drawable.arrow_common_left_nor);
                } else {
                    iv_last_week.setImageResource(R.drawable.arrow_common_left);
                }
                mLayoutManager.prePage();
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("时间选择");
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
    }

    private void initView() {
        iv_last_week = (ImageView) findViewById(R.id.iv_last_week);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        layWeek = (LinearLayout) findViewById(R.id.layWeek);
        iv_next_week = (ImageView) findViewById(R.id.iv_next_week);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        layItem = (LinearLineWrapLayout) findViewById(R.id.layItem);

        // The arrow containers get the same width as a date cell, so the strip and its two arrows
        // line up in nine equal columns.
        ViewGroup.LayoutParams lp = rl_left.getLayoutParams();
        ViewGroup.LayoutParams lp1 = rl_right.getLayoutParams();
        lp.width = itemWidth;
        lp1.width = itemWidth;
        viewHelper = new LoadViewHelper(layItem);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Rebuilds the slot area from scratch: one inflated block per time-period group, each with a
     * header and a two-column grid of slots. Clearing layItem first stops groups from an earlier
     * day from staying on screen.
     */
    private void setDateNumView(ArrayList<AppointNumListVo> date) {
        layItem.removeAllViews();
        for (int i = 0; i < date.size(); i++) {
            final AppointNumListVo vo = date.get(i);
            final LinearLayout layMain = (LinearLayout) mLayoutInflater.inflate(R.layout.online_layout_appoint_time_choose, null);

            //选择号源头部
            TextView header_tv = (TextView) layMain.findViewById(R.id.header_tv);
            final RecyclerView recyclerView = (RecyclerView) layMain.findViewById(R.id.recyclerView);
            //标记已选中的号源
            if (mAppointNumVo != null && vo.getConsultVoList() != null && vo.getConsultVoList().size() > 0) {
                for (AppointNumVo appointNumVo : vo.getConsultVoList()) {
                    if (appointNumVo.getSchedulingId() == (mAppointNumVo.getSchedulingId())) {
                        appointNumVo.isChecked = true;
                    }
                }
            }
            // The header text is looked up in the group's own initTimeType() map, keyed by its
            // time flag.
            header_tv.setText(vo.initTimeType().get(vo.getTimeFlag()));
            RecyclerViewUtil.initGrid(OnlineApplyTimeChooseActivity.this, recyclerView, 2, R.color.transparent, R.dimen.dp0);
            AppointNumAdapter adapter = new AppointNumAdapter(vo.getConsultVoList());
            adapter.setOnItemClickListener(moduleAdapterListener);
            recyclerView.setAdapter(adapter);
            layItem.addView(layMain);
        }
    }

    /**
     * Tapping a slot hands it back through the default EventBus rather than an activity result,
     * then closes the screen. Long press and inner-view clicks do nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener moduleAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointNumVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> list, int position) {
            AppointNumVo timeVo = list.get(position);
            EventBus.getDefault().post(new ChooseTimeEvent(timeVo));
            finish();

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, AppointNumVo appointNumVo, int position, int viewType) {
        }
    };

    /**
     * 总页数变化监听器
     */
    @Override
    public void onPageSizeChanged(int i) {
        // Total page count reported by the layout manager; the right arrow treats mTotal - 1 as
        // the last page.
        mTotal = i;
        Log.e("TAG", "总页数 = " + i);
    }

    /**
     * 选中监听器
     */
    @Override
    public void onPageSelect(int i) {
        // Keeps both arrow icons in line with the page just shown. With a single page, mCurrent is
        // both 0 and mTotal - 1, so both arrows are greyed.
        mCurrent = i;
        if (mCurrent == mTotal - 1) {
            iv_next_week.setImageResource(R.drawable.arrow_common_right_nor);

        } else {
            iv_next_week.setImageResource(R.drawable.arrow_common_right);
        }
        if (mCurrent == 0) {
            iv_last_week.setImageResource(R.drawable.arrow_common_left_nor);
        } else {
            iv_last_week.setImageResource(R.drawable.arrow_common_left);
        }
        Log.e("TAG", "选中页码 = " + i);
    }

    /**
     * 创建暂无数据view
     *
     * @return 空数据试图
     */
    private View createView() {
        // Shown through showEmptyView when a day's slot request succeeds but returns no groups.
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView viewById = (TextView) view.findViewById(R.id.textViewMessage);
        viewById.setText("暂无信息");
        return view;
    }

    /**
     * 日期头部 RecyclerView
     * PS:SnapHelper
     */
    private void initHeadRecylerview() {
        mLayoutManager = new PagerGridLayoutManager(mRows, mColumns, 1);
        mLayoutManager.setPageListener(this);
        recycler_view.setLayoutManager(mLayoutManager);
        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(recycler_view);
        PagerConfig.setShowLog(true);
        mAdapter = new MyHeaderDateAdapter(this, R.layout.online_layout_chooce_doc_date_tab);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mAdapter.getItemCount();
            }
        });
        recycler_view.setAdapter(mAdapter);

        // dateList is still empty here; GetDateDataTask fills the same list and calls setDatas
        // again.
        mAdapter.setDatas(dateList);
        //设置点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

                //只有状态为1表示这一天有号
                if (dateList.get(position).getScheduleStatus().equals("1")) {
                    for (int i = 0; i < dateList.size(); i++) {
                        dateList.get(i).isChecked = false;
                    }
                    dateList.get(position).isChecked = true;
                    mAdapter.notifyDataSetChanged();
                    schedulingDate = DateUtil.formatDateStr(dateList.get(position).getScheduleDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    new GetDateByNumDataTask().execute();


                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewType) {

            }
        });

    }


    /**
     * 日期适配器适配器
     */
    class MyHeaderDateAdapter extends CommonAdapter<AppointDateTimeVo> {


        /**
         * context is accepted but not passed on; the base adapter receives only the item layout.
         */
        public MyHeaderDateAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, AppointDateTimeVo appointDateTimeVo, final int position) {
            LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
            // Each cell is given the itemWidth width, so seven cells fill one page of the strip.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_item.setLayoutParams(llParams);
            TextView tv_top = (TextView) holder.getView(R.id.tv_top);
            TextView tv_bottom = (TextView) holder.getView(R.id.tv_bottom);
            View view = holder.getView(R.id.tv_selected_icon);
            tv_top.setText(appointDateTimeVo.getWeekText());
            // The bottom line shows only the day of the month, and the top line shows the week
            // text from the server.
            tv_bottom.setText(DateUtil.formatDateStr(appointDateTimeVo.getScheduleDate(), "yyyy-MM-dd", "d"));
            // Three states: the selected day gets the highlight colour and its marker, a day with
            // slots gets dark text, and any other day gets a lighter date. The marker is INVISIBLE
            // rather than GONE, so cells keep the same height in every state.
            if (appointDateTimeVo.isChecked) {
                tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                view.setVisibility(View.VISIBLE);
            } else if (appointDateTimeVo.getScheduleStatus().equals("1")) {
                tv_bottom.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                view.setVisibility(View.INVISIBLE);

            } else {
                tv_bottom.setTextColor(Color.parseColor("#999999"));
                tv_top.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                view.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Static because it needs nothing from the activity; each cell shows the slot as
     * "HH:mm-HH:mm", cut from its full start and end timestamps.
     */
    static class AppointNumAdapter extends CommonAdapter<AppointNumVo> {

        public AppointNumAdapter(List<AppointNumVo> datas) {
            super(R.layout.online_layout_appoint_num_text, datas);
        }

        @Override
        protected void convert(final ViewHolder holder, AppointNumVo appointNumVo, final int position) {
            TextView text = (TextView) holder.getView(R.id.text);
            text.setText(DateUtil.formatDateStr(appointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")
                    + "-" + DateUtil.formatDateStr(appointNumVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));

            // Slots flagged in setDateNumView get white text on a green rounded background, and
            // the rest get dark text on grey.
            if (appointNumVo.isChecked) {
                text.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.white));
                text.setBackgroundResource(R.drawable.green_corners_32dp);
            } else {
                text.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.black_text_3));
                text.setBackgroundResource(R.drawable.gray_corners_32dp);
            }
        }
    }

    /**
     * Loads the schedule dates for the strip. The request is a positional list (org, dept,
     * scheduling type, doctor), so the order of the adds is part of the call.
     */
    private class GetDateDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDateTimeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointDateTimeVo>> doInBackground(Void... param) {

            List<Object> list = new ArrayList<>();
            list.add(item.getOrgId());
            list.add(item.getDeptId());
            list.add(OnLineDic.getSchedulingType().get(type));
            list.add(item.getDoctorId());
            return HttpApi2.parserArray(AppointDateTimeVo.class, "*.jsonRequest", "pcn.schedulingService", "queryScheduleDateList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointDateTimeVo>> value) {
            super.onPostExecute(value);
            closeLoadingDialog();
            if (value != null) {
                // Only statue 1 counts as success; other codes show the server message, and a null
                // result just closes the dialog.
                if (value.statue == 1) {
                    // An empty list leaves the strip empty and the arrows unwired.
                    if (value.list != null && value.list.size() > 0) {
                        dateList.clear();
                        dateList.addAll(value.list);
                        //滚动页数
                        totalPage = value.list.size() / step;
                        //找到有号的那天，并设置为默认。
                        for (int i = 0; i < dateList.size(); i++) {
                            if (dateList.get(i).getScheduleStatus().equals("1")) {
                                dateList.get(i).isChecked = true;
                                haveNum = true;
                                break;
                            } else {
                                dateList.get(i).isChecked = false;
                            }
                        }
                        // Finds the day just checked and loads its slots.
                        if (haveNum) {
                            for (int i = 0; i < dateList.size(); i++) {
                                if (dateList.get(i).isChecked) {
                                    schedulingDate = DateUtil.formatDateStr(dateList.get(i).getScheduleDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                    new GetDateByNumDataTask().execute();
                                    break;
                                }
                            }
                        } else {
                            // No day has status "1": the first date is checked anyway and its
                            // slots are still requested, so the slot area shows the server's
                            // answer, often the empty view.
                            schedulingDate = DateUtil.formatDateStr(dateList.get(0).getScheduleDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            dateList.get(0).isChecked = true;
                            new GetDateByNumDataTask().execute();
                        }
                        // The arrows are wired and the adapter refreshed only on this success
                        // path.
                        setOnClick();
                        mAdapter.setDatas(dateList);
                    }
                } else {
                    ToastUtil.showShort(value.message);
                }
            }
        }
    }

    /**
     * Loads the slot groups for schedulingDate. Unlike the date request, it sends a single map
     * keyed by orgDoctorId, schedulingType and schedulingDate.
     */
    private class GetDateByNumDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumListVo>> doInBackground(Void... param) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgDoctorId", item.getOrgDoctorId());
            map.put("schedulingType", OnLineDic.getSchedulingType().get(type));
            map.put("schedulingDate", schedulingDate);
            list.add(map);
            return HttpApi2.parserArray(AppointNumListVo.class, "*.jsonRequest", "pcn.schedulingService", "queryDoctorSchedulingList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumListVo>> value) {
            super.onPostExecute(value);
            closeLoadingDialog();
            if (value != null) {
                if (value.statue == 1) {
                    // Clears any empty view from an earlier day before the new slots or the new
                    // empty view are shown.
                    restoreView();
                    if (value.list != null && value.list.size() > 0) {
                        setDateNumView(value.list);
                    } else {
                        // Old slot groups are removed before the empty view is shown, so a day
                        // with no slots never shows another day's times.
                        layItem.removeAllViews();
                        showEmptyView(createView());
                    }
                } else {
                    ToastUtil.showShort(value.message);
                }
            }
        }
    }
}
