/*
 * Loads a page of hot hospitals from a remote service and shows them in a list that the user can
 * narrow by level and by nature, using two drop-down popups. onCreate wires the views and starts
 * GetDataTask. Its onPostExecute stores the result, refreshes the adapter and builds the two sets
 * of filter options from the loaded data. Each popup is built on its first tap from those sets.
 * Picking an option updates the header label and calls filterHos, which combines both criteria
 * into currentfilterlist. The header labels "全部等级" and "全部类型" stand for the unfiltered state, and
 * filterHos reads them to decide whether a dimension applies.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.map.HotHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 热门医院
 */
public class HotHospitalActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView tv_grade, tv_category;
    private ImageView iv_grade, iv_category;
    private RelativeLayout rl_grade, rl_category;
    private LinearLayout ll_filter;
    public View layoutView;
    /**
     * Complete result from the server. Until data arrives this is the empty list the adapter was
     * built with; onPostExecute then replaces the reference.
     */
    private List<HotHospitalVo> list = new ArrayList<>();//总的
    /**
     * Holds what the adapter currently shows. Row clicks index into this list, so it must always
     * be the same list last passed to adapter.refresh.
     */
    private List<HotHospitalVo> currentfilterlist =new ArrayList<>();//筛选后的
    private HotHospitalAdapter adapter;
    private GetDataTask task;
    /**
     * Sent as the only two request parameters, so a single request asks for the first page of at
     * most 100 hospitals.
     */
    private int pageNo = 1, pageSize = 100;
    /**
     * Created on first use and reused afterwards, so its option rows are fixed when it is first
     * opened.
     */
    private PopupWindow popView_grade;//等级弹出
    private PopupWindow popView_category;//类型弹出

    /**
     * Each filter adapter remembers the option chosen in its dimension; filterHos reads the other
     * dimension's choice from it.
     */
    public ListView lv_gradefilter, lv_categoryfilter;
    public FilterAdapter gradefilterAdater, categoryfilterAdater;

    /**
     * LinkedHashSet drops duplicate labels and keeps first-seen order, so "全部" (added first) heads
     * the list.
     */
    public Set<String> levelFilters = new LinkedHashSet<String>();
    public Set<String> natureFilters = new LinkedHashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_hospital);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("热门医院");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        // The search button opens HotSearchActivity with type 2.
        actionBar.setRefreshImageView(R.drawable.btn_top_search, new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, HotSearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_category = (TextView) findViewById(R.id.tv_category);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        // Overlay shown at half alpha while a popup is open; the popup's dismiss listener hides it
        // again.
        layoutView = findViewById(R.id.layoutView);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
    }

    private void initData() {
        // The adapter starts on the still-empty list; rows appear only when showData refreshes it.
        adapter = new HotHospitalAdapter(baseContext, list, 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(
                        baseContext, HospitalActivity.class);
                // The position is looked up in currentfilterlist rather than list, because that is
                // the filtered list the rows display.
                intent.putExtra("vo", (Serializable) currentfilterlist.get(position));
                startActivity(intent);
            }
        });
        rl_grade.setOnClickListener(this);
        rl_category.setOnClickListener(this);

        // The fetch runs once per activity creation; there is no reload path in this class.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                // Passing true both animates the arrow and shows the popup; 0 selects the grade
                // popup, 1 the category popup.
                showPopupWindow(true, 0);
                break;
            case R.id.rl_category:
                showPopupWindow(true, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Reached only with a non-empty result, so filter options are built from real data.
     */
    private void showData() {
        adapter.refresh(list);
        getFilter();
    }


    public void getFilter() {
        getLevel();
        getNature();
    }

    /**
     * Maps each non-null raw level through ModelCache and adds every non-blank label. Example:
     * codes mapping to labels A, A and B give the set {全部, A, B}.
     */
    public void getLevel() {
        levelFilters.add("全部");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).level != null) {
                String lv = ModelCache.getInstance().getHosFullLevelStr(list.get(i).level);
                if (!lv.equals("")) {
                    levelFilters.add(lv);
                }
            }
        }
    }

    /**
     * Same as getLevel for nature, but blank raw values are skipped before the ModelCache lookup.
     */
    public void getNature() {
        natureFilters.add("全部");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).nature != null) {
                if (!list.get(i).nature.equals("")) {
                    String nature = ModelCache.getInstance().getHosNatureStr(list.get(i).nature);
                    if (!nature.equals("")) {
                        natureFilters.add(nature);
                    }
                }
            }

        }
    }

    /**
     * type 0 means the grade changed and sub_type is its new label; type 1 means the category
     * changed. The changed dimension filters list first, then the other dimension is applied to
     * that result. Example: grade A chosen while the category header reads "全部类型" gives templist =
     * hospitals whose level maps to A, and currentfilterlist = templist.
     */
    public void filterHos(int type, String sub_type) {
        switch (type) {
            case 0:
                List<HotHospitalVo> templist = new ArrayList<>();
                // The click handler sets the header text before calling here, so this test sees
                // the new choice; "全部" shows as "全部等级".
                if (tv_grade.getText().equals("全部等级")) {
                    // Aliases list instead of copying it; nothing below mutates templist, so list
                    // is not changed.
                    templist = list;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        HotHospitalVo vo = list.get(i);
                        if (!StringUtil.isEmpty(vo.level)
                                && ModelCache.getInstance().getHosFullLevelStr(vo.level).equals(sub_type)) {
                            templist.add(vo);
                        }
                    }
                }
                // The category dimension is taken from its header text and the category adapter's
                // remembered choice, not from sub_type.
                if (tv_category.getText().equals("全部类型")) {
                    currentfilterlist = templist;
                } else {
                    currentfilterlist = new ArrayList<HotHospitalVo>();
                    for (int i = 0; i < templist.size(); i++) {
                        HotHospitalVo vo = templist.get(i);
                        if (!StringUtil.isEmpty(vo.nature)
                                && ModelCache.getInstance().getHosNatureStr(vo.nature).equals(categoryfilterAdater.getCurrentFilter())) {
                            currentfilterlist.add(vo);
                        }
                    }
                }
                adapter.refresh(currentfilterlist);

                break;
            case 1:
                List<HotHospitalVo> templist1 = new ArrayList<>();
                if (tv_category.getText().equals("全部类型")) {
                    templist1 = list;
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        HotHospitalVo vo = list.get(i);
                        if (!StringUtil.isEmpty(vo.nature)
                                && ModelCache.getInstance().getHosNatureStr(vo.nature).equals(sub_type)) {
                            templist1.add(vo);
                        }
                    }
                }
                // Mirrors the grade-first branch: the grade choice comes from the header and
                // gradefilterAdater.
                if (tv_grade.getText().equals("全部等级")) {
                    currentfilterlist = templist1;
                } else {
                    currentfilterlist = new ArrayList<>();
                    for (int i = 0; i < templist1.size(); i++) {
                        HotHospitalVo vo = templist1.get(i);
                        if (!StringUtil.isEmpty(vo.level)
                                && ModelCache.getInstance().getHosFullLevelStr(vo.level).equals(gradefilterAdater.getCurrentFilter())) {
                            currentfilterlist.add(vo);
                        }
                    }
                }
                adapter.refresh(currentfilterlist);
                break;
        }
    }

    /**
     * Builds the popup on the first call for each type. Only when anim is true does it rotate the
     * arrow, drop the popup below the filter bar and highlight the header.
     */
    private void showPopupWindow(final boolean anim, final int type) {
        if (type == 0) {
            if (popView_grade == null) {
                popView_grade = createPopWindow(type);
            }
            if (anim) {
                arrowAnim(anim, iv_grade);
                popView_grade.showAsDropDown(ll_filter);
                tv_grade.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            if (popView_category == null) {
                popView_category = createPopWindow(type);
            }
            if (anim) {
                arrowAnim(anim, iv_category);
                popView_category.showAsDropDown(ll_filter);
                tv_category.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Opening rotates the arrow 0 to 180 degrees and shows the dimming overlay only after the
     * rotation ends. Closing rotates it back without touching the overlay, which onDismiss hides.
     */
    private void arrowAnim(boolean anim, ImageView view) {
        if (anim) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 180f, 0f);
            animator.start();
        }

    }

    /**
     * The popup is full width and focusable (fourth argument). Outside touches dismiss it, and a
     * transparent background is set alongside that.
     */
    public PopupWindow createPopWindow(final int type) {
        View popView = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {
            initViewGrade(popView);
        } else {
            initViewCategory(popView);
        }
        PopupWindow pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.popAnims);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        // Runs on every dismissal, both after a selection and after a touch outside, so arrow,
        // text colour and overlay always reset together.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
        return pw;
    }

    private void initViewGrade(final View popView) {
        // Copies the set into a list so rows have positions; options found in data loaded later
        // would not appear here.
        final List<String> templist = new ArrayList<>(levelFilters);
        lv_gradefilter = (ListView) popView.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext, templist, 1);
        gradefilterAdater.setCurrentFilter("全部");

        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = templist.get(position);
                // Tapping the option already chosen only closes the popup and leaves the list as
                // it is.
                if (gradefilterAdater.getCurrentFilter().equals(type)) {
                    popView_grade.dismiss();
                    return;
                }
                gradefilterAdater.setCurrentFilter(type);
                if ("全部".equals(type)) {
                    tv_grade.setText("全部等级");
                } else {
                    tv_grade.setText(type);
                }

                // filterHos runs last, after the header text and the adapter's current filter
                // already hold the new choice.
                gradefilterAdater.notifyDataSetChanged();
                popView_grade.dismiss();
                filterHos(0, type);
            }
        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    private void initViewCategory(final View popView) {
        final List<String> templist = new ArrayList<>(natureFilters);
        lv_categoryfilter = (ListView) popView.findViewById(R.id.list);
        categoryfilterAdater = new FilterAdapter(baseContext, templist, 1);
        categoryfilterAdater.setCurrentFilter("全部");

        lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = templist.get(position);
                if (categoryfilterAdater.getCurrentFilter().equals(type)) {
                    popView_category.dismiss();
                    return;
                }
                categoryfilterAdater.notifyDataSetChanged();
                if ("全部".equals(type)) {
                    tv_category.setText("全部类型");
                } else {
                    tv_category.setText(type);
                }

                // The current filter is set before filterHos, whose grade-first branch reads it
                // through getCurrentFilter.
                categoryfilterAdater.setCurrentFilter(type);
                popView_category.dismiss();
                filterHos(1, type);
            }
        });
        lv_categoryfilter.setAdapter(categoryfilterAdater);
    }

    /**
     * Wraps the network call in a loading dialog; the UI updates happen in onPostExecute on the
     * main thread.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<HotHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotHospitalVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On a null or empty list a toast is shown; list stays empty, and the filter sets get
            // no entries, not even "全部".
            if (result.list != null && result.list.size() > 0) {
                list = result.list;
                // Both fields refer to the same list until the first filter builds a new one.
                currentfilterlist=list;
                showData();
            } else {
                Toast.makeText(baseContext, "暂无热门医院", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<List<HotHospitalVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(pageNo);
            param.add(pageSize);
            // pageNo and pageSize are passed as positional arguments to getHotHospitals, and the
            // rows are parsed into HotHospitalVo objects.
            return HttpApi.parserArray(HotHospitalVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHotHospitals", param);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart and onResume here pair with onPageEnd and onPause in
        // onPause.
        MobclickAgent.onPageStart("HotHospitalActivity");
        MobclickAgent.onResume(baseContext);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotHospitalActivity");
        MobclickAgent.onPause(baseContext);
    }

}
