/*
 * Shows a paged list of recommended consult doctors that the user narrows with four filter
 * entries: hospital, department, a combined consult-type and doctor-title panel, and sort order.
 * The filters are kept in five string fields. GetDataTask sends all of them on each query,
 * together with the inherited pageNo and pageSize, and an empty string means that filter is off.
 * Each filter entry builds a new PopupWindow below doc_filter_container; a choice there writes its
 * field, goes back to page 1 and reruns the query. A successful response can also carry
 * departments, which feed the top row of department tiles and the department popup. The hospital
 * list is fetched on demand by GetOrgDataTask and kept in orgList, and the click listeners of the
 * filter bar are attached from GetDataTask's result handler.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHotDocAdapter;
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
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnLineConsultDocMainActivity extends BaseRecyclerViewActivity {

    /**
     * Gets a click listener in setClick that opens OnLineConsultSearchActivity, passing the same
     * prompt as the hint as the "title" extra.
     */
    private EditText edt_appoint_search;

    private ImageView iv_clear;
    private LinearLayout ll_search;

    private ImageView iv_hospital;
    private TextView tv_hospital;
    private ImageView iv_depart;
    private TextView tv_depart;

    private ImageView iv_choose;
    private TextView tv_choose;
    private ImageView iv_sort;
    private TextView tv_sort;

    /**
     * Tap targets of the four filter entries. Each has a text and arrow pair declared above. While
     * its popup is open, the text takes the actionbar_bg colour and the arrow points up. The
     * popup's dismiss listener sets them back to black_text_3 and the down arrow.
     */
    private LinearLayout ll_hospital, ll_depart, ll_choose, ll_sort;
    private RecyclerView recyclerview;
    private OnlineHotDocAdapter mOnlineHotDocAdapter;
    /**
     * Anchor row for every filter popup; each popup is shown with showAsDropDown against it, so it
     * opens directly below the filter bar.
     */
    private LinearLayout doc_filter_container;
    /**
     * Departments for the department popup, with a "全部科室" entry and an empty id at index 0. It
     * stays null until a response includes departments, and while it is null or empty the
     * department entry and the "更多" tile do nothing.
     */
    private ArrayList<ConsultDepartDepartVo> deptDataList;
    /**
     * Overlay that dims the screen behind an open popup: shown at alpha 0.5 when a popup opens,
     * and set to GONE by every popup's dismiss listener.
     */
    private View layoutView;
    /**
     * The adapter actually set on the RecyclerView. It wraps mOnlineHotDocAdapter and adds the
     * load-more footer, and GetDataTask announces list changes through it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Footer whose state GetDataTask sets to 1 when a full page arrives and to 3 when a page is
     * short or empty; the load-more listener asks its canLoad() before requesting the next page.
     */
    private LoadMoreView loadView;

    /**
     * A new task object is created for each request because an AsyncTask instance can be executed
     * only once; these fields hold the latest one.
     */
    private GetDataTask mGetDataTask;
    private GetOrgDataTask mGetOrgDataTask;

    /**
     * Filter values read by GetDataTask when it builds its request map. An empty string means no
     * filter for that key.
     */
    private String orgId = "";
    private String standardDeptId = "";
    private String consultType = "";
    private String doctorLevel = "";
    /**
     * Sort key; starts at "0", and createSortPopWindow replaces it with the picked ChoiceItem's
     * index.
     */
    private String orderByClause = "0";

    /**
     * Titles the inherited action bar and gives it a back button that finishes the activity.
     * onCreate calls it after initView.
     */
    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("选择医生");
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
     * Setup order matters. The layout must be set before initView looks up views, and
     * mLayoutInflater must be set before any tile is built. initRcyclerView must run before
     * taskGetData, because the task's result handler uses the adapter, the wrapper and loadView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_main_new);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        // Pull-to-refresh is switched off right after initPtrFrameLayout sets it up. Reloads come
        // from filter choices, load-more and the footer's error retry instead.
        frame.setEnabled(false);
        initRcyclerView();
        taskGetData();
    }

    /**
     * Attaches listeners to the search box and the four filter entries. It runs from GetDataTask
     * each time a successful response has a body, so the listeners are set again on later loads.
     * Each filter entry follows the same steps: highlight its text, build a fresh popup below
     * doc_filter_container, point its arrow up and show the dim overlay.
     */
    private void setClick() {
        //搜索
        EffectUtil.addClickEffect(edt_appoint_search);
        edt_appoint_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, OnLineConsultSearchActivity.class);
                intent.putExtra("title", "请输入医院、科室、医生搜索");
                startActivity(intent);
            }
        });

        EffectUtil.addClickEffect(ll_hospital);
        ll_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is highlighted before the branch, so it is also highlighted while
                // GetOrgDataTask fetches the list on the first tap.
                tv_hospital.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // orgList starts as an empty list, so the first tap takes the fetch branch. Once
                // GetOrgDataTask has stored a non-empty list, later taps reuse it without a
                // request.
                if (orgList != null & orgList.size() > 0) {
                    createHospitalPopWindow(orgList).showAsDropDown(doc_filter_container);
                    iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                } else {
                    // GetOrgDataTask opens the popup itself when its result arrives, and only for
                    // status 1 with at least one hospital.
                    mGetOrgDataTask = new GetOrgDataTask();
                    mGetOrgDataTask.execute();
                }
            }
        });
        EffectUtil.addClickEffect(ll_depart);
        ll_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Department data comes only from GetDataTask responses. Until one with
                // departments has arrived, this tap does nothing, not even the text highlight.
                if (deptDataList != null && deptDataList.size() > 0) {
                    tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    createDepartPopWindow(deptDataList).showAsDropDown(doc_filter_container);
                    iv_depart.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        EffectUtil.addClickEffect(ll_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_choose.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // The consult-type/doctor-title panel needs no fetched data; its state comes from
                // consultType and doctorLevel.
                createChoosePopWindow().showAsDropDown(doc_filter_container);
                iv_choose.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
        EffectUtil.addClickEffect(ll_sort);
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // Sort choices come from ModelCache, and the popup marks the picked item through
                // its isChoice flag.
                createSortPopWindow(ModelCache.getInstance().getSortTitleList()).showAsDropDown(doc_filter_container);
                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts the current filters again from the first page. Every popup that changes a filter
     * calls this, so a new filter is not combined with a later page of the old result.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        taskGetData();
    }

    /**
     * Counts as empty when the adapter has not been created yet, which is the case until
     * initRcyclerView runs.
     */
    @Override
    public boolean isEmpty() {
        return mOnlineHotDocAdapter == null || mOnlineHotDocAdapter.isEmpty();
    }

    /**
     * Looks up views from the layout set in onCreate. This includes layItem, the row that
     * createTopAppView fills with department tiles.
     */
    private void initView() {
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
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

        edt_appoint_search.setHint("请输入医院、科室、医生搜索");

    }

    /**
     * Set in onCreate and used by createAppView to inflate each department tile.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Container for the department tiles; createTopAppView clears and refills it on each call.
     */
    private LinearLineWrapLayout layItem;
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;


    /**
     * Rebuilds the tile row from the server's department list: one tile per department, then a
     * final "更多" tile. Each department tile's intent carries that department as "item" and the
     * whole list as "dataList".
     */
    void createTopAppView(List<ConsultDepartDepartVo> list) {
        layItem.removeAllViews();
        // Five tiles fit across the screen width. On a 1080-pixel-wide screen each tile is 1080 /
        // 5 = 216 pixels, and integer division drops any remainder.
        int widthPixels = AppApplication.getWidthPixels() / 5;
        for (int i = 0; i < list.size(); i++) {
            ConsultDepartDepartVo item = list.get(i);
            Intent intent = new Intent(baseContext, OnLineDepartConsultActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("dataList", (Serializable) list);
            View view = createAppView(item.getConsultDeptName(), item.geDrawableIamge(), item.getStandardDeptId(), intent, widthPixels);
            layItem.addView(view);
        }
        // Appended after every department tile, whatever their count. The list passed here has no
        // "全部科室" entry, since GetDataTask adds that only to deptDataList, so the "all departments"
        // choice exists only in the department popup.
        Intent intent = new Intent(baseContext, OnLineMoreDepartActivity.class);
        intent.putExtra("dataList", (Serializable) list);
        View view = createAppView("更多", R.drawable.zxwz_icon_more, "", intent, widthPixels);
        layItem.addView(view);
    }


    /**
     * Builds one department tile of the given fixed width. The title decides what a click does,
     * and the intent only has to be non-null for the click to act.
     */
    View createAppView(final String title, final int icon, final String mStandardDeptId, final Intent intent, final int widthPixels) {
        // Inflated with no parent, so the layout root's own size is not applied; the explicit
        // layout params on the next line give the tile its width.
        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.home_app_new, null);
        view.setLayoutParams(new LinearLineWrapLayout.LayoutParams(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView indexText = (TextView) view.findViewById(R.id.indexText);
        ImageView imageView = (ImageView) view.findViewById(R.id.index);
        indexText.setText(title);
        imageView.setImageResource(icon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    // The "更多" entry is recognised by its title text and not by its intent. It
                    // opens the department drop-down and keeps the current selection.
                    if (title.equals("更多")) {
                        if (deptDataList != null && deptDataList.size() > 0) {
                            tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                            createDepartPopWindow(deptDataList).showAsDropDown(doc_filter_container);
                            iv_depart.setImageResource(R.drawable.common_iarrow_up);
                            layoutView.setAlpha(0.5f);
                            layoutView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Same effect as a pick in the department popup: the filter field changes,
                        // the label is shortened through StringUtil.getTextLimit with a limit of
                        // 4, and the list restarts at page 1. MyDepartAdapter highlights by
                        // standardDeptId, so the next department popup marks this department too.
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
        EffectUtil.addClickEffect(view);
        return view;
    }


    /**
     * Sets up the doctor list: a vertical list with dividers, the doctor adapter wrapped in
     * LoadMoreWrapper, and an item click that opens the doctor's detail page.
     */
    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        mOnlineHotDocAdapter = new OnlineHotDocAdapter(baseActivity, R.layout.online_layout_hot_doctor_main_item);
        loadView = new LoadMoreView(baseContext);
        // A tap on the footer's error state retries with the same pageNo, since nothing changes it
        // before the request.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mOnlineHotDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        // pageNo is raised only when loadView.canLoad() agrees, and the same filters are then sent
        // with the next page number. GetDataTask appends that page to the list because pageNo is
        // no longer 1.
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

        // Opens the doctor detail screen with the tapped ConsultHotDoctorVo as the "item" extra;
        // long clicks are not consumed.
        mOnlineHotDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                ConsultHotDoctorVo item = (ConsultHotDoctorVo) datas.get(position);
                Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object datas, int position, int viewType) {

            }
        });

    }

    /**
     * Callers decide the page first: onRefresh and the department tiles set pageNo to 1, load-more
     * raises it, and the error retry keeps it.
     */
    private void taskGetData() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    /**
     * Builds the combined consult-type and doctor-title panel. Its layout is inflated anew on
     * every call, so the radio button fields are rebound to the new views here.
     * setConsultTypeBgWithTextColor and setDocTitleBgWithTextColor work only after this has run
     * once. Choices write consultType and doctorLevel at once, while the doctor query runs again
     * only when tv_complete is tapped.
     */
    public PopupWindow createChoosePopWindow() {
        View chooseLayout = LayoutInflater.from(baseContext).inflate(R.layout.online_layout_choose_item, null);
        TextView tv_consult_type = (TextView) chooseLayout.findViewById(R.id.tv_consult_type);
        MutilRadioGroup rg_consult = (MutilRadioGroup) chooseLayout.findViewById(R.id.rg_consult);
        TextView tv_doc_type = (TextView) chooseLayout.findViewById(R.id.tv_doc_type);
        MutilRadioGroup rg_doc = (MutilRadioGroup) chooseLayout.findViewById(R.id.rg_doc);
        //初始化
        tv_ctype_unlimit = (RadioButton) chooseLayout.findViewById(R.id.tv_ctype_unlimit);
        tv_ctype_tuwen = (RadioButton) chooseLayout.findViewById(R.id.tv_ctype_tuwen);
        tv_ctype_dianhua = (RadioButton) chooseLayout.findViewById(R.id.tv_ctype_dianhua);
        tv_ctype_shipin = (RadioButton) chooseLayout.findViewById(R.id.tv_ctype_shipin);
        tv_fzpy = (RadioButton) chooseLayout.findViewById(R.id.tv_fzpy);
        tv_clinick = (RadioButton) chooseLayout.findViewById(R.id.tv_clinick);

        tv_docctype_unlimit = (RadioButton) chooseLayout.findViewById(R.id.tv_docctype_unlimit);
        tv_docctype_archiater = (RadioButton) chooseLayout.findViewById(R.id.tv_docctype_archiater);
        tv_docctype_associate = (RadioButton) chooseLayout.findViewById(R.id.tv_docctype_associate);
        tv_docctype_visiting_staff = (RadioButton) chooseLayout.findViewById(R.id.tv_docctype_visiting_staff);
        tv_docctype_doc_teacher = (RadioButton) chooseLayout.findViewById(R.id.tv_docctype_doc_teacher);
        tv_docctype_doc = (RadioButton) chooseLayout.findViewById(R.id.tv_docctype_doc);

        TextView tv_reset = (TextView) chooseLayout.findViewById(R.id.tv_reset);
        TextView tv_complete = (TextView) chooseLayout.findViewById(R.id.tv_complete);

        // Focusable, with outside touches allowed and a transparent background, so a tap outside
        // the panel or the back key closes it and fires the dismiss listener.
        final PopupWindow popupWindow = new PopupWindow(chooseLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));


        // The fresh views show the layout's defaults, so the highlight is restored from the
        // current consultType and doctorLevel before the user sees the panel.
        setInitChooseBgWithTextColor();
        //监听咨询类型
        rg_consult.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Each case stores the request value for its button in consultType, updates the
                // header text and highlights only that button. For example, the video button
                // stores "video" and passes true as the fourth flag.
                switch (checkedId) {
                    case R.id.tv_ctype_unlimit:
                        tv_consult_type.setText("咨询类型: 不限");
                        consultType = "";
                        setConsultTypeBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_ctype_tuwen:
                        tv_consult_type.setText("咨询类型: 图文咨询");
                        consultType = "imageAble";
                        setConsultTypeBgWithTextColor(false, true, false, false, false, false);
                        break;
                    case R.id.tv_ctype_dianhua:
                        tv_consult_type.setText("咨询类型: 电话咨询");
                        consultType = "telephone";
                        setConsultTypeBgWithTextColor(false, false, true, false, false, false);
                        break;
                    case R.id.tv_ctype_shipin:
                        tv_consult_type.setText("咨询类型: 视频咨询");
                        consultType = "video";
                        setConsultTypeBgWithTextColor(false, false, false, true, false, false);
                        break;
                    case R.id.tv_fzpy:
                        tv_consult_type.setText("咨询类型: 复诊配药");
                        consultType = "returnVisit";
                        setConsultTypeBgWithTextColor(false, false, false, false, true, false);
                        break;
                    case R.id.tv_clinick:
                        tv_consult_type.setText("咨询类型: 云诊室");
                        consultType = "cloudClinic";
                        setConsultTypeBgWithTextColor(false, false, false, false, false, true);
                        break;
                }
            }
        });
        //监听医生职称
        rg_doc.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Same pattern for the doctor title. The first button stores "", and the other
                // five store "231" through "235" in button order, which is the value sent as
                // doctorLevel.
                switch (checkedId) {
                    case R.id.tv_docctype_unlimit:
                        tv_doc_type.setText("医生职称: 不限");
                        doctorLevel = "";
                        setDocTitleBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_docctype_archiater:
                        tv_doc_type.setText("医生职称: 主任医师");
                        doctorLevel = "231";
                        setDocTitleBgWithTextColor(false, true, false, false, false, false);
                        break;
                    case R.id.tv_docctype_associate:
                        tv_doc_type.setText("医生职称: 副主任医师");
                        doctorLevel = "232";
                        setDocTitleBgWithTextColor(false, false, true, false, false, false);
                        break;
                    case R.id.tv_docctype_visiting_staff:
                        tv_doc_type.setText("医生职称: 主治医师");
                        doctorLevel = "233";
                        setDocTitleBgWithTextColor(false, false, false, true, false, false);
                        break;
                    case R.id.tv_docctype_doc_teacher:
                        tv_doc_type.setText("医生职称: 医师");
                        doctorLevel = "234";
                        setDocTitleBgWithTextColor(false, false, false, false, true, false);
                        break;
                    case R.id.tv_docctype_doc:
                        tv_doc_type.setText("医生职称: 医生");
                        doctorLevel = "235";
                        setDocTitleBgWithTextColor(false, false, false, false, false, true);
                        break;
                }
            }
        });
        //重置,还原
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only puts both groups back to "不限" and clears the two fields. The panel
                // stays open and no query runs until tv_complete is tapped.
                tv_consult_type.setText("咨询类型: 不限");
                consultType = "";
                setConsultTypeBgWithTextColor(true, false, false, false, false, false);
                tv_doc_type.setText("医生职称: 不限");
                doctorLevel = "";
                setDocTitleBgWithTextColor(true, false, false, false, false, false);
            }
        });

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss below fires the dismiss listener, which sets the same arrow and
                // colour again and hides the overlay. onRefresh then sends the query from page 1
                // with the chosen values.
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                popupWindow.dismiss();
                onRefresh();
            }
        });


        // Runs on every close, whether from tv_complete, an outside tap or the back key. It does
        // not reload, so values changed before an outside close are sent with the next query from
        // any source.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    /**
     * Bound to the views of the most recent panel by createChoosePopWindow, and null until the
     * panel has been opened once.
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


    /**
     * Maps the stored consultType and doctorLevel back to the matching button highlights. The
     * assignment in each branch stores the value that was just matched, so the fields keep their
     * values. A value that matches no branch leaves that group as the layout drew it.
     */
    private void setInitChooseBgWithTextColor() {
        if (consultType.equals("")) {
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
     * Sets each consult-type button from its flag. True gives the actionbar_bg text colour on the
     * zxzx_bg_sx background, and false gives black_text_3 on the gray outlined shape. Every caller
     * passes exactly one true flag, in button order, with the unlimited button first.
     */
    public void setConsultTypeBgWithTextColor(boolean unlimit, boolean tuwen, boolean dianhua, boolean shipin, boolean fuzhenpeiyao, boolean cloudDoctor) {
        tv_ctype_unlimit.setTextColor((unlimit) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_unlimit.setBackgroundResource((unlimit) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_tuwen.setTextColor((tuwen) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_tuwen.setBackgroundResource((tuwen) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_dianhua.setTextColor((dianhua) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_dianhua.setBackgroundResource((dianhua) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_shipin.setTextColor((shipin) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_shipin.setBackgroundResource((shipin) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_fzpy.setTextColor((fuzhenpeiyao) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_fzpy.setBackgroundResource((fuzhenpeiyao) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_clinick.setTextColor((cloudDoctor) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_clinick.setBackgroundResource((cloudDoctor) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }

    /**
     * Same rule for the six doctor-title buttons: first the unlimited button, then the five
     * buttons whose doctorLevel values run from "231" to "235".
     */
    public void setDocTitleBgWithTextColor(boolean unlimit, boolean archiater, boolean associate, boolean visiting_staff, boolean doc_teacher, boolean doc) {
        tv_docctype_unlimit.setTextColor((unlimit) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_unlimit.setBackgroundResource((unlimit) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_archiater.setTextColor((archiater) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_archiater.setBackgroundResource((archiater) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_associate.setTextColor((associate) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_associate.setBackgroundResource((associate) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_visiting_staff.setTextColor((visiting_staff) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_visiting_staff.setBackgroundResource((visiting_staff) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc_teacher.setTextColor((doc_teacher) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc_teacher.setBackgroundResource((doc_teacher) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc.setTextColor((doc) ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc.setBackgroundResource((doc) ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }

    /**
     * Builds the hospital popup over orgList, whose first row is the "全部医生" entry with an empty
     * orgId. Picking that row clears the hospital filter, and picking any other row sets orgId to
     * that hospital and reloads from page 1.
     */
    public PopupWindow createHospitalPopWindow(final ArrayList<ConsultOrgVo> orgList) {
        View chooseLayout = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) chooseLayout.findViewById(R.id.depart_recyclerView);

        final PopupWindow popupWindow = new PopupWindow(chooseLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));


        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MyHosAdapter mMyHosAdapter = new MyHosAdapter(baseActivity, R.layout.item_hos_depart);
        mMyHosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The isChoice flags move to the tapped row, but MyHosAdapter colours rows by
                // comparing with orgId, so the visible highlight follows orgId.
                for (ConsultOrgVo item : (ArrayList<ConsultOrgVo>) datas) {
                    item.isChoice = false;
                }
                ConsultOrgVo item = (ConsultOrgVo) datas.get(position);
                item.isChoice = true;

                // The work is done only while the popup is still showing, so a second tap that
                // arrives after dismissal is ignored. dismiss() fires the dismiss listener first,
                // which resets the text colour, and the lines after it then set the new label.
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
            public void onItemViewClick(View view, ViewHolder holder, Object datas, int position, int viewType) {

            }
        });
        mMyHosAdapter.setDatas(orgList);
        recyclerView.setAdapter(mMyHosAdapter);


        // Any close returns the hospital entry to its idle look and hides the dim overlay.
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
     * Works like createHospitalPopWindow, but for departments; the parameter hides the field of
     * the same name. The "全部科室" row at index 0 has an empty standardDeptId, so choosing it clears
     * the department filter.
     */
    public PopupWindow createDepartPopWindow(final ArrayList<ConsultDepartDepartVo> deptDataList) {
        View chooseLayout = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) chooseLayout.findViewById(R.id.depart_recyclerView);

        final PopupWindow popupWindow = new PopupWindow(chooseLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));


        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MyDepartAdapter mMyDepartAdapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        mMyDepartAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                for (ConsultDepartDepartVo item : (ArrayList<ConsultDepartDepartVo>) datas) {
                    item.isChoice = false;
                }
                ConsultDepartDepartVo item = (ConsultDepartDepartVo) datas.get(position);
                item.isChoice = true;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // MyDepartAdapter highlights the row whose standardDeptId equals this field,
                    // so the next popup marks the department chosen here.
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
            public void onItemViewClick(View view, ViewHolder holder, Object datas, int position, int viewType) {

            }
        });
        mMyDepartAdapter.setDatas(deptDataList);
        recyclerView.setAdapter(mMyDepartAdapter);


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


    /**
     * Builds the sort popup from the given items. Unlike the hospital and department popups, rows
     * are highlighted by each ChoiceItem's isChoice flag. The flags set by a click therefore
     * decide what the next popup built from the same items shows.
     */
    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> choiceList) {
        View chooseLayout = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) chooseLayout.findViewById(R.id.depart_recyclerView);

        final PopupWindow popupWindow = new PopupWindow(chooseLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));


        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MySortAdapter mMySortAdapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);
        mMySortAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                for (ChoiceItem item : (ArrayList<ChoiceItem>) datas) {
                    item.isChoice = false;
                }
                ChoiceItem item = (ChoiceItem) datas.get(position);
                item.isChoice = true;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    tv_sort.setText(StringUtil.getTextLimit(item.itemName, 4));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    // The picked item's index becomes orderByClause and is sent as the sort key,
                    // starting again from page 1.
                    orderByClause = item.index;
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object datas, int position, int viewType) {

            }
        });
        mMySortAdapter.setDatas(choiceList);
        recyclerView.setAdapter(mMySortAdapter);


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

    /**
     * Sort row: the text colour follows isChoice, and the right-hand icon is hidden, as it is in
     * all three popup adapters.
     */
    class MySortAdapter extends CommonAdapter<ChoiceItem> {

        public MySortAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (item.isChoice) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(item.itemName));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Department row: highlighted when its standardDeptId equals the current filter. With no
     * filter set (an empty id), the "全部科室" row is the highlighted one.
     */
    class MyDepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (item.getStandardDeptId().equals(standardDeptId)) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(item.getConsultDeptName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hospital row: highlighted when its orgId equals the current filter. While orgId is still "",
     * the "全部医生" row is marked.
     */
    class MyHosAdapter extends CommonAdapter<ConsultOrgVo> {

        public MyHosAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultOrgVo item, int position) {
            TextView tv_name = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (item.getOrgId().equals(orgId)) {
                tv_name.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tv_name.setText(StringUtil.notNull(item.getFullName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts empty and non-null. GetOrgDataTask replaces it with the server list, headed by a
     * "全部医生" entry, only when that list has at least one hospital.
     */
    private ArrayList<ConsultOrgVo> orgList = new ArrayList();

    /**
     * 查询所有医院列表
     */
    private class GetOrgDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultOrgVo>>> {
        /**
         * A loading dialog covers the request, and onPostExecute closes it whether or not the call
         * succeeded.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultOrgVo>> doInBackground(Void... params) {
            // queryConsultOrg is sent with a single empty-string argument, and the reply is parsed
            // as an array of ConsultOrgVo.
            List<Object> mParams = new ArrayList<>();
            mParams.add("");
            return HttpApi2.parserArray(ConsultOrgVo.class, "*.jsonRequest", "pcn.consult", "queryConsultOrg", mParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultOrgVo>> data) {
            super.onPostExecute(data);
            closeLoadingDialog();
            if (data != null) {
                // statue 1 is the success code, and any other status shows the server's message. A
                // null result does nothing beyond closing the dialog.
                if (data.statue == 1) {
                    // Entry for all hospitals with an empty orgId, placed at index 0 so it heads
                    // the list.
                    ConsultOrgVo item = new ConsultOrgVo();
                    item.setFullName("全部医生");
                    item.setOrgId("");
                    item.isChoice = true;
                    // With an empty list nothing is stored or shown, so orgList stays empty and
                    // the next tap on the hospital entry fetches again.
                    if (data != null && data.list != null && data.list.size() > 0) {
                        orgList = data.list;
                        // Inserted into the server's list object, which then becomes orgList. For
                        // example, a response of three hospitals gives a four-row popup that
                        // starts with "全部医生".
                        orgList.add(0, item);
                        createHospitalPopWindow(orgList).showAsDropDown(doc_filter_container);
                        iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                        layoutView.setAlpha(0.5f);
                        layoutView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShort(data.message);
                }
            }
        }
    }

    /**
     * 查询科室及推荐医生
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {
        /**
         * Query for doctors and departments with the current filters; taskGetData starts one
         * instance per request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... params) {
            List<Object> mParams = new ArrayList<>();
            // All filters go in one map, which is the single request argument. Empty strings are
            // sent as they are, not left out.
            Map<String, String> map = new HashMap();
            map.put("orgId", orgId);//所属医院ID
            map.put("standardDeptId", standardDeptId);//科室ID
            map.put("consultType", consultType);//咨询方式
            map.put("doctorLevel", doctorLevel);//医生职称（主任，副主任，主治。。。）
            map.put("orderByClause", orderByClause);//排序
            // The paging numbers are sent as strings: with pageNo 2 and pageSize 10, the map holds
            // "2" and "10".
            map.put("pageNo", "" + pageNo);
            map.put("pageSize", "" + pageSize);
            mParams.add(map);
            return HttpApi.parserData(ConsultDocWithDepartVo.class, "*.jsonRequest", "pcn.consult", "queryDeptAndDoctor", mParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> data) {
            super.onPostExecute(data);
            closeLoadingDialog();
            if (data != null) {
                // Only status 1 updates the list; any other status shows the error view. A null
                // result only closes the dialog and leaves the list and footer as they were.
                if (data.statue == 1) {
                    refreshComplete();
                    if (data.data != null) {
                        setClick();
                        //推荐医生
                        if (data.data.getDoctorConfigExts() != null && data.data.getDoctorConfigExts().size() > 0) {
                            restoreView();
                            // A full page leaves more to load. With pageSize 10, a page of 10 rows
                            // sets state 1 and a page of 7 rows sets state 3.
                            loadView.setState(data.data.getDoctorConfigExts().size() >= pageSize ? 1 : 3);
                            // Page 1 replaces the list and later pages append. Filter changes set
                            // pageNo back to 1 first, so a new query starts again at its first page.
                            if (pageNo == 1) {
                                mOnlineHotDocAdapter.setDatas(data.data.getDoctorConfigExts());
                            } else {
                                mOnlineHotDocAdapter.addDatas(data.data.getDoctorConfigExts());
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the old rows and shows the empty view. An
                            // empty later page only sets the footer to state 3 and keeps the rows
                            // already shown.
                            if (isFirstPage()) {
                                mOnlineHotDocAdapter.clear();
                                showEmptyView();
                            } else {
                                loadView.setState(3);
                            }
                        }
                        //顶部科室
                        ConsultDepartDepartVo item0 = new ConsultDepartDepartVo();
                        // Same "all" entry pattern as the hospital list: an empty id, placed at
                        // index 0 of deptDataList.
                        item0.setConsultDeptName("全部科室");
                        item0.setStandardDeptId("");
                        item0.isChoice = true;
                        // The tiles and deptDataList are rebuilt from every successful response
                        // that lists departments, including later pages and filtered queries. A
                        // response without departments keeps the previous ones.
                        if (data.data.getDeptList() != null && data.data.getDeptList().size() > 0) {
                            createTopAppView(data.data.getDeptList());
                            // deptDataList gets its own list, so the "全部科室" entry is not inserted
                            // into the list that was handed to createTopAppView.
                            deptDataList = new ArrayList();
                            deptDataList.addAll(data.data.getDeptList());
                            deptDataList.add(0, item0);
                        }
                    }
                } else {
                    // A failed status shows the error view and ends the refresh state. The filter
                    // fields and pageNo keep their values, so the footer's error retry asks for
                    // the same page again.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }


}
