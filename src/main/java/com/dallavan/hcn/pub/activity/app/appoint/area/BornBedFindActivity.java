/*
 * Lets the user pick a hospital (type 0) or a campus (type 1) from a list, and opens BedActivity
 * for the tapped entry. For type 0, PMSelectHospitalTask fetches hospitals from the server,
 * showData converts them to HosVo, and dealData groups them by raw level and nature code while
 * filling the two filter lists. For type 1 the list comes from the intent and is only sorted by
 * level. The grade and category popups are built in onCreate, before any data arrives, and read
 * the shared filter lists; picking an entry runs filterHos, which narrows the adapter through the
 * grouping maps. A SearchTask matches names against the adapter's full data.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointHosActivity;
import com.dallavan.hcn.pub.activity.app.map.BedActivity;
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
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
 * List, filter and search state all live on the UI thread. The two background tasks either read
 * adapter data or call the server, and their results are applied in onPostExecute.
 */
public class BornBedFindActivity extends BaseActivity implements
        View.OnClickListener {

    ListView lv_hospitals;
    private ImageView iv_grade;
    private ImageView iv_category;
    private TextView tv_grade;
    private TextView tv_category;
    private LinearLayout ll_filter;
    private RelativeLayout rl_grade;
    private RelativeLayout rl_category;
    private PopupWindow popView_grade;
    private PopupWindow popView_category;
    ListView lv_gradefilter;
    ListView lv_categoryfilter;
    FilterAdapter gradefilterAdater;
    FilterAdapter categoryfilterAdater;

    /**
     * Overlay shown at half alpha while a filter popup is open. It appears only when the opening
     * arrow rotation ends, and the popup's dismiss listener hides it again.
     */
    View layoutView;
    /**
     * While true, both filter headers refuse to open their popups and show a loading toast
     * instead.
     */
    boolean isLoading;
    int expertFlag;
    BaseRegionVo currentCity;

    /**
     * Type 0 appends converted server hospitals here, and type 1 replaces it with the list from
     * the intent. The search action passes this same list on as a Serializable extra.
     */
    List<HosVo> datas = new ArrayList<HosVo>();
    /**
     * Display names offered in the grade popup: "全部" first, then the distinct full-level names
     * from getLevels. The popup's click listener reads positions from this very list, so entries
     * that dealData adds after the popup is built are the ones it resolves.
     */
    List<String> levelFilters = new ArrayList<String>();
    /**
     * Display names for the category popup, built the same way as levelFilters but from
     * getNatures.
     */
    List<String> natureFilters = new ArrayList<String>();
    AppointHosAdater adapter;
    SearchBox searchBox;
    /**
     * Holds SearchTask results inside the search box and is cleared by closeSearch.
     */
    AppointHosAdater searchAdapter;
    /**
     * orgIds of the hospitals in the locally stored history departments. The list stays null until
     * the first isHis call and then holds its contents for the life of the activity.
     */
    List<String> hisId;

    /**
     * 0：选择医院 1：选择院区
     */
    private int type;
    RxPermissions rxPermissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_by_hos);
        // Defaults to 0 (hospital list with filters) when the intent carries no type.
        type = getIntent().getIntExtra("type", 0);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        rxPermissions = new RxPermissions(this);
        findView();
        setOnClick();
        // Both popups, and with them both filter adapters, are created without being shown (isOpen
        // is false), because filterHos reads both adapters. Hospitals are then loaded only if the
        // network is available; without a network the list stays empty.
        if (type == 0) {
            actionBar.setTitle("选择医院");
            showPopupWindow(false, 0);
            showPopupWindow(false, 1);
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                pmSelectHospitalTask = new PMSelectHospitalTask();
                pmSelectHospitalTask.execute();
            }
        } else if (type == 1) {
            actionBar.setTitle("选择院区");
            ll_filter.setVisibility(View.GONE);
            datas = (List<HosVo>) getIntent().getSerializableExtra("data");
            expertFlag = getIntent().getIntExtra("expertFlag", 0);
            showLoadingDialog();
            // sort works in place, so datas itself is now ordered by ascending level before it
            // reaches the adapter.
            adapter.addData(sort(datas));
            closeLoadingDialog();
        }
    }

    @Override
    public void findView() {
        initActionBar();
        layoutView = findViewById(R.id.layoutView);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_category = (TextView) findViewById(R.id.tv_category);
        lv_hospitals = (ListView) findViewById(R.id.lv_hospitals);
        // Both adapters start with no data and receive the same type as the activity.
        adapter = new AppointHosAdater(baseContext, null, type);
        lv_hospitals.setAdapter(adapter);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointHosAdater(baseContext, null, type);
        searchBox.setSearchAdapter(searchAdapter);
    }

    private void initActionBar() {
        findActionBar();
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
        // This action opens SearchAppointHosActivity with the "bornbed" flag and the current
        // datas, rather than revealing the in-page search box.
        actionBar.addAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchAppointHosActivity.class);
                intent.putExtra("bornbed", true);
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
     * Reveals the in-page search box from the action bar. Closing it clears the results and hides
     * it, and submitting starts a SearchTask.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
            }

        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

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
            public void onSearch(String searchTerm) {
                // A new task is created on every submit. It searches the box's current text, not
                // the searchTerm argument, and the field keeps only the latest task so onDestroy
                // can cancel it.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }

        });
    }

    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    private void setOnClick() {
        rl_grade.setOnClickListener(this);
        rl_category.setOnClickListener(this);
        // Only the main list gets an item listener here; the tapped HosVo is taken from the
        // adapter by position.
        lv_hospitals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                itemClick(adapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both headers follow the same rule: if data is loading, show a toast; otherwise open the
        // matching popup (0 for grade, 1 for category).
        if (id == R.id.rl_grade) {
            if (isLoading) {
                Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                return;
            }
            showPopupWindow(true, 0);
        } else if (id == R.id.rl_category) {
            if (isLoading) {
                Toast.makeText(baseContext, "正在加载数据", Toast.LENGTH_LONG).show();
                return;
            }
            showPopupWindow(true, 1);
        }
    }

    /**
     * A null or empty list only shows a toast. Otherwise the numbers appear in a list dialog, and
     * HotlineClickListener receives the same list to resolve the tapped row.
     */
    public void call(final List<String> phones) {
        if (phones == null || phones.size() == 0) {
            Toast.makeText(baseContext, "暂无该医院的联系电话", Toast.LENGTH_LONG).show();
            return;
        }
        showListDialog("预约热线", phones, new HotlineClickListener(this, phones));
    }

    /**
     * Hides the search input first, then passes the chosen HosVo to BedActivity under the key
     * "vo".
     */
    public void itemClick(HosVo vo) {
        searchBox.hideInput();
        Intent intent = new Intent(baseContext, BedActivity.class);
        intent.putExtra("vo", vo);
        startActivity(intent);
    }

    /**
     * Copies the seven shown fields of each server record into a new HosVo and appends it to
     * datas. dealData then builds the grouping maps and filter lists, and the adapter receives
     * datas in server order.
     */
    public void showData(List<PMSelectHospitalVo> list) {
        for (int i = 0; i < list.size(); i++) {
            HosVo vo = new HosVo();
            vo.fullName = list.get(i).fullName;
            vo.orgId = list.get(i).orgId;
            vo.regPhone = list.get(i).regPhone;
            vo.contactNo = list.get(i).contactNo;
            vo.level = list.get(i).level;
            vo.nature = list.get(i).nature;
            vo.address = list.get(i).address;
            datas.add(vo);
        }
        dealData(datas);
        adapter.addData(datas);
    }

    /**
     * Keyed by the raw level or nature code, each value lists the hospitals with that code.
     * filterHos looks them up with the code that ModelCache maps back from the chosen display
     * name. Both maps are replaced on every dealData call.
     */
    Map<String, List<HosVo>> HosLevelmap;
    Map<String, List<HosVo>> HosNaturemap;
    /**
     * In each map group, a history hospital is inserted at index 0 and any other hospital is
     * appended. For example, history hospitals A then B of the same level give the group [B, A,
     * …others in input order]. A record with an empty level or nature is left out of that map.
     */
    private List<HosVo> dealData(List<HosVo> list) {
        HosLevelmap = new HashMap<String, List<HosVo>>();
        HosNaturemap = new HashMap<String, List<HosVo>>();
        List<HosVo> listsort = new ArrayList<HosVo>();
        List<HosVo> list1 = new ArrayList<HosVo>();
        List<HosVo> list2 = new ArrayList<HosVo>();
        List<HosVo> list3 = new ArrayList<HosVo>();
        List<HosVo> listhis = new ArrayList<HosVo>();
        for (HosVo hospitalVo : list) {
            if (!StringUtil.isEmpty(hospitalVo.level)) {
                String level = hospitalVo.level;
                if (HosLevelmap.containsKey(level)) {
                    if (isHis(hospitalVo.orgId)) {
                        HosLevelmap.get(level).add(0, hospitalVo);
                    } else {
                        HosLevelmap.get(level).add(hospitalVo);
                    }
                } else {
                    List<HosVo> templist = new ArrayList<HosVo>();
                    if (isHis(hospitalVo.orgId)) {
                        templist.add(0, hospitalVo);
                    } else {
                        templist.add(hospitalVo);
                    }
                    HosLevelmap.put(level, templist);
                }
            }
            if (!StringUtil.isEmpty(hospitalVo.nature)) {
                String nature = hospitalVo.nature;
                if (HosNaturemap.containsKey(nature)) {
                    if (isHis(hospitalVo.orgId)) {
                        HosNaturemap.get(nature).add(0, hospitalVo);
                    } else {
                        HosNaturemap.get(nature).add(hospitalVo);
                    }
                } else {
                    List<HosVo> templist = new ArrayList<HosVo>();
                    if (isHis(hospitalVo.orgId)) {
                        templist.add(0, hospitalVo);
                    } else {
                        templist.add(hospitalVo);
                    }
                    HosNaturemap.put(nature, templist);
                }
            }
            // The returned list puts history hospitals first, then non-history ones whose level
            // starts with "3", "2" and "1", with each bucket sorted by ascending level. A
            // non-history hospital whose level is null or starts with any other character lands in
            // no bucket and is left out of the returned list.
            if (isHis(hospitalVo.orgId)) {
                listhis.add(hospitalVo);
            } else {
                if (hospitalVo.level != null) {
                    if (hospitalVo.level.startsWith("1")) {
                        list1.add(hospitalVo);
                    }
                    if (hospitalVo.level.startsWith("2")) {
                        list2.add(hospitalVo);
                    }
                    if (hospitalVo.level.startsWith("3")) {
                        list3.add(hospitalVo);
                    }
                }

            }
        }

        list1 = sort(list1);
        list2 = sort(list2);
        list3 = sort(list3);
        // Names are appended to the lists the popups already hold, so each dealData call adds
        // another "全部" entry and another set of names.
        levelFilters.add("全部");
        levelFilters.addAll(getLevels(list));
        List<String> allHosLevelmap = new ArrayList<String>();
        for (String temp : levelFilters) {
            allHosLevelmap.add(ModelCache.getInstance().getHosNatureStr(temp));
        }

        natureFilters.add("全部");
        natureFilters.addAll(getNatures(list));
        listsort.addAll(listhis);
        listsort.addAll(list3);
        listsort.addAll(list2);
        listsort.addAll(list1);
        // listsort keeps its own references, so clearing the buckets does not empty the returned
        // list.
        listhis.clear();
        list3.clear();
        list2.clear();
        list1.clear();
        System.gc();
        return listsort;
    }

    /**
     * Maps each raw level code to its full display name through ModelCache and keeps the distinct
     * non-empty names. A HashSet has no fixed order, so the popup entries after "全部" come in no
     * sorted order.
     */
    public Set<String> getLevels(List<HosVo> list) {
        Set<String> levels = new HashSet<String>();
        for (HosVo vo : list) {
            String level = ModelCache.getInstance().getHosFullLevelStr(vo.level);
            if (level != null && !level.equals("")) {
                levels.add(level);
            }
        }
        return levels;
    }

    /**
     * Works like getLevels but maps nature codes to nature display names.
     */
    public Set<String> getNatures(List<HosVo> list) {
        Set<String> natures = new HashSet<String>();
        for (HosVo vo : list) {
            String nature = ModelCache.getInstance().getHosNatureStr(vo.nature);
            if (nature != null && !nature.equals("")) {
                natures.add(nature);
            }
        }
        return natures;
    }

    /**
     * Sorts the given list in place by level parsed as an int, ascending, and returns that same
     * list. Every level must be a numeric string, or parseInt throws. Collections.sort is stable,
     * so levels "3", "1", "3" become "1", "3", "3", with the two 3s in their previous order.
     */
    private List<HosVo> sort(List<HosVo> list) {
        Collections.sort(list, new Comparator<HosVo>() {

            @Override
            public int compare(HosVo o1, HosVo o2) {
                int levelint1 = Integer.parseInt(o1.level);
                int levelint2 = Integer.parseInt(o2.level);
                if (levelint1 > levelint2) {
                    return 1;
                } else if (levelint1 < levelint2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    /**
     * 搜索结果
     */
    private class SearchTask extends AsyncTask<String, Void, List<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The search box shows its loading state until onPostExecute turns it off.
            searchBox.showLoading(true);
        }

        /**
         * Runs off the UI thread over the adapter's full data and keeps every hospital whose
         * fullName contains params[0] as a case-sensitive substring. An empty term matches every
         * hospital, because indexOf("") returns 0.
         */
        @Override
        protected List<HosVo> doInBackground(String... params) {
            List<HosVo> results = new ArrayList<HosVo>();
            List<HosVo> alldatas = adapter.getAllDatas();
            if (alldatas != null && alldatas.size() > 0) {
                for (HosVo temp : alldatas) {
                    if (-1 != temp.fullName.indexOf(params[0])) {
                        results.add(temp);
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<HosVo> results) {
            super.onPostExecute(results);
            // When nothing matches, the search adapter is given null and a toast reports the empty
            // result. The loading indicator is turned off in both cases.
            if (results != null && results.size() > 0) {
                searchAdapter.addData(results);
            } else {
                searchAdapter.addData(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    /**
     * Lazily fills hisId on first use from the history departments. The 3 is only the initial
     * capacity of the ArrayList, not a limit on its size.
     */
    public boolean isHis(String id) {
        if (hisId == null) {
            hisId = new ArrayList<String>(3);
            List<DeptModelVo> hislist = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
            for (DeptModelVo department : hislist) {
                hisId.add(department.orgId);
            }
        }
        return hisId.contains(id);
    }

    /**
     * Fetches the hospitals that are open for the service. A loading dialog covers the request and
     * is closed before the result is checked.
     */
    class PMSelectHospitalTask extends
            AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(
                Void... params) {
            // Four positional arguments for getOrgByServiceCode; parserArray parses the reply into
            // a PMSelectHospitalVo list inside a ResultModel.
            List<Object> args = new ArrayList<Object>();
            args.add("hcn.baoshihua");
            args.add("0110");
            args.add("0");
            args.add("0");
            return HttpApi
                    .parserArray(PMSelectHospitalVo.class,
                            "*.jsonRequest",
                            "hcn.serviceOpen",
                            "getOrgByServiceCode", args);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            closeLoadingDialog();
            // Only statue 1 with a non-empty list fills the screen. Any other status, or an empty
            // list, shows the no-hospitals toast.
            if (result.statue == 1 && result.list != null
                    && result.list.size() > 0) {
                showData(result.list);
            } else {
                Toast.makeText(baseContext, "暂无开通预约挂号的医院", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Kept as fields so onDestroy can cancel them. Either may still be null: the load task never
     * starts for type 1 or without a network, and the search task only exists after a search.
     */
    PMSelectHospitalTask pmSelectHospitalTask;
    SearchTask searchTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    /**
     * The type parameter shadows the field: 0 selects the grade popup, anything else the category
     * popup. Each popup is created once and reused, and with isOpen false the call only creates
     * it.
     */
    private void showPopupWindow(boolean isOpen, int type) {
        if (type == 0) {
            if (popView_grade == null) {
                popView_grade = createPopWindow(type);
            }
            if (isOpen) {
                arrowAnim(isOpen, iv_grade);
                popView_grade.showAsDropDown(ll_filter);
                tv_grade.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (popView_category == null) {
                popView_category = createPopWindow(type);
            }
            if (isOpen) {
                arrowAnim(isOpen, iv_category);
                popView_category.showAsDropDown(ll_filter);
                tv_category.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Opening rotates the arrow from 0 to 180 degrees and dims the page only after the rotation
     * ends. Closing rotates it back from 180 to 0 without touching the overlay, which onDismiss
     * hides.
     */
    private void arrowAnim(boolean isOpen, ImageView view) {
        if (isOpen) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 180, 0);
            animator.start();
        }
    }

    /**
     * type tells which popup changed. With 0, filtering starts from that level's group in
     * HosLevelmap and the category is applied by comparing nature codes; with 1, it starts from
     * the nature group and compares level codes. When both filters read "全部", the adapter is reset
     * instead.
     */
    private void filterHos(int type) {
        String natureFilter = categoryfilterAdater.getCurrentFilter();
        String levelFilter = gradefilterAdater.getCurrentFilter();
        if ("全部".equals(natureFilter) && "全部".equals(levelFilter)) {
            adapter.filterReset();
            return;
        }
        // Display names are turned back into ChoiceItems whose index is the raw code. A null
        // lookup makes that side fall back to all data, or skip narrowing.
        ChoiceItem grade = ModelCache.getInstance().getFullLevelByName(levelFilter);
        ChoiceItem category = ModelCache.getInstance().getNatureByName(natureFilter);
        // Example: a grade whose code is L, with category "全部", shows HosLevelmap.get(L)
        // unchanged. If a category with code N is also set, only hospitals in that group whose
        // nature equals N remain. A code with no group reaches doFilter as null.
        if (type == 0) {
            List<HosVo> hoslist;
            if (grade != null) {
                hoslist = HosLevelmap.get(grade.index);
            } else {
                hoslist = adapter.getAllDatas();
            }
            if ("全部".equals(natureFilter)
                    || hoslist == null || category == null) {
                adapter.doFilter(hoslist);
            } else {
                List<HosVo> newlist = new ArrayList<HosVo>();
                for (HosVo vo : hoslist) {
                    if (category.index.equals((vo.nature))) {
                        newlist.add(vo);
                    }
                }
                adapter.doFilter(newlist);
            }
        } else {
            List<HosVo> hoslist;
            if (category != null) {
                hoslist = HosNaturemap.get(category.index);
            } else {
                hoslist = adapter.getAllDatas();
            }
            if ("全部".equals(levelFilter)
                    || hoslist == null || grade == null) {
                adapter.doFilter(hoslist);
            } else {
                List<HosVo> newlist = new ArrayList<HosVo>();
                for (HosVo vo : hoslist) {
                    if (grade.index.equals((vo.level))) {
                        newlist.add(vo);
                    }
                }
                adapter.doFilter(newlist);
            }
        }

    }

    /**
     * Inflates the shared filter layout, wires it as the grade list (type 0) or the category list,
     * and wraps it in a focusable, full-width popup that can be closed by an outside touch. The
     * dismiss listener undoes the opening steps: it rotates the arrow back, restores the header
     * color and hides the overlay.
     */
    public PopupWindow createPopWindow(final int type) {
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter,
                null);
        if (type == 0) {
            initViewGrade(popView);
        } else {
            initViewCategory(popView);
        }
        final PopupWindow popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.popAnims);
        ColorDrawable dw = new ColorDrawable(0x0000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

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

    private void initViewGrade(View view) {
        // The adapter and the click listener share levelFilters itself, so later additions from
        // dealData appear in both.
        final List<String> filters = levelFilters;
        lv_gradefilter = (ListView) view.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext,
                filters, 1);
        // "全部" starts out selected, so filterHos sees "全部" for the grade side until the user picks
        // another entry.
        gradefilterAdater.setCurrentFilter("全部");
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filter = filters.get(position);
                // Picking the entry that is already selected only closes the popup, so the list is
                // not filtered again.
                if (gradefilterAdater.getCurrentFilter().equals(filter)) {
                    popView_grade.dismiss();
                    return;
                } else {
                    gradefilterAdater.setCurrentFilter(filter);
                    if ("全部".equals(filter)) {
                        tv_grade.setText("全部等级");
                    } else {
                        tv_grade.setText(filter);
                    }
                    gradefilterAdater.notifyDataSetChanged();
                    // The new filter is stored before the popup closes and filterHos runs, so
                    // getCurrentFilter inside filterHos returns the new choice.
                    popView_grade.dismiss();
                    filterHos(0);
                }
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    private void initViewCategory(View view) {
        // The category adapter and its listener share natureFilters in the same way the grade side
        // shares levelFilters.
        final List<String> filters = natureFilters;
        lv_categoryfilter = (ListView) view.findViewById(R.id.list);
        categoryfilterAdater = new FilterAdapter(baseContext,
                filters, 1);
        categoryfilterAdater.setCurrentFilter("全部");
        lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filter = filters.get(position);
                if (categoryfilterAdater.getCurrentFilter().equals(filter)) {
                    popView_category.dismiss();
                    return;
                } else {
                    categoryfilterAdater.notifyDataSetChanged();
                    if ("全部".equals(filter)) {
                        tv_category.setText("全部类型");
                    } else {
                        tv_category.setText(filter);
                    }
                    // The current filter must be set before filterHos(1) runs, because filterHos
                    // reads it back through getCurrentFilter.
                    categoryfilterAdater.setCurrentFilter(filter);
                    popView_category.dismiss();
                    filterHos(1);
                }

            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the search is open, the first back press will only close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }

        // Use the default functionality for others
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each visible period is reported to the analytics agent as a page start and end under the
        // fixed name AppointByHosActivity.
        MobclickAgent.onPageStart("AppointByHosActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointByHosActivity");
        MobclickAgent.onPause(baseContext);
        // Hides the soft keyboard whenever the screen leaves the foreground.
        hidekybroad();
    }

    /**
     * A static nested listener that holds the activity and the phone list explicitly; it uses the
     * activity's RxPermissions instance and starts the call from it.
     */
    static class HotlineClickListener implements View.OnClickListener {
        final BornBedFindActivity activity;
        final List phoneNo;

        HotlineClickListener(BornBedFindActivity activity, List phoneNo) {
            this.activity = activity;
            this.phoneNo = phoneNo;
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onClick(View view) {
            // CALL_PHONE is requested on every click. Only a grant places an ACTION_CALL to the
            // number at the tapped row; a denial shows a toast and dials nothing.
            activity.rxPermissions.request("android.permission.CALL_PHONE").subscribe(granted -> {
                if (granted) {
                    // 点击的视图的tag保存了号码在列表中的位置
                    int position = (Integer) view.getTag();
                    Intent intent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + (String) phoneNo.get(position)));
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showShort("电话功能权限获取失败");
                }
            });
        }
    }
}
