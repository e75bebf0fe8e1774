/*
 * Shows a list of doctors fetched from a remote service, either those matching a disease (when
 * launched with the "flag" extra) or a general hot list, and lets the user narrow it by department
 * through a popup grid. onCreate runs findView to bind views and inflate the popup content, then
 * initData wires both adapters and listeners and starts GetDataTask. When the task succeeds, list
 * and filterList receive the result, deptSet is filled from department names and the list adapter
 * is refreshed. Picking a grid cell rebuilds filterList and refreshes again, and tapping a row
 * opens DoctorActivity with the entry at that position of filterList.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.GradeAdapter;
import com.dallavan.hcn.pub.adapter.map.HotDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 热门医生列表
 */
public class HotDoctorActivity extends BaseActivity {
    private ListView listView;
    /**
     * Full, unfiltered result of the last successful request; it stays empty until onPostExecute
     * replaces it.
     */
    private List<HotDoctorVo> list = new ArrayList<HotDoctorVo>();
    /**
     * Rows shown by the adapter, which row clicks index into. After loading it is the same object
     * as list, and each filterDoctor call replaces it with a new list.
     */
    private List<HotDoctorVo> filterList = new ArrayList<HotDoctorVo>();
    private HotDoctorAdapter adapter;
    public Boolean fromDisease;
    public GradeAdapter gradeAdapter;
    /**
     * Insertion order is kept and duplicates are dropped, so grid position i maps to the i-th
     * element of toArray(). For example, departments A, B, A give ["全科科室", "A", "B"], and position
     * 2 gives "B".
     */
    public Set<String> deptSet = new LinkedHashSet<String>();// 科室列表
    public GridView gv;
    private PopupWindow gradePopWindow;
    /**
     * Kept in step with the popup: set on open, and cleared both on a toggle tap and in the
     * dismiss listener, so outside touches also reset it.
     */
    public Boolean popIsShowing = false;
    /**
     * Only used as the initial selection handed to GradeAdapter.
     */
    public int currentSelectPosition = 0;
    private ImageView iv_grade;
    private TextView tv_grade;
    private View v_dividertop;
    private RelativeLayout rl_grade;

    public View contentView;
    View layoutView;
    public String disease = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_doctor);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("热门医生");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);

        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        v_dividertop = findViewById(R.id.v_dividertop);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The header acts as a toggle: a second tap dismisses the popup, which also runs
                // the dismiss listener.
                if (popIsShowing) {
                    popIsShowing = false;
                    gradePopWindow.dismiss();
                } else {
                    popIsShowing = true;

                    arrowAnim(true, iv_grade);

                    // The popup is built on the first open only, so the dismiss listener is
                    // registered once. contentView is already set because findView finishes before
                    // any click.
                    if (gradePopWindow == null) {
                        gradePopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);

                        // 点击外部可关闭弹窗
                        gradePopWindow.setOutsideTouchable(true);
                        // A background drawable is what lets a PopupWindow close on outside
                        // touches on older Android versions.
                        gradePopWindow.setBackgroundDrawable(new BitmapDrawable());
                        gradePopWindow.setAnimationStyle(R.style.popAnims);

                        gradePopWindow.showAsDropDown(v_dividertop);
                        // layoutView is visible only while the popup is open; onDismiss hides it
                        // again.
                        layoutView.setVisibility(View.VISIBLE);

                        gradePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popIsShowing = false;
                                // Rotates the arrow back from 180 to 0, undoing the rotation made
                                // when the popup opened.
                                arrowAnim(false, iv_grade);
                                layoutView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        gradePopWindow.showAsDropDown(v_dividertop);
                        layoutView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // These views are assigned after the click listener is created. That is fine because the
        // listener only reads them when tapped.
        layoutView = findViewById(R.id.layoutView);
        contentView = LayoutInflater.from(baseContext).inflate(R.layout.view_grade_content, null);
        gv = (GridView) contentView.findViewById(R.id.gv);
    }

    //旋转动画
    private void arrowAnim(boolean isRotate, ImageView iv_next) {
        if (isRotate){
            ObjectAnimator.ofFloat(iv_next, "rotation", 0,180).start();
        } else{
            ObjectAnimator.ofFloat(iv_next, "rotation", 180,0).start();
        }

    }

    private void initData() {

        // deptSet is still empty here; setDeptList fills it once data arrives.
        gradeAdapter = new GradeAdapter(baseContext, deptSet, currentSelectPosition);
        gv.setAdapter(gradeAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gradeAdapter.setSelectPosition(position);
                // Dismissing triggers onDismiss, which clears popIsShowing and rotates the arrow
                // back.
                gradePopWindow.dismiss();
                tv_grade.setText(deptSet.toArray()[position]+"");

                // The label and the filter both use the department at the same set position, so
                // the header text matches the rows shown.
                filterDoctor(deptSet.toArray()[position]+"");
            }
        });

        // The adapter starts with the empty list; onPostExecute and filterDoctor call refresh to
        // change its rows.
        adapter = new HotDoctorAdapter(baseContext, list);
        listView.setAdapter(adapter);
        listView.postInvalidate();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Intent intent = new Intent(baseContext, DoctorActivity.class);
                // Reads filterList rather than list, so the position matches the row as shown
                // after filtering.
                intent.putExtra("vo", (Serializable) filterList.get(position));
                startActivity(intent);
            }
        });

        // Both extras are read before the task starts, because doInBackground uses them to choose
        // which request to send.
        disease = getIntent().getStringExtra("disease");
        fromDisease = getIntent().getBooleanExtra("flag", false);

        // In disease mode the title shows the disease name. Otherwise a search button is added to
        // the action bar.
        if (fromDisease) {
            actionBar.setTitle(disease);
        } else {
            actionBar.setRefreshImageView(R.drawable.btn_top_search, new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(baseContext, HotSearchActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

                @Override
                public int getDrawable() {
                    return R.drawable.btn_top_search;
                }
            });
        }
        task = new GetDataTask();
        task.execute();

    }

    //=========================科室筛选===================================================//
    public void setDeptList() {
        // Added first, so the "all departments" entry always sits at grid position 0. Later calls
        // add no duplicates.
        deptSet.add("全科科室");
        for (int i = 0; i < list.size(); i++) {
            deptSet.add(list.get(i).deptName);
        }
    }

    //按科室筛选医生
    public void filterDoctor(String str) {
        filterList = new ArrayList<HotDoctorVo>();
        // The "all departments" label shows every entry. Any other label keeps only entries whose
        // deptName equals it exactly.
        if (str.equals("全科科室")) {
            for (int i = 0; i < list.size(); i++) {
                filterList.add(list.get(i));
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).deptName.equals(str)) {
                    filterList.add(list.get(i));
                }
            }
        }

        // The adapter receives a new list object on every filter, so list itself is never
        // modified.
        adapter.refresh(filterList);
    }

    //==========================请求数据=================================================//
    private GetDataTask task;

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<HotDoctorVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            showLoadView();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HotDoctorVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 is treated as success. Any other value shows the server's message in
            // the empty view.
            if (result.statue == 1) {
                // On a null or empty result, list, filterList and deptSet keep their previous
                // contents.
                if (result.list == null || result.list.size() <= 0) {
                    showEmptyView("暂无数据", R.drawable.icon_no_data);
                } else {
                    list = result.list;
                    // filterList and list point to the same list here, so row clicks work before
                    // any filter is picked.
                    filterList = result.list;
                    // Department entries are built from the freshly loaded list before the adapter
                    // shows it.
                    setDeptList();
                    adapter.refresh(list);
                    hideLoadView();
                }

            } else {
                showEmptyView(result.message, R.drawable.icon_no_data);
            }
        }

        @Override
        protected ResultModel<List<HotDoctorVo>> doInBackground(Void... params) {
            //按疾病查询医生
            if (fromDisease) {
                // The positional arguments are passed as-is to the remote method; the disease
                // value comes first, ahead of the two numbers.
                List<Object> list = new ArrayList<Object>();
                list.add(disease);
                list.add(1);
                list.add(50);
                // Runs on the background thread. The ResultModel it returns goes to onPostExecute
                // on the UI thread.
                ResultModel<List<HotDoctorVo>> resultModel = HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "searchSpecialitys", list);
                return resultModel;
            }//热门医生
            else {
                List<Object> list = new ArrayList<Object>();
                list.add(1);
                list.add(50);
                // Same call shape as the disease branch, but without the disease argument and
                // naming a different remote method.
                ResultModel<List<HotDoctorVo>> resultModel = HttpApi.parserArray(HotDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHotOrgDoctors", list);
                return resultModel;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visible period is recorded
        // as one page view.
        MobclickAgent.onPageStart("HotDoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotDoctorActivity");
        MobclickAgent.onPause(baseContext);
    }

}
