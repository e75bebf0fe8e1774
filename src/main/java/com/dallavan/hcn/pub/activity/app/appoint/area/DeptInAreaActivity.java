/*
 * Loads the department entries for the department and region passed in the intent, lets the user
 * narrow them by hospital level and hospital nature, and opens the doctor-choice screen for a
 * tapped row. onCreate reads both extras, builds the views and both filter popups, then starts
 * GetDataTask. Its onPostExecute passes the result through dealData, which orders the entries,
 * fills the level and nature lookup maps, and adds to the label lists the popups show. Picking a
 * popup entry stores it in that popup's FilterAdapter and calls filterHos, which combines both
 * current choices using the maps.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptInAreaAdater;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LogUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明<br>
 * 据点医院科室
 */
public class DeptInAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the entries through adapter; while the filter bar is expanded, the list's top padding
     * equals the bar height so the first rows are not hidden under it.
     */
    ListView lv_depts;
    ListView lv_gradefilter;
    ListView lv_categoryfilter;
    AppointDeptInAreaAdater adapter;
    /**
     * Hold the current level and nature choices; both are created with the popups in findView, so
     * filterHos and the popup clicks can read them even before any data arrives.
     */
    FilterAdapter gridefilterAdater;
    FilterAdapter categoryfilterAdater;
    private LinearLayout ll_filter;
    private RelativeLayout rl_grade, rl_category, rl_content;
    private TextView tv_grade, tv_category;
    /**
     * Region from the intent's "area" extra; its code is sent with the request only when it is
     * present, and it is passed on to the next screen.
     */
    BaseRegionVo currentCity;
    // 当前分区中的所有科室
    List<DeptModelVo> datas;
    GetDataTask task;
    /**
     * True from onPreExecute until onPostExecute; meanwhile onClick refuses to open either filter
     * popup, because the label lists are still being filled.
     */
    boolean isLoading;
    private ImageView iv_grade, iv_category;
    private Animation animationUp;
    private Animation animationDown;
    private PopupWindow popView_grade, popView_category;
    /**
     * Dimming overlay, shown at half alpha once a popup's arrow has turned and hidden again when
     * that popup is dismissed.
     */
    View layoutView;
    /**
     * Department from the intent's "data" extra; it supplies the action bar title and the first
     * request parameter.
     */
    DeptModelVo Pdept;
    /**
     * Popup labels, each starting with "全部"; the popup click handlers read positions from these
     * same list objects, and dealData appends to them after the load.
     */
    List<String> levelFilters = new ArrayList<>();
    List<String> natureFilters = new ArrayList<>();

    /**
     * Filter bar height in pixels, measured on the first toggle; 0 means it has not been measured
     * yet.
     */
    int mContentHeight = 0;
    int actionbar_height = 0;
    // 所有医院 等级分类
    Map<String, List<DeptModelVo>> HosLevelmap;
    // 所有医院 性质分类
    Map<String, List<DeptModelVo>> HosNaturemap;

    /**
     * Order matters: the extras are read before findView uses Pdept for the title, and the task
     * starts last, once the adapter and action bar that onPreExecute and onPostExecute touch are
     * set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_dept_in_area);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        Pdept = (DeptModelVo) getIntent().getSerializableExtra("data");
        findView();
        setOnClick();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        if (Pdept != null)
            actionBar.setTitle(Pdept.stardardDeptName);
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
        // The action bar's text button, labelled "全部等级", toggles the filter bar instead of
        // reloading.
        actionBar.setRefreshTextView("全部等级", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                togleFilterView();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        layoutView = findViewById(R.id.layoutView);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        // The filter bar starts hidden, and only togleFilterView shows it.
        ll_filter.setVisibility(View.GONE);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_category = (TextView) findViewById(R.id.tv_category);

        lv_depts = (ListView) findViewById(R.id.lv_hospitals);
        // The adapter starts without data; GetDataTask fills it.
        adapter = new AppointDeptInAreaAdater(baseContext, null);
        lv_depts.setAdapter(adapter);
        actionbar_height =getResources().getDimensionPixelOffset(R.dimen.actionbar_height);
        // Builds both popups now without showing them, so gridefilterAdater and
        // categoryfilterAdater exist before filterHos or any popup click needs them.
        showPopupWindow(false, 0);
        showPopupWindow(false, 1);
    }

    /**
     * Slides the filter bar in from above or back up over 300 ms; isExpand is flipped when an
     * animation is started, not when it ends.
     */
    public void togleFilterView() {

        // The bar is GONE and has no laid-out height, so it is measured once with unspecified
        // specs and the result is cached for later toggles.
        if (mContentHeight == 0) {
            // 强制测量高度
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int hetghtMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            ll_filter.measure(widthMeasureSpec, hetghtMeasureSpec);
            mContentHeight = ll_filter.getMeasuredHeight();
            LogUtil.e(mContentHeight + "height");
        }
        ll_filter.clearAnimation();
        int height = mContentHeight;
        if (!isExpand) {

            // Example: with a measured height of 120 px the bar moves from -120 to 0, and as it
            // starts the list gets 120 px of top padding so its rows begin below the bar.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ll_filter, "translationY", -height,
                    0);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ll_filter.setVisibility(View.VISIBLE);
                    lv_depts.setPadding(0, mContentHeight, 0, 0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scrolls the list back to its first row once the bar is fully shown.
                    lv_depts.setSelectionAfterHeaderView();
                }
            });
            animator.start();
            isExpand = true;
        } else {
            isExpand = false;
            // Padding and visibility are reset only when the slide ends, so the list does not jump
            // while the bar moves away.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ll_filter, "translationY", 0, -height);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lv_depts.setPadding(0, 0, 0, 0);
                    ll_filter.setVisibility(View.GONE);
                }
            });
            animator.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        hidekybroad();
    }

    private void setOnClick() {
        rl_grade.setOnClickListener(this);
        rl_category.setOnClickListener(this);
        lv_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                // Sends the entry the adapter holds at the tapped position, together with the
                // region, to the doctor-choice screen.
                intent.putExtra("data", adapter.getItem(position));
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }
        });
        lv_depts.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves all touch handling, including scrolling and item clicks,
                // to the list.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                    return;
                }
                showPopupWindow(true, 0);
                break;
            case R.id.rl_category:
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                    return;
                }
                showPopupWindow(true, 1);
                break;

            default:
                break;
        }
    }

    /**
     * 处理科室
     */
    private List<DeptModelVo> dealData(ArrayList<DeptModelVo> datas2) {

        // Sorts the fetched entries into three buckets by the first character of their hospital's
        // level, sorts each bucket numerically, and rebuilds HosLevelmap and HosNaturemap keyed by
        // the raw level and nature codes. It then appends display labels to the filter lists and
        // returns the buckets joined in the order of level "3…", "2…", "1…". Entries without an
        // organization are dropped entirely; entries whose level starts with another character are
        // left out of the returned list but still enter the maps.
        HosLevelmap = new HashMap<>();
        HosNaturemap = new HashMap<>();

        List<DeptModelVo> list = new ArrayList<DeptModelVo>();

        // 3甲 2甲 1甲 全部 三级 二级，一级
        List<DeptModelVo> allHos3 = new ArrayList<>();
        List<DeptModelVo> allHos2 = new ArrayList<>();
        List<DeptModelVo> allHos1 = new ArrayList<>();

        for (DeptModelVo deptModelVo : datas2) {
            HosVo hosVo = deptModelVo.organization;
            if (hosVo == null)
                continue;
            // Level prefix "1" fills allHos3 and prefix "3" fills allHos1; a null level fills no
            // bucket.
            if (hosVo.level != null && hosVo.level.startsWith("1")) {
                allHos3.add(deptModelVo);
            }
            if (hosVo.level != null && hosVo.level.startsWith("2")) {
                allHos2.add(deptModelVo);
            }
            if (hosVo.level != null && hosVo.level.startsWith("3")) {
                allHos1.add(deptModelVo);
            }
            // The maps key on the whole raw string, so filterHos looks them up with the code from
            // ModelCache's ChoiceItem.index, not with the display name.
            if (!StringUtil.isEmpty(hosVo.level)) {
                String string = hosVo.level;
                if (HosLevelmap.containsKey(string)) {
                    HosLevelmap.get(string).add(deptModelVo);
                } else {
                    List<DeptModelVo> hosVoslist = new ArrayList<>();
                    hosVoslist.add(deptModelVo);
                    HosLevelmap.put(string, hosVoslist);
                }
            }
            if (!StringUtil.isEmpty(hosVo.nature)) {
                String string = hosVo.nature;
                if (HosNaturemap.containsKey(string)) {
                    HosNaturemap.get(string).add(deptModelVo);
                } else {
                    List<DeptModelVo> hosVoslist = new ArrayList<>();
                    hosVoslist.add(deptModelVo);
                    HosNaturemap.put(string, hosVoslist);
                }
            }
        }
        // Each bucket is sorted by its level parsed as an integer, so levels "12", "11" become
        // "11", "12"; a level that is not an integer makes parseInt throw.
        allHos1 = sort(allHos1);
        allHos2 = sort(allHos2);
        allHos3 = sort(allHos3);

        // Labels run "全部" first, then each bucket's level names in the same bucket order as the
        // returned list; getLevels drops duplicates only within a single call.
        levelFilters.add("全部");

        levelFilters.addAll(getLevels(allHos1));
        levelFilters.addAll(getLevels(allHos2));
        levelFilters.addAll(getLevels(allHos3));
        List<String> levelStr = new ArrayList<>();
        for (String string : levelFilters) {
            levelStr.add(ModelCache.getInstance().getHosNatureStr(string));
        }

        natureFilters.add("全部");
        natureFilters.addAll(getNatures(allHos1));
        natureFilters.addAll(getNatures(allHos2));
        natureFilters.addAll(getNatures(allHos3));

        // The buckets are copied into list before they are cleared, so clearing them does not
        // empty the result.
        list.addAll(allHos1);
        list.addAll(allHos2);
        list.addAll(allHos3);
        allHos1.clear();
        allHos2.clear();
        allHos3.clear();
        System.gc();
        return list;
    }

    /**
     * Maps each entry's raw level to its full display name through ModelCache and returns the
     * distinct names in first-seen order; entries lacking an organization or a level are skipped.
     */
    public List<String> getLevels(List<DeptModelVo> datas) {

        List<String> datas2 = new ArrayList<String>();
        for (DeptModelVo model : datas) {
            HosVo hosVo = model.organization;
            if (hosVo == null)
                continue;
            if (!StringUtil.isEmpty(hosVo.level)) {
                String name = ModelCache.getInstance().getHosFullLevelStr(hosVo.level);
                if (!datas2.contains(name)) {
                    datas2.add(name);
                }
            }
        }
        return datas2;
    }

    /**
     * Works like getLevels but on the nature field, turning each code into a name with
     * getHosNatureStr.
     */
    public List<String> getNatures(List<DeptModelVo> datas) {
        List<String> datas2 = new ArrayList<String>();
        for (DeptModelVo model : datas) {
            HosVo hosVo = model.organization;
            if (hosVo == null)
                continue;
            if (!StringUtil.isEmpty(hosVo.nature)) {
                String nature = ModelCache.getInstance().getHosNatureStr(hosVo.nature);
                if (!datas2.contains(nature)) {
                    datas2.add(nature);
                }
            }

        }
        return datas2;
    }

    /**
     * Sorts in place in ascending numeric level order and returns the same list; entries with a
     * null organization sort first.
     */
    private List<DeptModelVo> sort(List<DeptModelVo> items) {
        Collections.sort(items, new Comparator<DeptModelVo>() {

            @Override
            public int compare(DeptModelVo lhs, DeptModelVo rhs) {
                HosVo l = lhs.organization;
                HosVo r = rhs.organization;
                if (l == null && r == null)
                    return 0;
                if (l == null)
                    return -1;
                if (r == null)
                    return 1;
                int a = Integer.parseInt(l.level);
                int b = Integer.parseInt(r.level);
                if (a > b)
                    return 1;
                else if (a < b)
                    return -1;
                else
                    return 0;
            }
        });
        return items;
    }

    /**
     * Whether the filter bar is shown or is animating toward being shown; only togleFilterView
     * changes it.
     */
    private boolean isExpand;

    /**
     * Index 0 is the level popup and any other index is the nature popup. Each popup is created on
     * its first call, and with show false only that creation happens. With show true the arrow
     * turns, the popup drops below ll_filter and its label is tinted.
     */
    private void showPopupWindow(boolean show, int index) {
        if (index == 0) {
            if (popView_grade == null) {
                popView_grade = createPopWindow(index);
            }
            if (show) {
                arrowAnim(show, iv_grade);
                popView_grade.showAsDropDown(ll_filter);
                tv_grade.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (popView_category == null) {
                popView_category = createPopWindow(index);
            }
            if (show) {
                arrowAnim(show, iv_category);
                popView_category.showAsDropDown(ll_filter);
                tv_category.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Turns the arrow from 0 to 180 degrees when opening and back when closing; only the opening
     * turn shows the overlay, at its end, and onDismiss in createPopWindow hides it again.
     */
    private void arrowAnim(boolean show, ImageView image) {
        if (show) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(image, "rotation", 0f, 180f);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(image, "rotation", 180f, 0f);
            animator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending load through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Loads the entries off the UI thread; isLoading and the action bar's title refresh bracket
     * the request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            actionBar.startTitleRefresh();
            isLoading = true;
            showLoadingView();
            adapter.addData(null);
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {

            // Parameters are positional: the department id first, then the region code, each only
            // when present, so a missing department moves the region code into the first slot.
            List<Object> list = new ArrayList<>();
            if (Pdept != null)
                list.add(Pdept.stardardDeptId);
            if (currentCity != null)
                list.add(currentCity.regionCode);
            ResultModel<ArrayList<DeptModelVo>> model = HttpApi.parserArray(DeptModelVo.class,
                    "*.jsonRequest", "hcn.registration", "getAreaDeptReg", list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // Only statue 1 with a non-empty list shows data; statue 1 with no entries shows the
            // empty view, and any other statue or a null result shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // dealData runs here on the UI thread, and it also fills the maps and
                        // label lists that filterHos and the popups rely on.
                        List<DeptModelVo> datas = dealData(result.list);
                        adapter.addData(datas);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Reset in every outcome so the filter popups can open again.
            isLoading = false;
            actionBar.endTitleRefresh();
        }
    }

    /**
     * Rebuilds the shown list from both current choices, and index tells which popup changed. That
     * popup's choice picks the starting group from HosLevelmap or HosNaturemap, or all entries
     * when its name has no ChoiceItem. The other choice then narrows that group by matching its
     * raw code. Example: picking level L while the nature is "全部" passes HosLevelmap's list for
     * L's code straight to doFilter.
     */
    private void filterHos(int index) {
        String natureName = categoryfilterAdater.getCurrentFilter();
        String levelName = gridefilterAdater.getCurrentFilter();
        List<DeptModelVo> datas = null;
        List<DeptModelVo> filterdatas = null;
        // When both choices are "全部", the unfiltered list is restored.
        if ("全部".equals(natureName) && "全部".equals(levelName)) {
            adapter.filterReset();
        } else {
            ChoiceItem levelItem = ModelCache.getInstance().getFullLevelByName(levelName);
            ChoiceItem natureItem = ModelCache.getInstance().getNatureByName(natureName);
            if (index == 0) {
                if (levelItem != null) {
                    datas = HosLevelmap.get(levelItem.index);
                } else {
                    datas = adapter.getAllDatas();
                }
                // Without a usable nature choice the level group is shown as it is; doFilter
                // receives null when the map holds no list for that code.
                if ("全部".equals(natureName) || datas == null || natureItem == null) {
                    adapter.doFilter(datas);
                } else {
                    filterdatas = new ArrayList<>();
                    for (DeptModelVo vo : datas) {
                        // Entries here always have an organization, since dealData skips
                        // entries without one.
                        if (natureItem.index.equals(vo.organization.nature)) {
                            filterdatas.add(vo);
                        }
                    }
                    adapter.doFilter(filterdatas);
                }
            } else {
                if (natureItem != null) {
                    datas = HosNaturemap.get(natureItem.index);
                } else {
                    datas = adapter.getAllDatas();
                }
                // Mirrors the level branch with the roles of level and nature swapped.
                if ("全部".equals(levelName) || datas == null || levelItem == null) {
                    adapter.doFilter(datas);
                } else {
                    filterdatas = new ArrayList<>();
                    for (DeptModelVo vo : datas) {
                        if (levelItem.index.equals(vo.organization.level)) {
                            filterdatas.add(vo);
                        }
                    }
                    adapter.doFilter(filterdatas);
                }

            }
        }

    }

    /**
     * Builds a full-width, wrap-height, focusable popup around the shared filter layout;
     * initViewGrade fills it for index 0 and initViewCategory for any other index.
     */
    public PopupWindow createPopWindow(final int index) {
        View filterView = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter,
                null);
        if (index == 0) {
            initViewGrade(filterView);
        } else {
            initViewCategory(filterView);

        }

        PopupWindow popView = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popView.setOutsideTouchable(true);
        popView.setAnimationStyle(R.style.popAnims);
        popView.setBackgroundDrawable(new ColorDrawable(0));
        // Every dismissal, whether by a tap outside or after a pick, turns the arrow back,
        // restores the label color and hides the overlay.
        popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (index == 0) {
                    arrowAnim(false, iv_grade);
                    tv_grade.setTextColor(getResources().getColor(R.color.black_text));

                } else {
                    arrowAnim(false, iv_category);
                    tv_category.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });

        return popView;
    }

    /**
     * Binds the level popup's list to levelFilters with "全部" preselected.
     */
    private void initViewGrade(View filterView) {

        final List<String> filters = levelFilters;
        lv_gradefilter = ((ListView) filterView.findViewById(R.id.list));
        gridefilterAdater = new FilterAdapter(baseContext, filters, 1);
        gridefilterAdater.setCurrentFilter("全部");
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String item = filters.get(position);
                // 实际级别
                if (gridefilterAdater.getCurrentFilter().equals(item)) {
                    popView_grade.dismiss();
                    return;
                }

                // Picking the current choice again only closes the popup; otherwise the choice is
                // stored before filterHos runs, because filterHos reads it back from the adapter.
                gridefilterAdater.setCurrentFilter(item);
                if ("全部".equals(item)) {
                    // The bar label shows "全部等级" for the all entry and the picked name otherwise.
                    tv_grade.setText("全部等级");
                } else {
                    tv_grade.setText(item);
                }
                gridefilterAdater.notifyDataSetChanged();
                popView_grade.dismiss();
                filterHos(0);
            }
        });
        lv_gradefilter.setAdapter(gridefilterAdater);

    }

    /**
     * Follows the same flow as initViewGrade, using natureFilters, the nature label and
     * filterHos(1).
     */
    private void initViewCategory(View filterView) {

        final List<String> filters = natureFilters;

        lv_categoryfilter = ((ListView) filterView.findViewById(R.id.list));
        categoryfilterAdater = new FilterAdapter(baseContext, filters, 1);
        categoryfilterAdater.setCurrentFilter("全部");
        lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String item = filters.get(position);
                if (categoryfilterAdater.getCurrentFilter().equals(item)) {
                    popView_category.dismiss();
                    return;
                }
                categoryfilterAdater.setCurrentFilter(item);
                if ("全部".equals(item)) {
                    tv_category.setText("全部类型");
                } else {
                    tv_category.setText(item);
                }
                categoryfilterAdater.notifyDataSetChanged();
                popView_category.dismiss();
                filterHos(1);
            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);

    }

}
