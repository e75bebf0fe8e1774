/*
 * Shows a list of hospitals to pick for booking, in one of two modes read from the launching
 * intent. Mode 0 fetches hospitals from the server in a background task and copies them into HosVo
 * objects. It then builds level and nature lookup maps plus the two filter option lists, so the
 * user can narrow the list through two drop-down popups. Mode 1 shows a hospital list passed in
 * the intent, sorted by level, with the filter bar hidden. Tapping a row opens DeptInHosActivity1
 * with the hospital, area, expert flag and mode. The popups are created before data arrives and
 * share the filter lists by reference, so dealData must fill those lists in place before a filter
 * choice is applied.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.searchbox.SearchBox.MenuListener;
import com.app.tanklib.searchbox.SearchBox.SearchListener;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar.Action;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointRuleActivity;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointHosActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.appoint.AppointHosAdater;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通过医院 选择医院
 */
public class AppointByHosActivity extends BaseActivity implements OnClickListener {
    /**
     * Mode read from the intent: it picks the loading path in onCreate, is passed to both
     * AppointHosAdater instances and is forwarded to the next screen in itemClick.
     */
    private int type;//0:选择医院   1:选择院区
    private RelativeLayout rl_grade;//等级
    private TextView tv_grade;
    ListView lv_gradefilter;//等级筛选
    private RelativeLayout rl_category;//类型
    private TextView tv_category;
    private TextView tv_appoint_rule;
    ListView lv_categoryfilter;//类型筛选
    private LinearLayout ll_filter;//筛选
    private ImageView iv_grade;//等级箭头
    private ImageView iv_category;//类型箭头
    private PopupWindow popView_grade;//等级popWindow
    private PopupWindow popView_category;//类型popWindow
    AppointHosAdater adapter;//分组listView适配器
    FilterAdapter gradefilterAdater;//等级条件筛选appter
    FilterAdapter categoryfilterAdater;//类型条件筛选appter
    ListView lv_hospitals;//分组显示医院
    /**
     * Hospital list behind the screen: in mode 0 it starts empty and showData appends to it; in
     * mode 1 it is replaced by the intent's list. The search action passes it whole to
     * SearchAppointHosActivity.
     */
    List<HosVo> datas = new ArrayList<>();
    /**
     * Holds "全部" followed by level display names. The grade popup's adapter holds this same list
     * object, so it must be appended to, never reassigned, for loaded levels to appear.
     */
    List<String> levelFilters = new ArrayList<>();//筛选的等级
    List<String> natureFilters = new ArrayList<>();//筛选的类型
    AppointHosAdater searchAdapter;//搜索的adapter

    /**
     * Taken from the "area" extra and forwarded unchanged to DeptInHosActivity1.
     */
    BaseRegionVo currentCity;
    /* 搜索控件 */
    SearchBox searchBox;
    /**
     * 等级类型筛选过程中使用
     */
    Map<String, List<HosVo>> HosLevelmap;//key：医院等级
    /**
     * Both maps are keyed by the raw code stored on HosVo, not by display name; filterHos looks
     * them up with ChoiceItem.index.
     */
    Map<String, List<HosVo>> HosNaturemap;   //key:医院性质
    /* 是否正在加载数据 */
    boolean isLoading;
    /**
     * Only the most recent search task is kept, and that is the one onDestroy cancels.
     */
    SearchTask searchTask;//搜索的获取数据
    PMSelectHospitalTask pmSelectHospitalTask;
    /* 专家挂号标志 */
    int expertFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_by_hos);
        // Missing extra defaults to 0, the hospital-selection mode.
        type = getIntent().getIntExtra("type", 0);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        setOnClick();
        if (type == 0) {//选择医院
            actionBar.setTitle("选择医院");
            // Passing false only creates the two popups without showing them, so both filter
            // adapters exist before any filterHos call reads them.
            showPopupWindow(false, 0);
            showPopupWindow(false, 1);
            // With no network no task starts and the list stays empty without a message.
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute();
            }
        } else if (type == 1) {//选择院区
            actionBar.setTitle("选择院区");
            ll_filter.setVisibility(View.GONE);
            // Unchecked cast: the caller must put a Serializable List of HosVo under "data".
            datas = (List<HosVo>) getIntent().getSerializableExtra("data");
            expertFlag = getIntent().getIntExtra("expertFlag", 0);
            showLoadingDialog();
            // sort orders this list in place by numeric level and hands the same list object to
            // the adapter; every level here must parse as an int.
            adapter.addData(sort(datas));
            closeLoadingDialog();
        }
    }

    @Override
    public void findView() {
        // 初始化标题
        initActionBar();
        layoutView = findViewById(R.id.layoutView);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_appoint_rule = (TextView) findViewById(R.id.tv_appoint_rule);
        tv_category = (TextView) findViewById(R.id.tv_category);
        lv_hospitals = (ListView) findViewById(R.id.lv_hospitals);
        // Created with no data; rows arrive later through addData.
        adapter = new AppointHosAdater(baseContext, null, type);
        lv_hospitals.setAdapter(adapter);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointHosAdater(baseContext, null, type);
        searchBox.setSearchAdapter(searchAdapter);
        // A stored "showrule" value of "yes" means the booking rules were read, so the banner is
        // hidden; onActivityResult repeats this check.
        if ("yes".equals(TPreferences.getInstance().getStringData("showrule"))) {
            //已阅读
            tv_appoint_rule.setVisibility(View.GONE);
        } else {
            //未阅读
            tv_appoint_rule.setVisibility(View.VISIBLE);
            tv_appoint_rule.setOnClickListener(this);
        }

    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        findActionBar();
        actionBar.setBackAction(new Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The top-bar search button opens SearchAppointHosActivity with the full datas list; the
        // cast works because datas is an ArrayList.
        actionBar.addAction(new Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchAppointHosActivity.class);
                intent.putExtra("list", (Serializable) datas);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
    }

    /**
     * 开启搜索
     */
    public void openSearch() {
        // Reveals the inline search box; its onSearch callback starts a SearchTask with the box's
        // current text rather than the callback argument.
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new MenuListener() {
            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
            }
        });
        searchBox.setSearchListener(new SearchListener() {
            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {

            }

            @Override
            public void onSearch(String searchText) {
                // Each search makes a new task and overwrites the field, so earlier tasks are no
                // longer referenced.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    protected void closeSearch() {
        // Search results are cleared before the box hides, so reopening starts empty.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    private void setOnClick() {
        rl_grade.setOnClickListener(this);
        rl_category.setOnClickListener(this);
        lv_hospitals.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the main adapter, so the position maps into whatever list it is
                // showing.
                itemClick(adapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                // While isLoading is true the filter popup is not opened and a toast is shown
                // instead.
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG)
                            .show();
                } else {
                    showPopupWindow(true, 0);
                }
                break;
            case R.id.rl_category:
                if (isLoading) {
                    Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG)
                            .show();
                } else {
                    showPopupWindow(true, 1);
                }
                break;
            case R.id.tv_appoint_rule:
                //医院挂号规则
                Intent intent = new Intent(baseContext, AppointRuleActivity.class);

                intent.putExtra("orgId", "");
                intent.putExtra("from", "appointruleactivity");

                // Request code 9 opens the rules screen; onActivityResult re-reads the preference
                // whatever result comes back.
                startActivityForResult(intent, 9);
                break;
        }
    }

    public void call(final List<String> phoneNo) {
        // A null or empty number list only shows a toast.
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无该医院的联系电话", Toast.LENGTH_LONG).show();
        } else {
            showListDialog("预约热线", phoneNo, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each dialog row carries its index into phoneNo as its tag.
                    int index = (Integer) v.getTag();
                    Intent phoneIntent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + phoneNo.get(index)));
                    // Without CALL_PHONE permission the tap returns without dialing and without
                    // asking for permission.
                    if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    baseContext.startActivity(phoneIntent);
                }
            });
        }
    }

    public void itemClick(HosVo item) {
        // The search keyboard is hidden before moving to the department screen.
        searchBox.hideInput();
        Intent intent = new Intent(baseContext, DeptInHosActivity1.class);
        intent.putExtra("hosVo", item);
        intent.putExtra("area", currentCity);
        intent.putExtra("expertFlag", expertFlag);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public void showData(List<PMSelectHospitalVo> list) {
        // Copies seven fields from each server record into a new HosVo appended to datas.
        for (int i = 0; i < list.size(); i++) {
            HosVo data = new HosVo();
            data.fullName = list.get(i).fullName;
            data.orgId = list.get(i).orgId;
            data.regPhone = list.get(i).regPhone;
            data.contactNo = list.get(i).contactNo;
            data.level = list.get(i).level;
            data.nature = list.get(i).nature;
            data.address = list.get(i).address;
            datas.add(data);
        }
        // dealData fills the level and nature maps and both filter lists from datas; the adapter
        // then gets datas itself, in server order.
        dealData(datas);
        adapter.addData(datas);
    }

    /**
     * 处理医院数据 按等级和类型存放数据
     * <p/>
     * 因为历史  三级  二级 一级 的顺序存放 所以先存到临时集合中，然后在添加
     *
     * @param datas 医院列表
     */
    private List<HosVo> dealData(List<HosVo> datas) {
        // Both maps are rebuilt on every call, so filterHos always sees buckets from the latest
        // data.
        HosLevelmap = new HashMap<String, List<HosVo>>();//key：医院等级
        HosNaturemap = new HashMap<String, List<HosVo>>();   //key:医院性质
        List<HosVo> list = new ArrayList<HosVo>();
        List<HosVo> level1 = new ArrayList<HosVo>();
        List<HosVo> level2 = new ArrayList<HosVo>();
        List<HosVo> level3 = new ArrayList<HosVo>();
        List<HosVo> his = new ArrayList<HosVo>();
        // Each hospital with a non-empty level or nature joins that bucket. History hospitals are
        // inserted at index 0, so the last one seen ends up first: input B, A1(history), C,
        // A2(history) gives [A2, A1, B, C].
        for (HosVo hosVo : datas) {

            // 医院等级
            if (!StringUtil.isEmpty(hosVo.level)) {
                String key = hosVo.level;
                if (HosLevelmap.containsKey(key)) {
                    if (isHis(hosVo.orgId))//历史存放 在前 最近 才能先获取到
                        HosLevelmap.get(key).add(0, hosVo);
                    else
                        HosLevelmap.get(key).add(hosVo);
                } else {//还没有这个 等级
                    List<HosVo> ljsData = new ArrayList<HosVo>();
                    if (isHis(hosVo.orgId))//历史存放 在前 最近 才能先获取到
                        ljsData.add(0, hosVo);
                    else
                        ljsData.add(hosVo);
                    HosLevelmap.put(key, ljsData);
                }
            }

            // 医院性质
            if (!StringUtil.isEmpty(hosVo.nature)) {
                String key = hosVo.nature;
                if (HosNaturemap.containsKey(key)) {
                    if (isHis(hosVo.orgId))//历史存放 在前 最近 才能先获取到
                        HosNaturemap.get(key).add(0, hosVo);
                    else
                        HosNaturemap.get(key).add(hosVo);
                } else {//还没有这个 性质
                    List<HosVo> ljsData = new ArrayList<HosVo>();
                    if (isHis(hosVo.orgId))//历史存放 在前 最近 才能先获取到
                        ljsData.add(0, hosVo);
                    else
                        ljsData.add(hosVo);
                    HosNaturemap.put(key, ljsData);
                }
            }

            // History hospitals go only to his; the rest are split by the first character of
            // level, "1", "2" or "3". Other levels stay out of the ordered list but remain in the
            // maps.
            if (isHis(hosVo.orgId)) {
                his.add(hosVo);
            } else {
                if (hosVo.level != null) {
                    if (hosVo.level.startsWith("1"))
                        level1.add(hosVo);
                    if (hosVo.level.startsWith("2"))
                        level2.add(hosVo);
                    if (hosVo.level.startsWith("3"))
                        level3.add(hosVo);
                }
            }
        }
        // Each bucket is sorted by numeric level; Collections.sort is stable, so equal levels keep
        // their input order.
        sort(level1);
        sort(level2);
        sort(level3);

        // 删选的等级
        levelFilters.add("全部");
        Set<String> levels = getLevels(datas);
        levelFilters.addAll(levels);

        // 删选的类型
        List<String> listnature = new ArrayList<String>();
        for (String level : levelFilters) {
            listnature.add(ModelCache.getInstance().getHosNatureStr(level));
        }
        natureFilters.add("全部");
        Set<String> natures = getNatures(datas);
        natureFilters.addAll(natures);


        // Resulting order: history hospitals first, then levels starting with 3, then 2, then 1.
        list.addAll(his);
        list.addAll(level3);
        list.addAll(level2);
        list.addAll(level1);

        // addAll copied the references into list, so clearing the temporary lists leaves the
        // returned list intact.
        his.clear();
        level3.clear();
        level2.clear();
        level1.clear();
        System.gc();

        return list;
    }


    /**
     * Maps each raw level to its full display name through ModelCache, dropping null or empty
     * names; the set collapses duplicates, e.g. two hospitals with the same level give one entry.
     */
    public Set<String> getLevels(List<HosVo> data) {
        Set<String> result = new HashSet<String>();
        for (HosVo hosVo : data) {
            String value = ModelCache.getInstance().getHosFullLevelStr(hosVo.level);
            if (value != null && !value.equals(""))
                result.add(value);
        }
        return result;
    }

    /**
     * Same as getLevels but for nature names; these feed the category popup.
     */
    public Set<String> getNatures(List<HosVo> data) {
        Set<String> result = new HashSet<String>();
        for (HosVo hosVo : data) {
            String value = ModelCache.getInstance().getHosNatureStr(hosVo.nature);
            if (value != null && !value.equals(""))
                result.add(value);
        }
        return result;
    }

    /**
     * Sorts in place, ascending by Integer.parseInt of level, e.g. "2" before "3". A null or
     * non-numeric level throws NumberFormatException.
     */
    private List<HosVo> sort(List<HosVo> data) {
        Collections.sort(data, new Comparator<HosVo>() {
            public int compare(HosVo lhs, HosVo rhs) {
                int l = Integer.parseInt(lhs.level);
                int r = Integer.parseInt(rhs.level);
                if (l > r)
                    return 1;
                else if (l < r)
                    return -1;
                else
                    return 0;
            }
        });
        return data;
    }

    /**
     * Lazily built by isHis; stays null until its first call.
     */
    List<String> hisId;

    /**
     * The first call loads history departments from LocalDataUtil and keeps their orgIds; later
     * calls reuse that list, so history changes made while the screen is open are not seen.
     */
    public boolean isHis(String orgId) {
        //首次调用时缓存历史科室所属医院的orgId
        if (hisId == null) {
            hisId = new ArrayList<String>(3);
            List<DeptModelVo> hisHos = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
            for (DeptModelVo hosVo : hisHos) {
                hisId.add(hosVo.orgId);
            }
        }
        return hisId.contains(orgId);
    }

    /**
     * 显示popupWindow
     *
     * @param isShow 是否显示 否则隐藏
     * @param type   0：等级 1：类型
     */
    private void showPopupWindow(boolean isShow, int type) {
        // Popups are made lazily once per kind. With isShow true the popup drops below ll_filter,
        // the arrow turns and the label is tinted; the dismiss listener undoes the last two.
        if (type == 0) {
            if (popView_grade == null)
                popView_grade = createPopWindow(type);
            if (isShow) {
                arrowAnim(isShow, iv_grade);
                popView_grade.showAsDropDown(ll_filter);
                tv_grade.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (popView_category == null)
                popView_category = createPopWindow(type);
            if (isShow) {
                arrowAnim(isShow, iv_category);
                popView_category.showAsDropDown(ll_filter);
                tv_category.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * 显示箭头的动画
     */
    private void arrowAnim(boolean isShow, ImageView imageView) {
        if (isShow) {
            // Opening turns the arrow 0 to 180 degrees; only when the turn ends is the dim overlay
            // shown at half alpha.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f);
            animator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            animator.start();
        } else {
            // Closing turns the arrow back; the overlay itself is hidden by the popup's dismiss
            // listener.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 180f, 0f);
            animator.start();
        }
    }

    /**
     * 医院筛选
     *
     * @param type 0:等级筛选变化 否则类型筛选变化
     */
    private void filterHos(int type) {
        // Both criteria are read back from the popup adapters, so each adapter's current filter
        // must be set before this runs.
        String filterCategory = categoryfilterAdater.getCurrentFilter();
        String filterGrade = gradefilterAdater.getCurrentFilter();
        // When both criteria are "全部" the adapter is reset instead of filtered.
        if ("全部".equals(filterCategory) && "全部".equals(filterGrade)) {
            //筛选条件为 都是全部
            adapter.filterReset();
        } else {
            // Display names are turned back into ChoiceItems whose index is the raw code used as
            // map key and compared with HosVo fields.
            ChoiceItem choiceItem1 = ModelCache.getInstance().getFullLevelByName(filterGrade);
            ChoiceItem choiceItem2 = ModelCache.getInstance().getNatureByName(filterCategory);
            // The criterion just changed picks a bucket from its map, and the other criterion
            // narrows it. E.g. grade changed while category is a specific nature: the level bucket
            // is kept only where nature equals that nature's index.
            if (type == 0) {
                List<HosVo> list2 = null;
                // An unknown name, such as "全部", gives a null ChoiceItem and falls back to the
                // adapter's full list.
                if (choiceItem1 != null)
                    list2 = HosLevelmap.get(choiceItem1.index);//根据筛选条件 获取医院列表
                else
                    list2 = adapter.getAllDatas();
                // When no bucket exists for the key, list2 is null and is passed to doFilter as
                // is.
                if (!"全部".equals(filterCategory) && list2 != null && choiceItem2 != null) {
                    //筛选条件不等于全部  那么就需要在 上面筛选医院的基础上  按照类型进行筛选
                    List<HosVo> filterHos = new ArrayList<>();
                    for (HosVo hosVo : list2) {
                        if (choiceItem2.index.equals(hosVo.nature))
                            filterHos.add(hosVo);
                    }
                    adapter.doFilter(filterHos);
                } else {
                    adapter.doFilter(list2);
                }
            } else {//按医院类型筛选
                List<HosVo> list2 = null;
                if (choiceItem2 != null)
                    list2 = HosNaturemap.get(choiceItem2.index);//根据筛选条件 获取医院列表
                else
                    list2 = adapter.getAllDatas();
                if (!"全部".equals(filterGrade) && list2 != null && choiceItem1 != null) {
                    //筛选条件不等于全部  那么就需要在 上面筛选医院的基础上  按照医院等级进行筛选
                    List<HosVo> filterHos = new ArrayList<>();
                    for (HosVo hosVo : list2) {
                        if (choiceItem1.index.equals(hosVo.level))
                            filterHos.add(hosVo);
                    }
                    adapter.doFilter(filterHos);
                } else {
                    adapter.doFilter(list2);
                }
            }
        }
    }

    /**
     * Dim overlay shown behind an open filter popup.
     */
    View layoutView;//蒙层

    public PopupWindow createPopWindow(final int type) {
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        //初始化控件
        if (type == 0)
            initViewGrade(popView);
        else
            initViewCategory(popView);
        // The popup is focusable and dismisses on outside touch; the transparent background lets
        // those touches reach the dismiss logic on older Android versions.
        PopupWindow popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popWindow.setOutsideTouchable(true);
        //设置背景
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Whichever way the popup closes, this turns the arrow back, restores the label colour and
        // hides the overlay.
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (type == 0) {
                    arrowAnim(false, iv_grade);
                    tv_grade.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    arrowAnim(false, iv_category);
                    tv_category.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);
            }
        });
        return popWindow;
    }

    private void initViewGrade(View popView) {
        // Aliases levelFilters, so a clicked position indexes the same list the popup shows.
        final List<String> filters = levelFilters;
        lv_gradefilter = (ListView) popView.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext, filters, 1);
        gradefilterAdater.setCurrentFilter("全部");
        lv_gradefilter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currentFilter = filters.get(position);
                // Choosing the option already selected only closes the popup, with no refiltering.
                if (gradefilterAdater.getCurrentFilter().equals(currentFilter)) {
                    popView_grade.dismiss();
                    return;
                }
                // The adapter's filter is set before filterHos(0), which reads it back.
                gradefilterAdater.setCurrentFilter(currentFilter);
                if ("全部".equals(currentFilter))
                    tv_grade.setText("全部等级");
                else
                    tv_grade.setText(currentFilter);
                gradefilterAdater.notifyDataSetChanged();
                popView_grade.dismiss();
                filterHos(0);
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    private void initViewCategory(View popView) {
        // Aliases natureFilters for the same reason as the grade popup.
        final List<String> filters = natureFilters;
        lv_categoryfilter = (ListView) popView.findViewById(R.id.list);
        categoryfilterAdater = new FilterAdapter(baseContext, filters, 1);
        categoryfilterAdater.setCurrentFilter("全部");
        lv_categoryfilter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currentFilter = filters.get(position);
                if (categoryfilterAdater.getCurrentFilter().equals(currentFilter)) {
                    popView_category.dismiss();
                    return;
                }
                categoryfilterAdater.notifyDataSetChanged();
                if ("全部".equals(currentFilter))
                    tv_category.setText("全部类型");
                else
                    tv_category.setText(currentFilter);
                // Set before filterHos(1), which reads the category criterion from this adapter.
                categoryfilterAdater.setCurrentFilter(currentFilter);
                popView_category.dismiss();
                filterHos(1);
            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either task may still be null if it was never started.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open search box first; only otherwise does it leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchBox.searchOpen()) {
                searchBox.toggleSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SearchTask extends AsyncTask<String, Void, List<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected List<HosVo> doInBackground(String... params) {
            List<HosVo> result = new ArrayList<HosVo>();
            List<HosVo> allList = adapter.getAllDatas();
            if (allList != null && allList.size() > 0) {
                for (HosVo hosVo : allList) {
                    if (-1 != hosVo.fullName.indexOf(params[0])) {
                        result.add(hosVo);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<HosVo> result) {
            super.onPostExecute(result);
            // An empty result clears the search list through addData(null) and shows a toast.
            if (result != null && result.size() > 0) {
                searchAdapter.addData(result);
            } else {
                searchAdapter.addData(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> arrayParam = new ArrayList<Object>();
            // The four positional parameters are sent in this order; their meanings are the ones
            // noted beside them.
            arrayParam.add("hcn.baoshihua");//第三方的流水号字符串
            arrayParam.add("0101");//挂号项目编码
            arrayParam.add("0");//起始条数
            arrayParam.add("0");//查询出来的最大条数
            // HttpApi.parserArray makes the request and parses the returned array into
            // PMSelectHospitalVo items wrapped in a ResultModel.
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCodeByHasCode", arrayParam);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            // Data is shown only for status 1 with a non-empty list; anything else shows the
            // no-hospitals toast.
            if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                showData(result.list);
            } else {
                Toast.makeText(baseContext, "暂无开通预约挂号的医院", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart("AppointByHosActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointByHosActivity");
        MobclickAgent.onPause(baseContext);
        // The soft keyboard is hidden whenever the screen leaves the foreground.
        hidekybroad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code, so the banner also updates after returning from any other
        // screen.
        if ("yes".equals(TPreferences.getInstance().getStringData("showrule"))) {
            //已阅读
            tv_appoint_rule.setVisibility(View.GONE);
        } else {
            //未阅读
            tv_appoint_rule.setVisibility(View.VISIBLE);
            tv_appoint_rule.setOnClickListener(this);
        }
    }
}
