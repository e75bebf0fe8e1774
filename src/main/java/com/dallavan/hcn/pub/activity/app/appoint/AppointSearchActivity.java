/*
 * Runs a search screen with two lists: saved search keys, and paged results fetched from the
 * server. The int field type records which list is visible (0 for keys, 1 for results). Pressing
 * the keyboard's search action or tapping a saved key sets keyString and starts a
 * GetDoctorDataTask. That task sends region code, key, pageNo and pageSize through HttpApi and
 * fills the result adapter back on the main thread. Editing the text or pressing back while
 * results are shown calls toggleView, which returns to the key list and resets keyString, paging
 * and the result adapter. The show*View overrides send loading, empty and error states to
 * stringEmptyLayout while type is 0 and to the base class otherwise.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.appoint.AppointSearchAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.AppointSearchVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener so both lists can share one handler that closes the soft keyboard
 * when touched.
 */
public class AppointSearchActivity extends BaseActivity implements View.OnTouchListener {
    //显示控件
    private TextView tv_footerView;//历史记录的点击控件
    private ImageView iv_back, iv_clear;//后退 清除
    private EditText edt_appoint_search;//字符查询输入框
    private ListView list_string_result;//对应字符列表list
    private WaterDropListView waterlist_doctor_result;//对应查询结果list
    /**
     * Overlay for the key list's loading, empty and error states; the result list uses the
     * inherited mEmptyLayout instead.
     */
    EmptyLayout stringEmptyLayout;

    //查询数据
    String keyString = "";//当前用户输入的字符串
    FilterAdapter stringAdapter;//字符数据适配器
    AppointSearchAdapter doctotResultadapter;//医生列表查询数据适配器
    /**
     * Every show*View override, the text watcher and onBackPressed branch on this value, so it
     * must change together with the visibility of the two lists.
     */
    int type = 0;//当前的查询状态。0为字符查询 1为医生查询
    BaseRegionVo currentCity;//当前地区
    /**
     * pageNo is the next page to request; onPostExecute advances it only after a full page
     * arrives, and refresh or toggleView puts it back to 1.
     */
    int pageNo = 1, pageSize = 15;//页码 每页数量
    /**
     * Set true only when the last response held exactly pageSize rows; onLoadMore sends no request
     * while it is false.
     */
    boolean hasNext;//是否有下一页
    InputMethodManager imm;//键盘控制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_search);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The extra may be absent, leaving currentCity null; the task then sends an empty region
        // code.
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        setClick();
        // Saved keys are shown at once and the keyboard is forced up so the user can type without
        // tapping the field first.
        showKeyHistory();
        imm.showSoftInput(edt_appoint_search, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit while results are showing drops back to the key list, discarding the
                // results and paging state.
                if (type == 1) {
                    toggleView();
                }
                // Non-empty text shows the clear icon and clears both state overlays; empty text
                // hides the icon and brings the saved keys back.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
                showKeyHistory();
            }
        });

        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                hidekybroad();
                String search = edt_appoint_search.getText().toString();
                // The toggle runs before the empty check, so even an empty submit leaves the
                // results view.
                if (type == 1) {
                    toggleView();
                }
                if (TextUtils.isEmpty(search)) {
                    return true;
                }
                // Only non-empty text is saved, into the same key group 0 that showKeyHistory
                // reads, before the search starts.
                LocalDataUtil.getInstance().addToKeyHistory(search, baseContext, 0);
                keyString = search;
                goDocotorSearch(false);
                // Returns true for every action, so the editor's default action handling does not
                // run.
                return true;
            }
        });
        list_string_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keyString = (String) stringAdapter.getItem(position);
                // setText fires the text watcher, which shows the clear icon and calls hideView
                // before the search runs.
                edt_appoint_search.setText(keyString);
                edt_appoint_search.setSelection(keyString.length());
                edt_appoint_search.requestFocus();
                edt_appoint_search.requestFocusFromTouch();
                // The search runs 200 ms later on the list's message queue rather than inside the
                // click callback.
                list_string_result.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        goDocotorSearch(false);
                    }
                }, 200);
            }
        });
        list_string_result.setOnTouchListener(this);
        waterlist_doctor_result.setOnTouchListener(this);
        waterlist_doctor_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through parent.getAdapter(), the adapter whose positions the
                // click position refers to.
                AppointSearchVo vo = (AppointSearchVo) parent.getAdapter()
                        .getItem(position);
                // bizType picks the target: "01" opens DoctorActivity with a HotDoctorVo, "02"
                // opens DeptActivity with the department and its hospital, "04" opens
                // HospitalActivity; any other value does nothing.
                if (vo.bizType.equals("01")) {
                    Intent intent = new Intent(baseContext, DoctorActivity.class);
                    HotDoctorVo doctorVo = new HotDoctorVo();
                    doctorVo.doctorId = vo.doctorId;
                    doctorVo.doctorName = vo.doctorName;
                    doctorVo.hospitalName = vo.hospitalName;
                    intent.putExtra("departmentId", vo.departmentId);
                    intent.putExtra("vo", doctorVo);
                    startActivity(intent);
                } else if (vo.bizType.equals("02")) {
                    Intent intent = new Intent(baseContext, DeptActivity.class);
                    DeptModelVo vo2 = new DeptModelVo();
                    vo2.deptId = vo.departmentId;
                    vo2.name = vo.departmentName;
                    vo2.orgId = vo.hospitalId;
                    vo2.isSearch = true;
                    intent.putExtra("vo", vo2);
                    HotHospitalVo vo3 = new HotHospitalVo();
                    vo3.orgId = vo.hospitalId;
                    vo3.fullName = vo.hospitalName;
                    intent.putExtra("hotHospitalVo", vo3);
                    startActivity(intent);
                } else if (vo.bizType.equals("04")) {
                    HotHospitalVo vo2 = new HotHospitalVo();
                    vo2.orgId = vo.hospitalId;
                    vo2.fullName = vo.hospitalName;
                    Intent intent = new Intent(baseContext, HospitalActivity.class);
                    intent.putExtra("vo", vo2);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Gives the keyboard a search key; pressing it reaches the editor action listener set in
        // setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        waterlist_doctor_result = (WaterDropListView) findViewById(R.id.waterlist_doctor_result);
        waterlist_doctor_result.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterlist_doctor_result.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and disables load-more until the
                // response shows whether a next page exists.
                pageNo = 1;
                waterlist_doctor_result.setPullLoadEnable(false);
                goDocotorSearch(false);
            }

            @Override
            public void onLoadMore() {
                // hasNext is false after a short page, so the user gets a toast and no request is
                // sent.
                if (!hasNext) {
                    Toast.makeText(baseContext, "没有更多结果啦", Toast.LENGTH_SHORT).show();
                    return;
                }
                goDocotorSearch(true);
            }
        });
        // Load-more starts disabled; onPostExecute enables it only after a full page.
        waterlist_doctor_result.setPullLoadEnable(false);
        // Both adapters start with no data and are filled later through clear and addData.
        stringAdapter = new FilterAdapter(baseContext, null, 0);
        list_string_result = (ListView) findViewById(R.id.list_string_result);
        list_string_result.setFooterDividersEnabled(false);

        list_string_result.setAdapter(stringAdapter);
        stringEmptyLayout = new EmptyLayout(baseContext, list_string_result);
        stringEmptyLayout.setEmptyMessage("未搜索到相关结果");
        stringEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goStringSearch();
            }
        });

        doctotResultadapter = new AppointSearchAdapter(baseContext, null);
        waterlist_doctor_result.setAdapter(doctotResultadapter);
        // mEmptyLayout is inherited and is attached here to the result list, so the base show*View
        // methods draw their states through it.
        mEmptyLayout = new EmptyLayout(baseContext, waterlist_doctor_result);
        mEmptyLayout.setEmptyMessage("未搜索到相关结果");
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry passes hasNext as isLoadMore: after a full page it appends the next page,
                // otherwise it replaces the results.
                goDocotorSearch(hasNext);
            }
        });
    }

    /**
     * 显示历史记录
     */
    public void showKeyHistory() {
        // Reads the keys saved in group 0; if there are none, it returns early and leaves the list
        // and footer as they are.
        List<String> stringList = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 0);
        if (stringList == null || stringList.size() == 0) {
            return;
        }
        // The footer is built and added only once, then reused; later calls only make it visible
        // again.
        if (tv_footerView == null) {
            tv_footerView = new TextView(baseContext);
            LinearLayout linearLayout = new LinearLayout(baseContext);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            tv_footerView.setLayoutParams(layoutParams);
            tv_footerView.setTextSize(14);
            tv_footerView.setText("清空历史纪录");
            int padding = baseContext.getResources().getDimensionPixelSize(
                    R.dimen.padding10);
            tv_footerView.setPadding(padding, padding, padding, padding);
            tv_footerView.setSingleLine(true);
            tv_footerView.setGravity(Gravity.CENTER);
            tv_footerView.setTextColor(baseContext.getResources().getColor(R.color.blue));
            tv_footerView.setBackgroundResource(R.drawable.dialog_select);
            tv_footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes the stored keys in group 0 and empties the list on screen.
                    LocalDataUtil.getInstance().removeAllKeys(0);
                    hideKeyHistory();
                }
            });
            list_string_result.addFooterView(tv_footerView);
        }
        // Clears both overlays so the refilled key list is not covered by an earlier empty or
        // error state.
        hideView();
        stringAdapter.clear();
        stringAdapter.addData(stringList);
        tv_footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the key list and hides the footer, which exists only if keys were shown before;
     * stored keys are not touched.
     */
    private void hideKeyHistory() {
        stringAdapter.clear();
        if (tv_footerView != null) {
            tv_footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 跳到医生查询
     */
    private void goStringSearch() {
        type = 0;
        waterlist_doctor_result.setVisibility(View.GONE);
        list_string_result.setVisibility(View.VISIBLE);
        goDocotorSearch(false);
    }


    GetDoctorDataTask doctorDataTask;
    GetDoctorDataTask getDoctorDataTask;

    /**
     * Switches to the result list and searches for keyString; isLoadMore false replaces the rows,
     * true appends the next page.
     */
    private void goDocotorSearch(boolean isLoadMore) {
        type = 1;
        waterlist_doctor_result.setVisibility(View.VISIBLE);
        list_string_result.setVisibility(View.GONE);
        // A new task is needed each time because an AsyncTask instance can run only once;
        // doctorDataTask keeps only the latest.
        doctorDataTask = new GetDoctorDataTask(isLoadMore);
        doctorDataTask.execute(keyString);
    }

    @Override
    public void showErrorView() {
        // While the key list is visible, the keys are cleared and the state goes to
        // stringEmptyLayout; otherwise the base class shows it on the result list.
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showError("加载失败，点击重试");
        } else
            super.showErrorView();
    }

    @Override
    public void showErrorView(String msg) {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showError(msg);
        } else
            super.showErrorView(msg);
    }

    @Override
    public void showEmptyView() {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showEmpty();
        } else
            super.showEmptyView();
    }

    @Override
    public void showLoadingView() {
        if (type == 0) {
            hideKeyHistory();
            stringEmptyLayout.showLoading();
        } else
            super.showLoadingView();
    }

    @Override
    public void hideView() {
        // Clears the key list's overlay with showNoror, then runs the base class's own hiding.
        stringEmptyLayout.showNoror();
        super.hideView();
    }

    /**
     * list被碰触时隐藏键盘
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hidekybroad();
        // Returns false so the list still handles the touch for scrolling and item clicks.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes only the latest search task to AsyncTaskUtil.cancelTask when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(doctorDataTask);
    }

    /**
     * Flips between the two lists; going back to keys also clears results, keyString and paging,
     * so the next search starts at page 1 with load-more off.
     */
    public void toggleView() {
        if (type == 0) {
            type = 1;
            waterlist_doctor_result.setVisibility(View.VISIBLE);
            list_string_result.setVisibility(View.GONE);
        } else {
            type = 0;
            doctotResultadapter.clear();
            keyString = "";
            pageNo = 1;
            hasNext = false;
            waterlist_doctor_result.setPullLoadEnable(false);
            waterlist_doctor_result.setVisibility(View.GONE);
            list_string_result.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first leaves the results for the key list; only from the key list does it close the
        // keyboard and pass back to the base handling.
        if (type == 1) {
            toggleView();
        } else {
            hidekybroad();
            super.onBackPressed();
        }
    }

    /**
     * 查询医生数据 异步获取
     *
     */
    private class GetDoctorDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<AppointSearchVo>>> {

        /**
         * False clears the adapter before adding rows and may show empty or error states; true
         * appends, and an empty or failed page leaves the view as it was.
         */
        boolean isLoadMore;

        public GetDoctorDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog covers the request and is closed first thing in onPostExecute,
            // whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointSearchVo>> doInBackground(String... params) {
            // Parameters are sent in a fixed order (region code, key, page number, page size) to
            // the search method of hcn.hospitalResourceManager.
            List<Object> param = new ArrayList<>();
            param.add(currentCity != null ? currentCity.regionCode : "");
            param.add(params[0]);
            param.add(pageNo);
            param.add(pageSize);
            return HttpApi.parserArray(AppointSearchVo.class,
                    "*.jsonRequest", "hcn.hospitalResourceManager", "search", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointSearchVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            hidekybroad();
            if (result != null) {
                // statue 1 is the success case; any other status shows the result's own toast and,
                // for a first page, the error view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        if (!isLoadMore) {
                            doctotResultadapter.clear();
                        }
                        // A full page means more may follow: 15 rows at pageNo 1 set pageNo to 2
                        // and enable load-more, while 9 rows stop paging.
                        if (result.list.size() == pageSize) {
                            // 页码加一
                            pageNo++;
                            hasNext = true;
                            waterlist_doctor_result.setPullLoadEnable(true);
                        } else {
                            hasNext = false;
                            waterlist_doctor_result.setPullLoadEnable(false);
                        }
                        doctotResultadapter.addData(result.list);
                        hideView();
                    } else {
                        // An empty first page shows the empty state; an empty later page is
                        // ignored.
                        if (!isLoadMore)
                            showEmptyView();
                    }
                } else {
                    result.showToast(baseContext);
                    if (!isLoadMore)
                        showErrorView();
                }
            } else {
                // A null result means no parsed response, so a failure toast is shown.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                if (!isLoadMore)
                    showErrorView();
            }
            // Both pull indicators are stopped on every outcome so the list does not stay in a
            // refreshing or loading state.
            waterlist_doctor_result.stopRefresh();
            waterlist_doctor_result.stopLoadMore();
        }
    }

}
