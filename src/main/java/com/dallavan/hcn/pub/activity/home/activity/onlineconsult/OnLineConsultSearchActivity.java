/*
 * Lets the user search hospital resources by keyword, with an optional organisation, department
 * and query-type filter taken from the launching intent. onCreate builds the views, wires the
 * listeners, fills the keyword-history tags and then starts checkGps to get a location fix. A
 * keyword submitted from the keyboard or picked from a history tag goes into key, and SearchTask
 * sends it to the server with the stored coordinates and filters. onPostExecute then fills the
 * adapter or shows an empty or error view. When a location fix arrives after a keyword has already
 * been searched, the search runs again so the coordinates are included.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome.SearchHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnLineConsultSearchActivity extends XBaseActivity {
    private ImageView iv_back;
    private ImageView iv_clear;
    private LinearLayout lay_his;
    private NewFlowLayout flowlayout;
    TextView delete;
    private EditText edt_appoint_search;//输入框
    /**
     * Holds the task started by the most recent search(). Each call replaces it, so onDestroy
     * cancels only this latest one.
     */
    private SearchTask task;
    private LinearLayout loadLay;
    /**
     * The last submitted keyword. It stays null until the first search, and the location callback
     * checks that before searching again.
     */
    private String key;
    private RecyclerView recyclerview;
    private SearchHomeAdapter mSearchHomeAdapter;
    LayoutInflater mLayoutInflater;
    private SearchTask searchTask;
    /**
     * Declared double and set from the location fix itself, so the coordinates keep their
     * fractional degrees. They are sent to the server in that form as "longitude" and "latitude".
     */
    double mLatitude;
    double mLongitude;
    /**
     * Request code for the system location settings screen; onActivityResult matches it to run
     * checkGps again.
     */
    private final int GPS_SETTING = 1;
    /**
     * Comma-separated list of resource types sent as "queryType".
     */
    String queryType;
    String title;
    /**
     * orgId is sent as-is, even when null. Empty deptId and regDeptId values are replaced by ""
     * when the request is built.
     */
    String orgId;
    String deptId;
    String regDeptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        queryType = getIntent().getStringExtra("queryType");
        title = getIntent().getStringExtra("title");
        orgId = getIntent().getStringExtra("orgId");
        deptId = getIntent().getStringExtra("deptId");
        regDeptId = getIntent().getStringExtra("regDeptId");
        // A missing or empty extra falls back to the three default types "04,01,02".
        if (TextUtils.isEmpty(queryType)) {
            queryType = "04,01,02";
        }
        findView();
        setClick();
        showKeyHistory();
        // Runs after findView and setClick, so a search started from the location callback has its
        // views and adapter ready.
        checkGps();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Gives the keyboard a search action so pressing it reaches the OnEditorActionListener
        // below.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mSearchHomeAdapter = new SearchHomeAdapter();
        recyclerview.setAdapter(mSearchHomeAdapter);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        if (!TextUtils.isEmpty(title)) {
            edt_appoint_search.setHint(title);
        }
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text. setText("") from iv_clear fires
                // this again with length 0, which hides the icon.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any action id or key event, not only IME_ACTION_SEARCH.
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                // Blank input consumes the event but neither records history nor searches.
                if (TextUtils.isEmpty(key))
                    return true;
                // Stores the keyword in history group 12 before searching. showKeyHistory and the
                // delete button use the same group number.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // Clears the stored keywords and hides the panel. The
                                          // tag views stay in flowlayout until showKeyHistory
                                          // rebuilds it.
                                          LocalDataUtil.getInstance().removeAllKeys(12);
                                          lay_his.setVisibility(View.GONE);
                                      }
                                  }
        );
    }

    public void showKeyHistory() {
        List<String> list = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);
        // An empty or null history hides the whole panel instead of showing an empty flow layout.
        if (list == null || list.size() == 0) {
            lay_his.setVisibility(View.GONE);
            return;
        }
        lay_his.setVisibility(View.VISIBLE);
        setView(list);
    }

    private void setView(List<String> list) {
        flowlayout.setMaxLine(4);// 设置历史记录最多四行
        // Clears old tags so rebuilding the list doesn't add duplicates.
        flowlayout.removeAllViews();
        for (final String keyword : list) {
            flowlayout.addView(getItem(flowlayout, keyword));
        }
    }

    public View getItem(NewFlowLayout flowLayout, final String keyword) {
        // The parent is passed for layout params, but attachToRoot is false because setView adds
        // the view itself.
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);
        TextView text = (TextView) tagView.getTagView();
        text.setText(keyword);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tag searches right away, and unlike the keyboard path it doesn't add
                // the keyword to history again.
                edt_appoint_search.setText(keyword);
                key = keyword;
                search();
            }
        });
        return tagView;
    }

    private void search() {
        // A new SearchTask is built each time because an AsyncTask instance can be executed only
        // once.
        task = new SearchTask();
        task.execute();
    }

    /**
     * 是否开启GPS
     */
    public void checkGps() {
        // On API 23 and above with GPS off, this only offers the settings screen. Choosing cancel
        // leaves mLatitude and mLongitude at 0.0, and searches send those values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog(null, "定位服务尚未开启，是否去开启", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            // With permission granted, asks PositionUtil for a fix; the result arrives through the
            // callback below.
            PositionUtil helper = new PositionUtil(baseContext);
            helper.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getLatitudeAndLLongitude(final double lat, final double lon) {
                    Logger.i("经纬度(" + lat + "，" + lon + "）");
                    // Also saves the fix in LocalDataUtil. The search is posted to the UI thread
                    // because search() creates and executes an AsyncTask, which must start on the
                    // main thread.
                    LocalDataUtil.getInstance().setLoaction(lat, lon);
                    mLatitude = lat;
                    mLongitude = lon;
                    OnLineConsultSearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If a keyword was searched before the fix came in, the search runs
                            // again with the new coordinates. Before any search, nothing happens.
                            if (key != null) {
                                search();
                            }
                        }
                    });

                }

                @Override
                public void getAddress(final Address address) {
                    OnLineConsultSearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }

                    });
                }

                @Override
                public void getPoi(List<Poi> list) {

                }

            });
            helper.getPosition();
        } else {
            // Granting the permission calls checkGps again, which now reaches the permission
            // branch when GPS is on. Denial only shows a toast.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            checkGps();
                        } else {
                            ToastUtil.showShort("定位功能权限获取失败");
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks whatever resultCode the settings screen returns. If location is still off, the
        // dialog appears again.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending search so its result isn't delivered to a destroyed activity.
        AsyncTaskUtil.cancelTask(task);
    }

    private View createView() {
        // Builds the view shown by showEmptyView when the server returns no items.
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        textViewMessage.setText("暂无您所需的信息");
        return view;
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loading dialog covers the
            // whole request.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... params) {
            // The request takes a single positional argument: the one parameter map built below.
            ArrayList<Object> paramValues = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            // areaCode is always sent empty, so no area filter is applied.
            paramMap.put("areaCode", "");
            paramMap.put("pageNo", "" + pageNo);
            // Coordinates go as doubles and stay 0.0 until a location fix has been received.
            paramMap.put("longitude", mLongitude);
            paramMap.put("pageSize", "" + pageSize);
            paramMap.put("queryType", queryType);
            // Reads key from the activity field when the task runs, not from execute() arguments;
            // params is unused.
            paramMap.put("keyword", key);
            paramMap.put("latitude", mLatitude);
            paramMap.put("orgId", orgId);//搜索某医院
            if (!TextUtils.isEmpty(deptId)) {
                paramMap.put("deptId", deptId);
            } else {
                paramMap.put("deptId", "");
            }
            if (!TextUtils.isEmpty(regDeptId)) {
                paramMap.put("regDeptId", regDeptId);
            } else {
                paramMap.put("regDeptId", "");
            }
            // consultFlag is always "1" for this screen.
            paramMap.put("consultFlag", "1");
            paramValues.add(paramMap);
            // The result is parsed as a list of HomeSearchVo from the searchTypeResource method of
            // hcn.hospitalResourceManager.
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest", "hcn.hospitalResourceManager"
                    , "searchTypeResource", paramValues);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A status of 1 with items shows the results; a status of 1 with an empty or null
                // list shows the empty view. Any other status only closes the loading dialog,
                // while a null result shows the error view and a toast.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        lay_his.setVisibility(View.GONE);
                        // The adapter gets the keyword together with the new data.
                        mSearchHomeAdapter.setKey(key);
                        mSearchHomeAdapter.setDatas(result.list);
                    } else {
                        lay_his.setVisibility(View.GONE);
                        showEmptyView(createView());
                    }
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
