/*
 * Lets the user pick a hospital that offers the service code passed in the "type" extra, either
 * from rows of earlier picks or from a paged server search that also sends the device coordinates.
 * onCreate builds the views, then sets the heading and history rows from the code, and checkGps
 * then walks through location settings and permission until PositionUtil's coordinates start the
 * first PMSelectHospitalTask. Each task sends pageNo, pageSize, keyword, coordinates and code. Its
 * result replaces the list or extends it depending on pageNo, which the editor, the load-more
 * listener and the error retry all share. A pick is sent out by broadcast and an EventBus post,
 * search picks also through setResult, and then the activity finishes.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import android.Manifest.permission;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.quene.OpenHosAdpter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewPMSelectHospitalActivity extends XBaseActivity {
    private RecyclerView recyclerView;
    private OpenHosAdpter mOpenHosAdpter;
    private List<PMSelectHospitalVo> listHospital;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LocationClient mLocClient;
    private BDLocation bdLocation;
    /**
     * Keyword sent as keyWord; initData sets it to "", so the first request, which the position
     * callback starts, searches with an empty keyword.
     */
    String content;
    /**
     * Extra key under which the chosen PMSelectHospitalVo is put in the result intents.
     */
    public static final String RESULT_DATA = "orgVo";
    private TextView tv_open_hos_name;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Request code for the location settings screen; onActivityResult runs checkGps again when it
     * returns.
     */
    private final int GPS_SETTING = 1;
    /**
     * Latitude and longitude are set only by the position callback and are sent as strings; they
     * stay null until it fires.
     */
    String mLatitude;
    String mLongitude;
    private LoadMoreView loadView;
    private LinearLayout loadLay;
    /**
     * 搜索框
     */
    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    private LinearLayout ll_search;
    private LinearLayout actionbg;
    private SharedPreferences sharedPreferences;
    private LinearLineWrapLayout lay_hos;
    /**
     * Service code from the intent. It may be one code or a comma-separated list, and the history
     * click handles both.
     */
    String type;
    String serviceCode;
    private RelativeLayout rl;

    private List<PMSelectHospitalVo> pmSelectHospitalVos = new ArrayList<>();
    List<PMSelectHospitalVo> signHosData = new ArrayList<>();//签到
    List<PMSelectHospitalVo> queueHosData = new ArrayList<>();//排队
    private String sharePreType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmselecthospital_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initView must run first: initData writes into tv_open_hos_name, rl and lay_hos, and the
        // task's result path uses loadView, viewHelper and the adapter created there.
        initView();
        initData();
        checkGps();
        findView();
        setClick();
    }


    @Override
    public void findView() {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is shown only while the field holds text.
                if (charSequence.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides the icon again. No search is
                // started.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // An empty keyword only hides the keyboard. Otherwise the keyword is added to the
                // key history, passing 12 through, and pageNo goes back to 1 so the results
                // replace the current list.
                hideKeyboard();
                content = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(content)) {

                } else {
                    LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                    pageNo = 1;
                    search();
                }
                // Returning true consumes the editor action in both branches.
                return true;
            }
        });
    }

    /**
     * An AsyncTask instance can execute only once, so each search creates a new one. The field
     * keeps only the latest, for cancellation in onDestroy.
     */
    private void search() {
        pmSelectHospitalTask = new PMSelectHospitalTask();
        pmSelectHospitalTask.execute();
    }

    /**
     * 更新搜索记录
     *
     * @param mOrgs
     */
    private void updateHis(PMSelectHospitalVo mOrgs) {
        LocalDataUtil.getInstance().saveVisitHos(mOrgs, sharePreType);
    }

    private void initData() {
        this.content = "";
        sharedPreferences = getSharedPreferences("visithospital", baseContext.MODE_PRIVATE);
        type = getIntent().getStringExtra("type");
        // The heading is picked by exact match on the code, and "0109" also hides rl. Any other
        // value, including a comma-separated list, leaves the layout's own heading.
        if(type.equals("0108") ){
            tv_open_hos_name.setText("已开通门诊缴费医院");
        }else if( type.equals("0102")){
            tv_open_hos_name.setText("已开通取号排队医院");
        }else if(type.equals("0107")){
            tv_open_hos_name.setText("已开通签到取号医院");
        }else if(type.equals("0112")){
            tv_open_hos_name.setText("已开通检查预约医院");
        } else if(type.equals("0113")){
            tv_open_hos_name.setText("已开通出院带药医院");
        } else if(type.equals("0114")){
            tv_open_hos_name.setText("已开通手术查询医院");
        } else if(type.equals("0117")){
            tv_open_hos_name.setText("已开通病历复印医院");
        } else if(type.equals("0109")){
            tv_open_hos_name.setText("支持电子健康卡应用的机构清单");
            rl.setVisibility(View.GONE);
        }

        // Reads the same key that search-result clicks write, so hospitals picked from the list
        // come back here as quick rows.
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if(!StringUtils.isEmpty(his)){
            for (int i = 0; i < his.size(); i++) {
                PMSelectHospitalVo item = his.get(i);
                // One row per stored hospital, appended to lay_hos in stored order.
                View inflate = LayoutInflater.from(baseContext).inflate(R.layout.item_quene_visit_hos, null);
                ((TextView) inflate.findViewById(R.id.tv_visit_hos)).setText(StringUtil.notNull(item.fullName));
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a list of codes, a hospital is accepted if its serviceOpens shares
                        // at least one code with it. For example, type "0102,0107" against
                        // ["0107","0108"] keeps ["0107"], so the pick is accepted.
                        if(type.contains(",")){
                            String[] split1 = type.split(",");
                            Log.e("TAG",JSONArray.toJSONString(item.serviceOpens) );
                            List<String> commonCodes=new ArrayList<>();
                            commonCodes.clear();
                            // Copying first keeps retainAll from shrinking the hospital's own
                            // serviceOpens list. A null serviceOpens leaves no common codes.
                            if (item.serviceOpens != null) {
                                commonCodes.addAll(item.serviceOpens);
                            }
                            commonCodes.retainAll(Arrays.asList(split1));
                            if(!StringUtils.isEmpty(commonCodes) && commonCodes.size()>0){
                                // Unlike a search-result pick, there is no setResult here; only
                                // the broadcast and the EventBus post carry the choice.
                                Intent in = new Intent();
                                in.putExtra(
                                        RESULT_DATA,
                                        item);
                                in.setAction("com.dallavan.mhealthp.visit.hos.his");
                                EventBus.getDefault().post(item);
                                sendBroadcast(in);
                                finish();
                            }else{
                                showToast("所选医院暂不支持该服务");
                            }
                        } else{
                            // With a single code, the hospital is accepted only when serviceOpens
                            // is non-empty and contains that exact code; otherwise a toast is
                            // shown and the screen stays open.
                            if (!StringUtils.isEmpty(item.serviceOpens)) {
                                if(item.serviceOpens.contains(type)){
                                    Intent in = new Intent();
                                    in.putExtra(
                                            RESULT_DATA,
                                            item);
                                    in.setAction("com.dallavan.mhealthp.visit.hos.his");
                                    EventBus.getDefault().post(item);
                                    sendBroadcast(in);
                                    finish();
                                }else{
                                    showToast("所选医院暂不支持该服务");
                                }
                            } else {
                                showToast("所选医院暂不支持该服务");
                            }
                        }

                    }
                });
                lay_hos.addView(inflate);
            }

        }

    }

    public void checkGps() {
        // On API 23 and above with GPS off, a dialog is shown. Confirming opens the settings
        // screen, whose return runs this check again; cancelling leaves the screen with no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtil.isGpsEnabled()) {
                showDialog(null, "定位服务尚未开启，是否去开启", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(settingsIntent, GPS_SETTING);
                    }
                }, null);
                return;
            }
        }
        // Without permission, a request is made. A grant re-enters checkGps for the remaining
        // steps; a denial only shows a toast, and no search runs.
        if (!PermissionUtil.checkLocationPermission(baseContext)) {
            rxPermissions.request(permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            checkGps();
                        } else {
                            ToastUtil.showShort("定位功能权限获取失败");
                        }
                    });
            return;
        }
        // This is reached only with permission granted and GPS on, or below API 23. The callback
        // stores the coordinates and starts the task on the UI thread, since AsyncTask.execute
        // must be called from the main thread.
        PositionUtil mPositionUtil = new PositionUtil(baseContext);
        mPositionUtil.setCallback(new PositionUtil.positionCallback() {
            @Override
            public void getLatitudeAndLLongitude(double latitude, double longitude) {
                Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                mLatitude = String.valueOf(latitude);
                mLongitude = String.valueOf(longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pmSelectHospitalTask = new PMSelectHospitalTask();
                        pmSelectHospitalTask.execute();
                    }
                });
            }

            @Override
            public void getAddress(Address address) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void getPoi(List<Poi> poiList) {

            }
        });
        mPositionUtil.getPosition();

    }

    private void initView() {
        rl = findViewById(R.id.rl);
        iv_back = findViewById(R.id.iv_back);
        edt_appoint_search = findViewById(R.id.edt_appoint_search);
        iv_clear = findViewById(R.id.iv_clear);
        ll_search = findViewById(R.id.ll_search);
        actionbg = findViewById(R.id.actionbg);
        lay_hos = findViewById(R.id.lay_hos);
        tv_open_hos_name = findViewById(R.id.tv_open_hos_name);
        recyclerView = findViewById(R.id.recyclerView);
        // viewHelper wraps this layout for the empty and error views; a non-empty success result
        // restores it.
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        viewHelper = new LoadViewHelper(loadLay);
        mOpenHosAdpter = new OpenHosAdpter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(NewPMSelectHospitalActivity.this);
        // Retry after a load-more error runs the search again with the current pageNo and keyword.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        // The RecyclerView gets the wrapper, not the inner adapter, so data changes are notified
        // on the wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<>(mOpenHosAdpter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only asks for the next page when loadView allows it; onPostExecute sets its
                // state after each page.
                if (loadView.canLoad()) {
                    // pageNo is bumped before the request. A new keyword search from the editor
                    // resets it to 1, so it replaces rather than appends.
                    pageNo++;
                    search();
                }
            }
        });
        recyclerView.setAdapter(mLoadMoreWrapper);

        mOpenHosAdpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int actionType) {
                PMSelectHospitalVo item = (PMSelectHospitalVo) data;
                Intent intent;
                switch (view.getId()) {
                    // Only clicks on mainView act. The hospital goes into the history key read by
                    // initData, and no serviceOpens check is made, unlike the history rows.
                    case R.id.mainView:

                        LocalDataUtil.getInstance().saveVisitHos(item, "com.dallavan.mhealthp.visit.hos.his_key");
                        intent = new Intent();
                        intent.putExtra(
                                RESULT_DATA,
                                item);
                        intent.setAction("com.dallavan.mhealthp.visit.hos.his");
                        sendBroadcast(intent);
                        // setResult comes before finish, so a caller that started this screen for
                        // a result receives the same intent that is broadcast.
                        setResult(RESULT_OK, intent);
                        EventBus.getDefault().post(item);
                        finish();
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the settings screen runs the check again, so the dialog reappears
        // if GPS is still off.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    /**
     * Rounds to at most two decimals through DecimalFormat and then back through a double. For
     * example, 31.2367 gives "31.24" and 31.0 gives "31.0".
     */
    private String parseDouble2String(double info) {
        DecimalFormat df = new DecimalFormat("#.##");
        return String.valueOf(Double.parseDouble(df.format(info)));
    }

    /**
     * Runs one page query. It shows a loading dialog first, queries off the main thread, and
     * applies the result on the main thread.
     */
    private class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
            // All query fields go into one map, sent as the only element of the parameter list for
            // queryOrgByServiceCode.
            List<Object> mparams = new ArrayList<>();
            Map<String, Object> selectHosParams = new HashMap<>();
            selectHosParams.put("pageNo", pageNo);
            selectHosParams.put("pageSize", pageSize);
            // The coordinates are sent as they stand, so a search run before the position callback
            // sends null values.
            selectHosParams.put("longitude", mLongitude);
            selectHosParams.put("keyWord", content);
            selectHosParams.put("tenantId", "hcn.baoshihua");
            selectHosParams.put("latitude", mLatitude);
            selectHosParams.put("serviceCode", type);
            mparams.add(selectHosParams);
            return HttpApi.parserArray(PMSelectHospitalVo.class,
                    "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode",
                    mparams);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> model) {
            closeLoadingDialog();
            // Any statue other than 1 shows the error view, whatever page was asked for.
            if (model.statue == 1) {
                if (model.list == null || model.list.size() <= 0) {
                    // State 3 stops further load-more requests. An empty later page keeps the
                    // loaded list.
                    loadView.setState(3);
                    // Only an empty first page shows the empty view.
                    if (pageNo == 1) {
                        showEmptyView(createView());
                    }
                } else {
                    viewHelper.restore();
                    // a full page means more may follow
                    loadView.setState(model.list.size() >= pageSize ? 1 : 3);
                    // Page 1 replaces the adapter's data and later pages append to it.
                    if (pageNo == 1) {
                        mOpenHosAdpter.setDatas(model.list);
                    } else {
                        mOpenHosAdpter.addDatas(model.list);
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();
                }
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent task, since each search overwrites the field.
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
    }

    /**
     * Builds a new empty-state view with a fixed message each time it is called.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        final TextView text = (TextView) view.findViewById(R.id.textViewMessage);
        text.setText("暂无您所需的信息");
        return view;
    }
}
