/*
 * Shows a pageable list of doctors for online consultation, with a filter bar, a strip of
 * department shortcut tiles and a pageable strip of dates. The fields orgId, standardDeptId,
 * consultType, doctorLevel, orderByClause, schedulingDate, chooseType and the base class's pageNo
 * together form the query. GetDataTask sends that query and fills three things from the reply: the
 * doctor list adapter, the shortcut tiles and deptDataList. Each filter popup is built fresh when
 * it opens, writes one or more of those fields, and then calls onRefresh or taskGetData to fetch
 * page 1 again. The filter bar gets its click handlers only inside a successful GetDataTask reply,
 * so it does nothing until the first such reply arrives. The date strip holds 56 days, shown seven
 * per page, and the page callbacks keep mCurrent and mTotal current for the arrow buttons.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.dialog.ShowOnlineConsultBottomDialog;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHotDocNewestAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocWithDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultOrgVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.CustomRadioButton;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.MutilRadioGroup;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerConfig;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerGridLayoutManager;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerGridSnapHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线问诊（最新）
 */
public class OnLineConsultDocMainNewestActivity extends BaseRecyclerViewActivity implements PagerGridLayoutManager.PageListener {

    /**
     * Used by createAppView to inflate each department shortcut tile.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the date strip; it is visible only in the by-date tab, and initTab swaps it with
     * layItem.
     */
    private LinearLayout ll_date;
    private LinearLayout.LayoutParams paramDate;
    /**
     * Wrap layout that createTopAppView empties and refills with up to nine department tiles plus
     * a "更多" tile after each reply that carries departments.
     */
    private LinearLineWrapLayout layItem;
    /**
     * Labels and arrow icons of the four filter bar entries. While a popup is open the label uses
     * actionbar_bg and the arrow points up; each popup's dismiss listener puts both back.
     */
    private TextView tv_hospital;
    private TextView tv_depart;
    private TextView tv_choose;
    private TextView tv_sort;
    private ImageView iv_hospital;
    private ImageView iv_depart;
    private ImageView iv_choose;
    private ImageView iv_sort;
    /**
     * The filter bar itself, used as the anchor for every popup's showAsDropDown, so each popup
     * opens directly below it.
     */
    private LinearLayout doc_filter_container;
    /**
     * The doctor list, wrapped by mLoadMoreWrapper; not to be confused with recycler_view, which
     * holds the date strip.
     */
    private RecyclerView recyclerview;
    /**
     * Dimming overlay: each handler that opens a popup shows it at half alpha, and each popup's
     * dismiss listener hides it again.
     */
    private View layoutView;
    /**
     * These radio-button fields are re-bound to a newly inflated view every time
     * createChoosePopWindow runs, so the two styling methods can only be called after a filter
     * popup has been created.
     */
    private RadioButton tv_ctype_unlimit;
    private RadioButton tv_ctype_tuwen;
    private RadioButton tv_ctype_dianhua;
    private RadioButton tv_ctype_shipin;
    private RadioButton tv_fzpy;
    private RadioButton tv_clinick;
    private RadioButton tv_docctype_unlimit;
    private RadioButton tv_docctype_archiater;
    private RadioButton tv_docctype_associate;
    private RadioButton tv_docctype_visiting_staff;
    private RadioButton tv_docctype_doc_teacher;
    private RadioButton tv_docctype_doc;
    private LinearLayout ll_hospital;
    private LinearLayout ll_depart;
    private LinearLayout ll_choose;
    private LinearLayout ll_sort;
    /**
     * Two-button group that switches between the by-doctor/department tab and the by-date tab.
     */
    private MutilRadioGroup rg_tab;
    /**
     * Arrow images inside rl_left and rl_right; onPageSelect and the click handlers swap them to
     * their "_nor" drawables on the first and last page.
     */
    private ImageView iv_last_week;
    private ImageView iv_next_week;
    private LinearLayout layWeek;


    /**
     * Lays the date strip out in pages of mRows by mColumns cells and reports page changes back
     * through this activity's PageListener methods.
     */
    private PagerGridLayoutManager mLayoutManager;
    private RecyclerView recycler_view;
    private ImageView iv_search;
    private RelativeLayout rl_right;
    private RelativeLayout rl_left;
    private int itemHight;
    private MyHeaderDateAdapter mAdapter;
    /**
     * A ninth of the screen width, computed in onCreate before initView. The two arrow containers
     * and the seven date cells each take one ninth, so together they fill the width; on a 1080 px
     * wide screen every piece is 120 px.
     */
    private int itemWidth;
    private GetOrgDataTask mGetOrgDataTask;
    /**
     * Departments from the latest reply that had a non-empty department list, with a synthetic
     * "全部科室" entry (empty id) placed first. It stays null until such a reply arrives, and the
     * department popup opens only when it is non-empty.
     */
    private ArrayList<ConsultDepartDepartVo> deptDataList;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Formats dates as yyyy-MM-dd. It produces schedulingDate and the TopItem.time values, and it
     * decides which date cell starts out selected.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The time when the activity instance was created, which the code treats as "today" for the
     * first date cell and the default schedulingDate.
     */
    Date date = new Date(System.currentTimeMillis());
    int step = 7;
    int page = 0;
    /**
     * Empty means every hospital; the hospital popup sets it to the chosen ConsultOrgVo id, and
     * MyHosAdapter highlights the row whose id matches.
     */
    private String orgId = "";
    /**
     * Empty means every department. It is set by the department popup or a shortcut tile, and the
     * "更多" tile clears it.
     */
    private String standardDeptId = "";
    private String consultType = "";//问诊类型 什么都不选传空
    private String doctorLevel = "";//医生类型 什么都不选传空
    /**
     * Replaced by the chosen ChoiceItem.index when a row in the sort popup is clicked.
     */
    private String orderByClause = "0";//排序条件
    //预约日期类型时要用 默认为当天
    private String schedulingDate = simpleDateFormat.format(date);
    /**
     * Starts empty, and while it is empty a click on the hospital entry fetches the list instead
     * of opening a popup. GetOrgDataTask fills it with the server list headed by a "全部院区" entry
     * whose orgId is empty.
     */
    private ArrayList<ConsultOrgVo> orgList = new ArrayList<>();
    private GetDataTask mGetDataTask;
    private OnlineHotDocNewestAdapter mOnlineHotDocAdapter;
    /**
     * Picks the query mode and the adapter's row type. initTab and a click on a date cell set it,
     * and doInBackground reads it to decide whether schedulingDate is sent.
     */
    private int chooseType = BY_DOC;
    /**
     * One row of seven columns per page makes each page of the date strip a single week; the 56
     * dates make up eight such pages.
     */
    private int mRows = 1;
    private int mColumns = 7;
    /**
     * Page count and current page index reported by the layout manager, read by the arrow handlers
     * to detect the first and last page.
     */
    private int mTotal = 0;
    private int mCurrent = 0;
    public static final int BY_DOC = 1;//按医生/科室
    public static final int BY_DATE = 2;//按日期

    /**
     * One cell of the date strip: time is the yyyy-MM-dd value sent as schedulingDate, week and
     * day are the two labels, and isChecked selects the highlighted style in MyHeaderDateAdapter.
     */
    public class TopItem {
        public boolean isChecked = false;
        public String time;
        public String week;
        public String day;
    }

    /**
     * Sets the title and a back action that finishes the activity; onCreate calls it after
     * initView.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("在线问诊");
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

    /**
     * The setup order matters. itemWidth must exist before initView sizes the arrow containers,
     * dateList must be filled before initHeadRecylerview hands it to the adapter, and
     * initRcyclerView must create mOnlineHotDocAdapter and loadView before taskGetData's reply
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_main_newest);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: on a 720 px wide screen each arrow container and each date cell gets 80 px.
        itemWidth = AppApplication.getWidthPixels() / 9;
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initWeekPlan(simpleDateFormat.format(date));//生成日期
        initHeadRecylerview();
        setOnClick();
        initTab();


        initPtrFrameLayout();
        // Pull-to-refresh is turned off once the frame is set up, so the list is refreshed by the
        // tab, date, filter and load-more handlers rather than by a pull gesture.
        frame.setEnabled(false);
        initRcyclerView();

        // First load, with no filters set, the by-doctor mode and the base class's current pageNo.
        taskGetData();

    }


    /**
     * The date strip pages through dateList seven cells at a time, and this activity receives the
     * manager's page callbacks. Clicking a cell moves the single highlight to that cell, stores
     * its date in schedulingDate, switches the query to BY_DATE and reloads page 1 of the doctor
     * list.
     */
    private void initHeadRecylerview() {
        mLayoutManager = new PagerGridLayoutManager(mRows, mColumns, 1);

        mLayoutManager.setPageListener(this);
        recycler_view.setLayoutManager(mLayoutManager);
        //利用PagerGridSnapHelper将RecyclerView和绑定在一起
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(recycler_view);
        PagerConfig.setShowLog(true);

        //adapter
        mAdapter = new MyHeaderDateAdapter(this, R.layout.online_layout_chooce_doc_date_tab);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mAdapter.getItemCount();
            }
        });
        recycler_view.setAdapter(mAdapter);
        mAdapter.setDatas(dateList);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, final int position) {
                // Clears every cell first, so exactly one cell is checked after the click,
                // whichever cell was checked before.
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).isChecked = false;
                }
                TopItem item = dateList.get(position);
                item.isChecked = true;
                mAdapter.notifyDataSetChanged();
                schedulingDate = item.time;//拿到yyyy-MM-dd格式的日期
                //根据是否选中 进行按日期 按科室/医生搜索
                chooseType = BY_DATE;
                pageNo = 1;
                taskGetData();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object obj, int parentPosition, int position) {

            }
        });
    }

    /**
     * Binds the week arrows and the search button. The arrows check mCurrent against the ends
     * before paging, and the toast appears when the right arrow is pressed on what is already the
     * last page: with eight pages reported, that is mCurrent 7.
     */
    private void setOnClick() {
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrent == mTotal - 1) {
                    iv_next_week.setImageResource(R.drawable.arrow_common_right_nor);
                    ToastUtil.showLong("最多查询2个月内医生挂号信息");
                } else {
                    iv_next_week.setImageResource(R.drawable.arrow_common_right);
                }
                mLayoutManager.nextPage();
            }
        });
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 the left arrow is greyed before prePage is called; after a real page
                // change onPageSelect sets both icons again.
                if (mCurrent == 0) {
                    iv_last_week.setImageResource(R.drawable.arrow_common_left_nor);
                } else {
                    iv_last_week.setImageResource(R.drawable.arrow_common_left);
                }
                mLayoutManager.prePage();
            }
        });
        EffectUtil.addClickEffect(iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen, passing the hint text under the "title" extra.
                Intent mIntent = new Intent(baseContext, OnLineConsultSearchActivity.class);
                mIntent.putExtra("title", "请输入医院、科室、医生搜索");
                startActivity(mIntent);
            }
        });
    }

    /**
     * The 56 cells of the date strip, filled once by initWeekPlan and shared with mAdapter.
     */
    ArrayList<TopItem> dateList = new ArrayList<>();

    /**
     * @param cd  开始日期  String的 方便初始化
     */
    private void initWeekPlan(String cd) {
        // Builds 56 consecutive days starting at cd. The first pass adds zero days and each later
        // pass adds one, so item 0 is cd itself and item 55 is cd plus 55 days; Calendar carries
        // the count across month and year ends. Only a cell whose date equals today's date starts
        // checked, so with cd set to today, item 0 is the one selected.
        Calendar cal = Calendar.getInstance();
        Date dates = DateUtil.getDateTime("yyyy-MM-dd", cd);
        cal.setTimeInMillis(dates.getTime());
        for (int i = 0; i < 56; i++) {
            TopItem item = new TopItem();
            cal.add(Calendar.DATE, i == 0 ? 0 : 1);
            item.time = DateUtil.getDateTime("yyyy-MM-dd", cal.getTimeInMillis());
            item.week = DateUtil.getWeek(cal.getTimeInMillis());
            item.day = DateUtil.getDateTime("d", cal.getTimeInMillis());//获得天
            if (item.time.equals(simpleDateFormat.format(date))) {//初始化时默认选中当天
                item.isChecked = true;
            }
            dateList.add(item);
        }
    }

    /**
     * Binds the four filter bar entries. GetDataTask.onPostExecute calls it on every successful
     * reply that has data, and each call replaces the previous listeners, so the bar reacts only
     * after such a reply.
     */
    private void setClick() {
        //医院
        EffectUtil.addClickEffect(ll_hospital);
        ll_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label turns to the highlight colour first, even when the list still has to
                // be fetched. GetOrgDataTask then opens the popup itself once a non-empty list
                // arrives.
                tv_hospital.setTextColor(getResources().getColor(R.color.actionbar_bg));
                if (orgList != null & orgList.size() > 0) {
                    PopupWindow popupWindow = createHospitalPopWindow(orgList);
                    popupWindow.showAsDropDown(doc_filter_container);
                    iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                } else {
                    mGetOrgDataTask = new GetOrgDataTask();
                    mGetOrgDataTask.execute();
                }
            }
        });
        //所有科室
        EffectUtil.addClickEffect(ll_depart);
        ll_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no department list yet, this click does nothing, not even the label
                // highlight.
                if (deptDataList != null && deptDataList.size() > 0) {

                    tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));

                    PopupWindow popupWindow = null;
                    popupWindow = createDepartPopWindow(deptDataList);
                    popupWindow.showAsDropDown(doc_filter_container);

                    iv_depart.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);

                }
            }
        });
        //筛选
        EffectUtil.addClickEffect(ll_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_choose.setTextColor(getResources().getColor(R.color.actionbar_bg));

                // The filter popup is created on every click, so its styling is taken from the
                // current consultType and doctorLevel each time.
                PopupWindow popupWindow = createChoosePopWindow();
                popupWindow.showAsDropDown(doc_filter_container);

                iv_choose.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);//设置半透明
                layoutView.setVisibility(View.VISIBLE);//显示
            }
        });
        //排序
        EffectUtil.addClickEffect(ll_sort);
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort.setTextColor(getResources().getColor(R.color.actionbar_bg));

                // Sort options come from ModelCache; picking one writes its index into
                // orderByClause and refreshes.
                PopupWindow popupWindow = createSortPopWindow(ModelCache.getInstance().getSortTitleList());
                popupWindow.showAsDropDown(doc_filter_container);

                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Every filter change sets pageNo back to 1 before fetching, so the response replaces the list.
     */
    @Override
    public void onRefresh() {
        // Also the target of the popup confirm handlers, so each filter change starts again from
        // page 1.
        pageNo = 1;
        taskGetData();
    }

    /**
     * Counts the list as empty both before initRcyclerView has created the adapter and when the
     * adapter holds no rows.
     */
    @Override
    public boolean isEmpty() {
        return mOnlineHotDocAdapter == null || mOnlineHotDocAdapter.isEmpty();
    }

    /**
     * Binds the views and gives both arrow containers a width of itemWidth; this only works
     * because onCreate computes itemWidth before calling this method.
     */
    private void initView() {
        ll_date = (LinearLayout) findViewById(R.id.ll_date);

        layItem = (LinearLineWrapLayout) findViewById(R.id.layItem);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        iv_hospital = (ImageView) findViewById(R.id.iv_hospital);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        iv_depart = (ImageView) findViewById(R.id.iv_depart);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        doc_filter_container = (LinearLayout) findViewById(R.id.doc_filter_container);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layoutView = findViewById(R.id.layoutView);
        ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);
        ll_depart = (LinearLayout) findViewById(R.id.ll_depart);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        rg_tab = (MutilRadioGroup) findViewById(R.id.rg_tab);
        iv_last_week = (ImageView) findViewById(R.id.iv_last_week);
        iv_next_week = (ImageView) findViewById(R.id.iv_next_week);
        layWeek = (LinearLayout) findViewById(R.id.layWeek);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);

        ViewGroup.LayoutParams itemLeft = rl_left.getLayoutParams();
        ViewGroup.LayoutParams itemRight = rl_right.getLayoutParams();
        paramDate = (LinearLayout.LayoutParams) ll_date.getLayoutParams();
        itemLeft.width = itemWidth;
        itemRight.width = itemWidth;
        iv_search = (ImageView) findViewById(R.id.iv_search);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

    }

    /**
     * The two tab buttons that changeTab restyles; the selected one is matched by view id.
     */
    int[] tabs = new int[]{R.id.rb_doc, R.id.rb_date};

    //绑定tab修改监听
    private void initTab() {
        // Switching tab swaps which of the shortcut tiles and the date strip is visible, sets
        // chooseType on both the activity and the list adapter, and reloads page 1. It relies on
        // initRcyclerView having already created mOnlineHotDocAdapter.
        rg_tab.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_date:
                        changeTab(R.id.rb_date, R.drawable.icon_date);
                        layItem.setVisibility(View.GONE);
                        ll_date.setVisibility(View.VISIBLE);
                        chooseType = BY_DATE;
                        mOnlineHotDocAdapter.setType(chooseType);
                        pageNo = 1;
                        taskGetData();

                        break;
                    case R.id.rb_doc:
                        changeTab(R.id.rb_doc, R.drawable.icon_doctor);

                        layItem.setVisibility(View.VISIBLE);
                        ll_date.setVisibility(View.GONE);
                        chooseType = BY_DOC;
                        mOnlineHotDocAdapter.setType(chooseType);
                        pageNo = 1;
                        taskGetData();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * The selected tab gets white text, the green rounded background and the icon on its left, and
     * the other tab gets dark text, a clear background and no icon. The icon's bounds are set to
     * its minimum size because setCompoundDrawables draws a drawable using its existing bounds.
     */
    private void changeTab(int id, int iconID) {
        Drawable drawableLeft = getResources().getDrawable(iconID);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        for (
                int item : tabs)

        {
            if (item == id) {
                ((CustomRadioButton) findViewById(item)).setTextColor(getResources().getColor(R.color.white));
                ((CustomRadioButton) findViewById(item)).setBackgroundResource(R.drawable.green_corners_32dp);
                ((CustomRadioButton) findViewById(item)).setCompoundDrawables(drawableLeft, null, null, null);
            } else {
                ((CustomRadioButton) findViewById(item)).setTextColor(getResources().getColor(R.color.black_text_3));
                ((CustomRadioButton) findViewById(item)).setBackgroundResource(R.drawable.tran_corners_32dp);
                ((CustomRadioButton) findViewById(item)).setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Rebuilds the shortcut tiles from a reply's department list: at most nine departments, then a
     * "更多" tile, each a fifth of the screen wide. A list of 12 departments gives 9 department
     * tiles plus "更多"; a list of 3 gives 3 plus "更多".
     */
    void createTopAppView(List<ConsultDepartDepartVo> list) {
        layItem.removeAllViews();
        // This local width is a fifth of the screen and is separate from the itemWidth field (a
        // ninth) used by the date strip.
        int itemWidth = AppApplication.getWidthPixels() / 5;
        int size = list.size() > 9 ? 9 : list.size();
        for (int i = 0; i < size; i++) {
            ConsultDepartDepartVo vo = list.get(i);
            Intent intent = new Intent(baseContext, OnLineDepartConsultActivity.class);
            intent.putExtra("item", vo);
            intent.putExtra("dataList", (Serializable) list);
            layItem.addView(createAppView(vo.getConsultDeptName(), vo.geDrawableIamge(), vo.getStandardDeptId(), intent, itemWidth));
        }

        Intent intent = new Intent(baseContext, OnLineMoreDepartActivity.class);
        intent.putExtra("dataList", (Serializable) list);
        layItem.addView(createAppView("更多", R.drawable.zxwz_icon_more, "", intent, itemWidth));

    }

    /**
     * Inflates one shortcut tile with the given label, icon and width. Its click handler acts on
     * this screen: the "更多" tile opens the department popup, and any other tile applies its
     * department id as the filter and reloads page 1.
     */
    View createAppView(String title, int idex, String mStandardDeptId, Intent intent, int itemWidth) {

        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.home_app_new, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(itemWidth, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        TextView t = (TextView) view.findViewById(R.id.indexText);
        t.setText(title);
        ImageView iv = (ImageView) view.findViewById(R.id.index);
        iv.setImageResource(idex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    // The tile is recognised by its title text, so a department whose name is
                    // exactly "更多" would take this branch as well.
                    if (title.equals("更多")) {//需要转为全部科室去做
                        if (deptDataList != null && deptDataList.size() > 0) {
                            // Clearing the id before the popup opens makes MyDepartAdapter
                            // highlight the "全部科室" row, whose id is also empty.
                            standardDeptId = "";
                            tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                            PopupWindow popupWindow = createDepartPopWindow(deptDataList);

                            popupWindow.showAsDropDown(doc_filter_container);

                            iv_depart.setImageResource(R.drawable.common_iarrow_up);
                            layoutView.setAlpha(0.5f);
                            layoutView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The tile's id becomes the department filter and the label shows the name
                        // through StringUtil.getTextLimit with a limit of 4, the same way the
                        // department popup does.
                        standardDeptId = mStandardDeptId;
                        tv_depart.setText(StringUtil.getTextLimit(title, 4));
                        tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));

                        pageNo = 1;
                        taskGetData();
                    }
                } else {
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        EffectUtil.addClickEffect(view);//添加效果
        return view;
    }

    /**
     * Wraps the doctor adapter in a load-more footer. A failed page is retried with the same
     * pageNo, and another page is requested only while loadView.canLoad() allows it, which depends
     * on the state GetDataTask last set on loadView.
     */
    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        //adapter
        mOnlineHotDocAdapter = new OnlineHotDocNewestAdapter(baseActivity, R.layout.online_layout_hot_doctor_main_item_newest);
        mOnlineHotDocAdapter.setType(chooseType);
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mOnlineHotDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);

        mOnlineHotDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                ConsultHotDoctorVo doc = (ConsultHotDoctorVo) datas.get(position);
                Intent mIntent = new Intent(baseContext, OnLineDocDetailActivity.class);
                mIntent.putExtra("item", doc);
                // In date mode the detail screen also receives the selected date, so both screens
                // work from the same day.
                if (chooseType == BY_DATE) {//对时间预约的
                    mIntent.putExtra("schedulingDate", schedulingDate);
                }
                startActivity(mIntent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object obj, int parentPosition, int position) {
                int itemId = view.getId();
                // Only the appoint_tv child view reacts; it opens the bottom dialog that lists
                // ways to consult this doctor.
                if (itemId == R.id.appoint_tv) {//弹出问诊方式的选择
                    ConsultHotDoctorVo doc = (ConsultHotDoctorVo) obj;
                    new ShowOnlineConsultBottomDialog(baseContext, doc);//弹出对话框
                }
            }
        });

    }

    /**
     * Every query goes through here. A new AsyncTask is started on each call, and the field keeps
     * only the latest one, so earlier tasks are not cancelled here.
     */
    private void taskGetData() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    /* 筛选界面模块 */

    //  筛选条件界面
    public PopupWindow createChoosePopWindow() {

        // Builds the consult-type and doctor-title filter. Each radio change writes consultType or
        // doctorLevel at once, but nothing is fetched until the confirm button is pressed. If the
        // popup is dismissed without confirming, the changed values stay and are sent by the next
        // query.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_layout_choose_item, null);
        final TextView tv_consult_type = (TextView) view.findViewById(R.id.tv_consult_type);
        final MutilRadioGroup rg_consult = (MutilRadioGroup) view.findViewById(R.id.rg_consult);
        final TextView tv_doc_type = (TextView) view.findViewById(R.id.tv_doc_type);
        final MutilRadioGroup rg_doc = (MutilRadioGroup) view.findViewById(R.id.rg_doc);
        /*问诊类型*/
        tv_ctype_unlimit = (RadioButton) view.findViewById(R.id.tv_ctype_unlimit);
        tv_ctype_tuwen = (RadioButton) view.findViewById(R.id.tv_ctype_tuwen);
        tv_ctype_dianhua = (RadioButton) view.findViewById(R.id.tv_ctype_dianhua);
        tv_ctype_shipin = (RadioButton) view.findViewById(R.id.tv_ctype_shipin);
        tv_fzpy = (RadioButton) view.findViewById(R.id.tv_fzpy);
        tv_clinick = (RadioButton) view.findViewById(R.id.tv_clinick);

        /*医生类型*/
        tv_docctype_unlimit = (RadioButton) view.findViewById(R.id.tv_docctype_unlimit);
        tv_docctype_archiater = (RadioButton) view.findViewById(R.id.tv_docctype_archiater);
        tv_docctype_associate = (RadioButton) view.findViewById(R.id.tv_docctype_associate);
        tv_docctype_visiting_staff = (RadioButton) view.findViewById(R.id.tv_docctype_visiting_staff);
        tv_docctype_doc_teacher = (RadioButton) view.findViewById(R.id.tv_docctype_doc_teacher);
        tv_docctype_doc = (RadioButton) view.findViewById(R.id.tv_docctype_doc);

        final TextView resetView = (TextView) view.findViewById(R.id.tv_reset);
        TextView completeView = (TextView) view.findViewById(R.id.tv_complete);


        // A focusable popup that is as wide as the screen and only as tall as its content, with a
        // transparent background so touches outside can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Must run after the radio-button fields above are bound to this view, because the styling
        // methods work through those fields.
        setInitChooseBgWithTextColor();

        // Each button stores the literal consultType string sent to the server, updates the
        // summary line and highlights only itself.
        rg_consult.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_ctype_unlimit:
                        tv_consult_type.setText("问诊类型: " + "不限");
                        consultType = "";
                        setConsultTypeBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_ctype_tuwen:
                        tv_consult_type.setText("问诊类型: " + "图文问诊");
                        consultType = "imageAble";
                        setConsultTypeBgWithTextColor(false, true, false, false, false, false);
                        break;
                    case R.id.tv_ctype_dianhua:
                        tv_consult_type.setText("问诊类型: " + "电话问诊");
                        consultType = "telephone";
                        setConsultTypeBgWithTextColor(false, false, true, false, false, false);
                        break;
                    case R.id.tv_ctype_shipin:
                        tv_consult_type.setText("问诊类型: " + "视频问诊");
                        consultType = "video";
                        setConsultTypeBgWithTextColor(false, false, false, true, false, false);
                        break;
                    case R.id.tv_fzpy:
                        tv_consult_type.setText("问诊类型: " + "复诊配药");
                        consultType = "returnVisit";
                        setConsultTypeBgWithTextColor(false, false, false, false, true, false);
                        break;
                    case R.id.tv_clinick:
                        tv_consult_type.setText("问诊类型: " + "云诊室");
                        consultType = "cloudClinic";
                        setConsultTypeBgWithTextColor(false, false, false, false, false, true);
                        break;
                    default:
                        break;
                }
            }
        });
        // Each button stores its level code as doctorLevel unchanged, updates the summary line and
        // highlights only itself.
        rg_doc.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_docctype_unlimit:
                        tv_doc_type.setText("医生职称: " + "不限");
                        doctorLevel = "";
                        setDocTitleBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_docctype_archiater:
                        tv_doc_type.setText("医生职称: " + "主任医师");
                        doctorLevel = "231";
                        setDocTitleBgWithTextColor(false, true, false, false, false, false);
                        break;
                    case R.id.tv_docctype_associate:
                        tv_doc_type.setText("医生职称: " + "副主任医师");
                        doctorLevel = "232";
                        setDocTitleBgWithTextColor(false, false, true, false, false, false);
                        break;
                    case R.id.tv_docctype_visiting_staff:
                        tv_doc_type.setText("医生职称: " + "主治医师");
                        doctorLevel = "233";
                        setDocTitleBgWithTextColor(false, false, false, true, false, false);
                        break;
                    case R.id.tv_docctype_doc_teacher:
                        tv_doc_type.setText("医生职称: " + "医师");
                        doctorLevel = "234";
                        setDocTitleBgWithTextColor(false, false, false, false, true, false);
                        break;
                    case R.id.tv_docctype_doc:
                        tv_doc_type.setText("医生职称: " + "医生");
                        doctorLevel = "235";
                        setDocTitleBgWithTextColor(false, false, false, false, false, true);
                        break;
                    default:
                        break;
                }
            }
        });
        // Puts both groups back to "不限" and clears both values, but neither fetches data nor
        // closes the popup.
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置问诊类型
                tv_consult_type.setText("问诊类型: " + "不限");
                consultType = "";
                rg_consult.check(R.id.tv_ctype_unlimit);
                setConsultTypeBgWithTextColor(true, false, false, false, false, false);
                //重置医生职称
                tv_doc_type.setText("医生职称: " + "不限");
                doctorLevel = "";
                rg_doc.check(R.id.tv_docctype_unlimit);
                setDocTitleBgWithTextColor(true, false, false, false, false, false);
            }
        });
        // Dismissing first runs the dismiss listener, which hides the overlay, and onRefresh then
        // reloads page 1 with the chosen values.
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));

                popupWindow.dismiss();
                onRefresh();//刷新
            }
        });

        //当选择完毕弹出窗口消失是 恢复为下箭头样式
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs however the popup closes, including an outside touch, so the arrow, the label
            // colour and the overlay are always put back.
            @Override
            public void onDismiss() {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    //初始化筛选颜色
    private void setInitChooseBgWithTextColor() {
        //问诊类型
        if (consultType.equals("")) {
            // Each branch writes back the value it has just matched, so consultType is unchanged;
            // the chain only chooses which button to highlight. A value matching no branch leaves
            // the buttons styled as inflated.
            consultType = "";
            setConsultTypeBgWithTextColor(true, false, false, false, false, false);
        } else if (consultType.equals("imageAble")) {
            consultType = "imageAble";
            setConsultTypeBgWithTextColor(false, true, false, false, false, false);
        } else if (consultType.equals("telephone")) {
            consultType = "telephone";
            setConsultTypeBgWithTextColor(false, false, true, false, false, false);
        } else if (consultType.equals("video")) {
            consultType = "video";
            setConsultTypeBgWithTextColor(false, false, false, true, false, false);
        } else if (consultType.equals("returnVisit")) {
            consultType = "returnVisit";
            setConsultTypeBgWithTextColor(false, false, false, false, true, false);
        } else if (consultType.equals("cloudClinic")) {
            consultType = "cloudClinic";
            setConsultTypeBgWithTextColor(false, false, false, false, false, true);
        }
        //医生职称
        if (doctorLevel.equals("")) {
            // Same mapping for doctorLevel: the empty string highlights "不限", and each listed code
            // highlights its own title button.
            doctorLevel = "";
            setDocTitleBgWithTextColor(true, false, false, false, false, false);
        } else if (doctorLevel.equals("231")) {
            doctorLevel = "231";
            setDocTitleBgWithTextColor(false, true, false, false, false, false);
        } else if (doctorLevel.equals("232")) {
            doctorLevel = "232";
            setDocTitleBgWithTextColor(false, false, true, false, false, false);
        } else if (doctorLevel.equals("233")) {
            doctorLevel = "233";
            setDocTitleBgWithTextColor(false, false, false, true, false, false);
        } else if (doctorLevel.equals("234")) {
            doctorLevel = "234";
            setDocTitleBgWithTextColor(false, false, false, false, true, false);
        } else if (doctorLevel.equals("235")) {
            doctorLevel = "235";
            setDocTitleBgWithTextColor(false, false, false, false, false, true);
        }

    }

    /**
     * The six flags follow the button order unlimited, image-text, phone, video, return visit,
     * cloud clinic. A true flag gives that button actionbar_bg text and the zxzx_bg_sx background,
     * and a false flag gives dark text and the grey outline. Every caller passes exactly one true
     * flag.
     */
    public void setConsultTypeBgWithTextColor(boolean unlimit, boolean tuwen, boolean dianhua, boolean shipin, boolean fzpy, boolean clinick) {
        tv_ctype_unlimit.setTextColor(unlimit ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_unlimit.setBackgroundResource(unlimit ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_tuwen.setTextColor(tuwen ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_tuwen.setBackgroundResource(tuwen ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_dianhua.setTextColor(dianhua ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_dianhua.setBackgroundResource(dianhua ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_shipin.setTextColor(shipin ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_shipin.setBackgroundResource(shipin ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_fzpy.setTextColor(fzpy ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_fzpy.setBackgroundResource(fzpy ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_clinick.setTextColor(clinick ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_clinick.setBackgroundResource((clinick ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape));
    }

    /**
     * Same styling as for consult types, applied to the six doctor-title buttons in the order
     * unlimited, then the five title levels.
     */
    public void setDocTitleBgWithTextColor(boolean unlimit, boolean archiater, boolean associate, boolean visiting, boolean teacher, boolean doc) {
        tv_docctype_unlimit.setTextColor(unlimit ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_unlimit.setBackgroundResource(unlimit ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_archiater.setTextColor(archiater ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_archiater.setBackgroundResource(archiater ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_associate.setTextColor(associate ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_associate.setBackgroundResource(associate ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_visiting_staff.setTextColor(visiting ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_visiting_staff.setBackgroundResource(visiting ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc_teacher.setTextColor(teacher ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc_teacher.setBackgroundResource(teacher ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc.setTextColor(doc ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc.setBackgroundResource(doc ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }


    /*创建 医院 列表 popu*/
    public PopupWindow createHospitalPopWindow(ArrayList<ConsultOrgVo> list) {

        // Lists hospitals in a drop-down. Clicking a row marks it as the only one with isChoice
        // set, closes the popup, stores its orgId, shows the shortened name and reloads page 1.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MyHosAdapter adapter = new MyHosAdapter(baseActivity, R.layout.item_hos_depart);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                //先置空  后选中
                for (Object o : datas) {
                    ((ConsultOrgVo) o).isChoice = false;
                }
                final ConsultOrgVo item = (ConsultOrgVo) datas.get(position);
                item.isChoice = true;
                // The update only happens while the popup is showing, so it is applied once per
                // selection.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    orgId = item.getOrgId();
                    tv_hospital.setText(StringUtil.getTextLimit(item.getFullName(), 4));
                    tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object obj, int parentPosition, int position) {

            }
        });
        // Row highlighting comes from comparing each row's id with orgId in MyHosAdapter, not from
        // isChoice.
        adapter.setDatas(list);
        recyclerView.setAdapter(adapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_hospital.setImageResource(R.drawable.common_iarrow_down);
                tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);

            }
        });
        return popupWindow;
    }

    /**
     * Stores the page count so the arrow handlers can tell when the last page, mTotal - 1, is
     * showing.
     */
    @Override
    public void onPageSizeChanged(int mTotal) {
        this.mTotal = mTotal;
        Log.e("TAG", "总页数 = " + mTotal);
    }

    /**
     * Greys the right arrow on the last page and the left arrow on the first. For example, with
     * mTotal 8: page 0 greys only the left arrow, page 7 greys only the right, and pages 1 to 6
     * show both as active.
     */
    @Override
    public void onPageSelect(int mCurrent) {
        this.mCurrent = mCurrent;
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
        Log.e("TAG", "选中页码 = " + mCurrent);
    }


    /*创建 科室 列表 popu*/
    public PopupWindow createDepartPopWindow(ArrayList<ConsultDepartDepartVo> list) {

        // Same drop-down as for hospitals, built over deptDataList. Clicking a row stores its
        // standardDeptId, so choosing the leading "全部科室" row clears the department filter.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MyDepartAdapter adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                //先置空  后选中
                for (Object o : datas) {
                    ((ConsultDepartDepartVo) o).isChoice = false;
                }
                final ConsultDepartDepartVo item = (ConsultDepartDepartVo) datas.get(position);
                item.isChoice = true;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    standardDeptId = item.getStandardDeptId();
                    tv_depart.setText(StringUtil.getTextLimit(item.getConsultDeptName(), 4));
                    tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object obj, int parentPosition, int position) {

            }
        });
        adapter.setDatas(list);
        recyclerView.setAdapter(adapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_depart.setImageResource(R.drawable.common_iarrow_down);
                tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }
     /*创建  排序 列表 popu*/

    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> list) {
        // Same drop-down for sort options. The chosen ChoiceItem.index becomes orderByClause; rows
        // are highlighted from isChoice rather than from an id comparison.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MySortAdapter adapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                //先置空  后选中
                for (Object o : datas) {
                    ((ChoiceItem) o).isChoice = false;
                }
                final ChoiceItem item = (ChoiceItem) datas.get(position);
                item.isChoice = true;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    tv_sort.setText(StringUtil.getTextLimit(item.itemName, 4));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    orderByClause = item.index;
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object obj, int parentPosition, int position) {

            }
        });
        adapter.setDatas(list);
        recyclerView.setAdapter(adapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_sort.setImageResource(R.drawable.common_iarrow_down);
                tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }
    /*网络部分*/

    //查询科室和医生列表
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {

        /**
         * Shows the loading dialog before the request; onPostExecute closes it on every outcome,
         * including a null result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends one map holding every filter plus paging. In the doctor tab schedulingDate goes
         * out as an empty string, so a date left selected in the date tab is ignored there.
         */
        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", orgId);
            map.put("standardDeptId", standardDeptId);
            map.put("consultType", consultType);
            map.put("doctorLevel", doctorLevel);
            map.put("orderByClause", orderByClause);
            map.put("schedulingDate", chooseType == BY_DOC ? "" : schedulingDate);
            // Paging is sent as strings; pageNo is raised by load-more and set back to 1 by each
            // filter, tab or date change.
            map.put("pageNo", "" + pageNo);
            map.put("pageSize", "" + pageSize);

            list.add(map);
            return HttpApi.parserData(ConsultDocWithDepartVo.class,
                    "*.jsonRequest",
                    "pcn.consult",
                    "queryDeptAndDoctor",
                    list);
        }


        /**
         * Runs on the UI thread and applies the reply to the list, the shortcut tiles and the
         * department list.
         */
        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result returns right after the dialog closes, with no refreshComplete, error
            // view or list change.
            if (result == null) return;
            if (result.statue == 1) {//请求成功
                refreshComplete();//刷新完成
                if (result.data != null) {
                    // The filter bar handlers are bound, or bound again, on every successful reply
                    // that has data.
                    setClick();//绑定事件
                    if (result.data.getDoctorConfigExts() != null && result.data.getDoctorConfigExts().size() > 0) {
                        restoreView();
                        // Sets state 1 when the page came back full (at least pageSize doctors)
                        // and state 3 otherwise. For example, with a pageSize of 10, a reply of 10
                        // doctors sets 1 and a reply of 4 sets 3, which is what canLoad is later
                        // checked against.
                        loadView.setState(result.data.getDoctorConfigExts().size() >= pageSize ? 1 : 3);
                        // Page 1 replaces the rows and later pages are appended. The wrapper, not
                        // the inner adapter, is notified because the wrapper is what the
                        // RecyclerView holds.
                        if (pageNo == 1) {
                            mOnlineHotDocAdapter.setDatas(result.data.getDoctorConfigExts());
                        } else {
                            mOnlineHotDocAdapter.addDatas(result.data.getDoctorConfigExts());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // With no doctors, the first page clears the list and shows the empty
                        // view, while a later page only sets the footer to state 3.
                        if (isFirstPage()) {
                            mOnlineHotDocAdapter.clear();
                            showEmptyView();
                        } else {
                            loadView.setState(3);
                        }
                    }
                    // The "全部科室" entry has an empty id, matching the meaning of an empty
                    // standardDeptId.
                    ConsultDepartDepartVo vo1 = new ConsultDepartDepartVo();
                    vo1.setConsultDeptName("全部科室");
                    vo1.setStandardDeptId("");
                    vo1.isChoice = true;


                    // The tiles and deptDataList change only when the reply has at least one
                    // department; otherwise the ones from an earlier reply stay as they are.
                    if (result.data.getDeptList() != null && result.data.getDeptList().size() > 0) {

                        createTopAppView(result.data.getDeptList());
                        deptDataList = new ArrayList<>();
                        deptDataList.addAll(result.data.getDeptList());
                        deptDataList.add(0, vo1);//加到第一位
                    }
                }
            } else {
                showErrorView();
                refreshComplete();
            }
        }
    }

    //查询医院列表
    private class GetOrgDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultOrgVo>>> {

        /**
         * Fetches the hospital list on demand; a successful non-empty reply is cached in orgList
         * and opens the hospital popup straight away.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultOrgVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request takes a single empty-string parameter.
            list.add("");
            return HttpApi2.parserArray(ConsultOrgVo.class,
                    "*.jsonRequest", "pcn.consult",
                    "queryConsultOrg", list);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultOrgVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result == null) return;
            // The "全部院区" entry with an empty orgId is placed first, so choosing it clears the
            // hospital filter.
            if (result.statue == 1) {
                ConsultOrgVo vo = new ConsultOrgVo();
                vo.setFullName("全部院区");//只要第一位是 全部院区 对应 orgId是  ""
                vo.setOrgId("");
                vo.isChoice = true;
                if (result != null && result.list != null && result.list.size() > 0) {
                    orgList = result.list;
                    // The server list itself becomes orgList with the extra entry inserted at
                    // index 0. On an empty reply nothing opens, and orgList stays empty so the
                    // next click fetches again.
                    orgList.add(0, vo);
                    PopupWindow popupWindow = createHospitalPopWindow(orgList);
                    popupWindow.showAsDropDown(doc_filter_container);

                    iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showShort(result.message);
            }
        }
    }

    /**
     * Row adapter for the sort popup: the row whose isChoice is set gets the highlight colour, and
     * the right-hand icon is always hidden.
     */
    class MySortAdapter extends CommonAdapter<ChoiceItem> {

        public MySortAdapter(Context context, int layoutRes) {
            super(layoutRes);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem data, final int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (data.isChoice) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(data.itemName));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Row adapter for the hospital popup. A row is highlighted when its id equals orgId, so with
     * no hospital chosen the "全部院区" row, whose id is empty, is the highlighted one.
     */
    class MyHosAdapter extends CommonAdapter<ConsultOrgVo> {

        public MyHosAdapter(Context context, int layoutRes) {
            super(layoutRes);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultOrgVo data, final int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (data.getOrgId().equals(orgId)) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(data.getFullName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Row adapter for the department popup, highlighted by comparing each row's id with
     * standardDeptId. The "更多" tile clears that field just before opening the popup so that "全部科室"
     * is the row highlighted.
     */
    class MyDepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {

        public MyDepartAdapter(Context context, int layoutRes) {
            super(layoutRes);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo data, final int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (data.getStandardDeptId().equals(standardDeptId)) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(data.getConsultDeptName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws one date cell at width itemWidth, so a page of seven cells fits between the two arrow
     * containers.
     */
    class MyHeaderDateAdapter extends CommonAdapter<TopItem> {
        public MyHeaderDateAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, TopItem data, int position) {

            LinearLayout ll_item = holder.getView(R.id.ll_item);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_item.setLayoutParams(param);

            TextView tv_top = holder.getView(R.id.tv_top);
            TextView tv_bottom = holder.getView(R.id.tv_bottom);
            View tv_selected_icon = holder.getView(R.id.tv_selected_icon);

            tv_top.setText(data.week);
            tv_bottom.setText(data.day);
            // The checked cell uses green text and shows the selection mark; other cells hide the
            // mark with INVISIBLE, so it still takes up space and all cells keep the same height.
            if (data.isChecked) {
                tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_selected_icon.setVisibility(View.VISIBLE);
            } else {
                tv_bottom.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_selected_icon.setVisibility(View.INVISIBLE);
            }

        }
    }
}
