/*
 * Lists hospitals for booking an appointment. It loads them page by page from a remote service,
 * sorted by distance or by grade and filtered by grade and type. onCreate binds the views, builds
 * the list with a load-more footer and a pull-to-refresh header, wires the sort and filter
 * buttons, then runs checkGps, whose location callback triggers the first refresh. Every reload
 * passes through onRefresh or getHosData into GetHosDataTask, which reads the shared fields
 * sortType, gradeSelectList, typeSelectList, pageNo and the coordinates when it runs. The filter
 * popup is rebuilt from server data each time it opens, while its selections live in the activity
 * and persist between openings.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.AppiontHosType;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.SimpleToolbar;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the query state between requests. sortType and the two selection lists are written by the
 * popups and read only when GetHosDataTask builds its request, so changing them alone never
 * reloads the list.
 */
public class AppointByHosActivity1 extends XBaseActivity {

    ImageView typeIcon;
    TextView typeName;
    LinearLayout sxBtn;
    RecyclerView mRecyclerView;
    private SimpleToolbar simple_toolbar;
    private PopupWindow sortPopView;
    private PopupWindow sxPopView;

    /**
     * Sent unchanged as the sortType request value. The sort popup sets it together with the label
     * in typeName, and createSortPopWindow picks the option to highlight from that label, not from
     * this field.
     */
    private String sortType = "2";//1 离我最近，2医院等级

    /**
     * These lists hold the display labels the user picked in the filter popup, not server keys;
     * GetHosDataTask maps each label back to a key. They outlive the popup, so toggles made before
     * dismissing it without confirming still apply to the next reload.
     */
    private List<String> gradeSelectList = new ArrayList<>();
    private List<String> typeSelectList = new ArrayList<>();

    private AppointByHosAdapter mAppointByHosAdapter;
    private LinearLayout loadLay;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;

    /**
     * Both coordinates being zero means no fix has arrived yet. GetHosDataTask then copies the
     * last location stored in LocalDataUtil into these fields.
     */
    double mLatitude;//纬度
    double mLongitude;//经度

    /**
     * The order matters. findView binds every view the later steps dereference, and checkGps runs
     * last because its location callback calls onRefresh, which needs the adapter and the
     * load-more wrapper already built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_by_hos_1);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initRecyclerView();
        initPtrFrameLayout();
        setClick();
        checkGps();
    }

    /**
     * Works as a loop of retries. On Android 6 and later with GPS off, it asks the user to open
     * the location settings and runs again from onActivityResult. Otherwise it checks the location
     * permission: if held, it starts a position request; if not, it requests the permission and
     * runs again once granted. Below Android 6 the GPS test is skipped and only the permission
     * decides. The list gets its first load only from the location callback, so a refused
     * permission leaves it empty until the user pulls to refresh.
     */
    public void checkGps() {
        // 去检测是否获取了位置信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            // 引导用户开启定位
            showDialog("位置授权", "健康通申请以下权限:\n" +
                    " 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击以后应该做的就是引导用户开启Gps设置界面，在监听Activity的相关的回调方法中再次检测GPS并执行初始化操作
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The request code lets onActivityResult recognise the return from the
                    // settings screen and check again.
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);

        } else {
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                //已经获得定位权限
                PositionUtil positionUtil = new PositionUtil(baseContext);
                // Callbacks that do UI work post it through runOnUiThread, because onRefresh
                // starts an AsyncTask and updates views, and both belong on the main thread.
                positionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getAddress(final Address address) {
                        AppointByHosActivity1.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        // The location is stored in LocalDataUtil; the fields keep the fix itself.
                        LocalDataUtil.getInstance().setLoaction(latitude, longitude);
                        // Storing the fix here means GetHosDataTask skips its fallback to the
                        // stored location on this request and every later one.
                        mLatitude = latitude;
                        mLongitude = longitude;

                        //开始获取医院信息
                        AppointByHosActivity1.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> list) {

                    }

                });
                // Only starts the lookup. The callbacks above deliver the result, and nothing here
                // waits for it.
                positionUtil.getPosition();
            } else {
                //获取权限
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            // Granting runs checkGps again, which now finds the permission and
                            // requests the position; refusing only shows a toast.
                            if (granted) {
                                checkGps();
                            } else {
                                // Oups permission denied
                                ToastUtil.showShort("定位功能权限获取失败");
                            }
                        });
            }
        }
    }

    private final int GPS_SETTING = 1; //GPS设置结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code leads to a new check, which reads the actual GPS state rather than the
        // result code.
        if (requestCode == GPS_SETTING) {
            //再次检测GPS是否已经开启
            checkGps();
        }
    }

    private void initActionBar() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(StringUtil.getTextLimit("预约挂号", 12));
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointByHosActivity1.this.finish();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AppointByHosActivity1.this, HomeSearchActivity.class);
                // queryType carries three codes in one comma-separated string, passed along with
                // the hint title for the search field.
                intent.putExtra("queryType", "03,04,05");
                intent.putExtra("title", "请输入医院、科室、医生搜索");
                AppointByHosActivity1.this.startActivity(intent);
            }
        });
    }

    private View line_h;
    private View layoutView;

    /**
     * The sort button builds a fresh popup on each tap, turns the arrow icon and shows the
     * half-transparent layoutView overlay; the popup's dismiss listener undoes both. The filter
     * button first fetches the grade and type options, and its popup opens only once that request
     * returns data.
     */
    private void setClick() {
        typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopView = createSortPopWindow();
                // Anchored to line_h, so the options appear directly below that divider view.
                sortPopView.showAsDropDown(line_h);
                typeIcon.setImageResource(R.drawable.arrow_common_close);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
        sxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetHosTypeDataTask().execute();
            }
        });
    }

    /**
     * The adapter is wrapped in LoadMoreWrapper, and the RecyclerView is given the wrapper, not
     * the inner adapter. Data changes must therefore be announced through
     * mLoadMoreWrapper.notifyDataSetChanged.
     */
    private void initRecyclerView() {
        viewHelper = new LoadViewHelper(loadLay);

        mAppointByHosAdapter = new AppointByHosAdapter();
        RecyclerViewUtil.initLinearV(baseContext, mRecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        // Retrying from the footer leaves pageNo unchanged, so the page that failed is requested
        // again rather than skipped.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                getHosData();
            }
        });

        mLoadMoreWrapper = new LoadMoreWrapper<>(mAppointByHosAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances before the request and is not rolled back on failure. canLoad
                // gates the advance, using the footer state set in GetHosDataTask.
                if (loadView.canLoad()) {
                    pageNo++;
                    getHosData();
                }
            }
        });
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        mAppointByHosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            // The clicked item is cast to PMSelectHospitalVo, so the adapter must hold that type.
            // It reaches DeptInHosActivity1 as an extra under the key PMSelectHospitalVo.
            @Override
            public void onItemViewClick(View view, ViewHolder holder, final Object o, int position, int vId) {
                Intent intent = new Intent();
                intent.setClass(AppointByHosActivity1.this, DeptInHosActivity1.class);
                intent.putExtra("PMSelectHospitalVo", (PMSelectHospitalVo) o);
                AppointByHosActivity1.this.startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        initActionBar();
        typeName = (TextView) findViewById(R.id.activity_appoint_by_hos_type_name);
        typeIcon = (ImageView) findViewById(R.id.activity_appoint_by_hos_type_icon);
        sxBtn = (LinearLayout) findViewById(R.id.activity_appoint_by_hos_sx_btn_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_appoint_by_hos_list);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        line_h = findViewById(R.id.line_h);
        layoutView = findViewById(R.id.layoutView);
    }

    private static final String loadingText = "Loading...";
    private PtrFrameLayout frame;

    /**
     * A pull starts onRefresh only when checkContentCanBePulledDown allows it. The extra UI
     * handler re-initialises the header text on reset, so the header animation starts from the
     * full text for the next pull.
     */
    public void initPtrFrameLayout() {
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);
            if (frame != null) {
                frame.addPtrUIHandler(new PtrUIHandler() {
                    @Override
                    public void onUIReset(PtrFrameLayout frame) {
                        header.initWithString(loadingText);
                    }

                    @Override
                    public void onUIRefreshPrepare(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshBegin(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshComplete(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

                    }
                });
                // The header is registered both as the header view and as a UI handler, so it
                // receives the pull position and refresh state that drive its animation.
                frame.setHeaderView(header);
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        onRefresh();
                    }
                });
            }
        }
        // Replaces the LoadViewHelper created in initRecyclerView and adds a click listener, so
        // tapping the error or empty view reloads the current pageNo.
        if (loadLay != null) {
            viewHelper = new LoadViewHelper(loadLay);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHosData();
                }
            });
        }
    }

    /**
     * Uses whatever pageNo currently holds; onRefresh and the load-more listener set it first.
     */
    private void getHosData() {
        new GetHosDataTask().execute();
    }

    public void refreshComplete() {
        if (frame != null)
            frame.refreshComplete();
    }

    //刷新了
    public void onRefresh() {
        pageNo = 1;
        getHosData();
    }

    /**
     * The empty-state view is shown both when the list has no hospitals and when the filter
     * options come back without data.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView textView = (TextView) view.findViewById(R.id.textViewMessage);
        textView.setText("暂无您所需的信息");
        return view;
    }

    /**
     * The highlighted option follows the current label in typeName: the nearest-first text
     * highlights that option, and any other text highlights the grade option. A choice updates the
     * label and refreshes only while the popup is still showing; a tap after dismissal changes
     * sortType alone.
     */
    public PopupWindow createSortPopWindow() {
        // 利用layoutInflater获得View
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_appoint_by_hos_sort_pop_layout, null);

        //获取view里对应的控件
        final TextView activity_appoint_by_hos_sort_pop_layout_yydj = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sort_pop_layout_yydj);
        final TextView activity_appoint_by_hos_sort_pop_layout_lwzj = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sort_pop_layout_lwzj);

        if ("离我最近".equals(typeName.getText().toString())) {
            activity_appoint_by_hos_sort_pop_layout_yydj.setTextColor(Color.parseColor("#333333"));
            activity_appoint_by_hos_sort_pop_layout_lwzj.setTextColor(Color.parseColor("#35b46f"));
        } else {
            activity_appoint_by_hos_sort_pop_layout_yydj.setTextColor(Color.parseColor("#35b46f"));
            activity_appoint_by_hos_sort_pop_layout_lwzj.setTextColor(Color.parseColor("#333333"));
        }

        // 设置其宽度和高度
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 点击外部区域可关闭
        popupWindow.setOutsideTouchable(true);
        // 控制其消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Restores the closed-state arrow and hides the overlay however the popup closes, whether
        // by choosing an option or by an outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeIcon.setImageResource(R.drawable.arrow_common_open);
                layoutView.setVisibility(View.GONE);
            }
        });

        activity_appoint_by_hos_sort_pop_layout_yydj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = "2";
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    typeName.setText("医院等级");
                    onRefresh();
                }
            }
        });

        activity_appoint_by_hos_sort_pop_layout_lwzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = "1";
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    typeName.setText("离我最近");
                    onRefresh();
                }
            }
        });
        return popupWindow;
    }

    /**
     * Builds and shows the filter drawer from the options in appiontHosType. Server keys become
     * labels through GRADE_KEY_HOS and TYPE_KEY_HOS. The grids toggle those labels in the
     * activity-level selection lists, which the adapters also read to mark the chosen cells. Reset
     * clears both lists; confirm dismisses the drawer and reloads from page 1.
     */
    public void createSxPopWindow(AppiontHosType appiontHosType) {
        View root = View.inflate(baseContext, R.layout.activity_appoint_by_hos_sx_pop_layout, null);
        MaxGridView activity_appoint_by_hos_sx_pop_layout_grade = (MaxGridView) root.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_grade);
        MaxGridView activity_appoint_by_hos_sx_pop_layout_type = (MaxGridView) root.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_type);

        TextView activity_appoint_by_hos_sx_pop_layout_reset_btn = (TextView) root.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_reset_btn);
        TextView activity_appoint_by_hos_sx_pop_layout_confirm_btn = (TextView) root.findViewById(R.id.activity_appoint_by_hos_sx_pop_layout_confirm_btn);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.heightPixels;
        int m_height = DensityUtil.dip2px(this, 320);
        // The constructor takes width before height. The popup is therefore 320dp wide, from
        // m_height, and as tall as the screen in pixels, from width.
        final PopupWindow popupWindow = new PopupWindow(root, m_height, width, true);
        // 点击外部区域可关闭
        popupWindow.setOutsideTouchable(true);
        // 控制其消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window is dimmed as soon as the popup is built, and the dismiss listener restores
        // full opacity, so every way of closing the popup undoes the dimming.
        setBackgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });


        final SxPopWindowGridAdapter gradeAdapter = new SxPopWindowGridAdapter(this);
        gradeAdapter.setSelectTextList(gradeSelectList);

        List<String> grades = appiontHosType.level;
        List<String> gradeDatas = new ArrayList<>();
        // A key whose label is already in the list is skipped, so server keys that share a label
        // give one cell. For example, keys a, b, a produce only the labels of a and b.
        if (grades != null && grades.size() > 0) {
            for (int i = 0; i < grades.size(); i++) {
                String str = SxPopWindowGridAdapter.GRADE_KEY_HOS.get(grades.get(i));
                if (!gradeDatas.contains(str)) {
                    gradeDatas.add(str);
                }
            }
        }
        gradeAdapter.setData(gradeDatas);

        activity_appoint_by_hos_sx_pop_layout_grade.setAdapter(gradeAdapter);
        activity_appoint_by_hos_sx_pop_layout_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = gradeAdapter.getData().get(position);
                // Toggles by label text, so a label chosen in an earlier popup shows as selected
                // again when the same label appears.
                if (gradeSelectList.contains(text)) {
                    gradeSelectList.remove(text);
                } else {
                    gradeSelectList.add(text);
                }
                gradeAdapter.notifyDataSetChanged();
            }
        });

        final SxPopWindowGridAdapter typeAdapter = new SxPopWindowGridAdapter(this);
        typeAdapter.setSelectTextList(typeSelectList);

        List<String> types = appiontHosType.classify;
        List<String> typeData = new ArrayList<>();
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                String str = SxPopWindowGridAdapter.TYPE_KEY_HOS.get(types.get(i));
                if (!typeData.contains(str)) {
                    typeData.add(str);
                }
            }
        }
        typeAdapter.setData(typeData);

        activity_appoint_by_hos_sx_pop_layout_type.setAdapter(typeAdapter);
        activity_appoint_by_hos_sx_pop_layout_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = typeAdapter.getData().get(position);
                if (typeSelectList.contains(text)) {
                    typeSelectList.remove(text);
                } else {
                    typeSelectList.add(text);
                }
                typeAdapter.notifyDataSetChanged();
            }
        });

        // Clears the selections without reloading; the list changes only after confirm or another
        // refresh.
        activity_appoint_by_hos_sx_pop_layout_reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeSelectList.clear();
                typeSelectList.clear();
                gradeAdapter.notifyDataSetChanged();
                typeAdapter.notifyDataSetChanged();
            }
        });

        activity_appoint_by_hos_sx_pop_layout_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    onRefresh();
                }
            }
        });

        // Placed at the right edge of the window's decor view rather than below a button.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    //设置屏幕透明度
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //透明度
        getWindow().setAttributes(lp);
    }

    //获取底部虚拟键高度
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    //获取医院分类数据
    private class GetHosTypeDataTask extends AsyncTask<Void, Void, ResultModel<AppiontHosType>> {

        /**
         * Runs off the main thread and only returns the raw result; all UI work waits for
         * onPostExecute. It sends a single parameter to the checkLevelAndClassify method to get
         * the available grades and types.
         */
        @Override
        protected ResultModel<AppiontHosType> doInBackground(Void... voids) {
            ArrayList<Object> params = new ArrayList<Object>(1);
            String orgCode = "";
            params.add(orgCode);
            ResultModel<AppiontHosType> resultModel = HttpApi.parserData(AppiontHosType.class,
                    "*.jsonRequest",
                    "hcn.serviceOpen",
                    "checkLevelAndClassify",
                    params);
            return resultModel;
        }

        /**
         * Closes the loading dialog from onPreExecute first, whatever the outcome. A statue of 1
         * with data opens the filter popup. A statue of 1 without data shows a toast and the empty
         * view, any other statue shows the error view, and a null result shows the error view plus
         * a toast.
         */
        @Override
        protected void onPostExecute(ResultModel<AppiontHosType> resultModel) {
            closeLoadingDialog();
            if (null != resultModel) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        createSxPopWindow(resultModel.data);
                    } else {
                        Toast.makeText(baseContext, "未获取到医院分类", Toast.LENGTH_SHORT).show();
                        showEmptyView(createView());
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }

    //获取医院列表数据
    private class GetHosDataTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        /**
         * Reads pageNo, sortType, the coordinates and both selection lists on the background
         * thread at the moment it runs. A change made while the task is queued or running may or
         * may not be included.
         */
        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            ArrayList<Object> params = new ArrayList<Object>();
            Map<String, Object> mapLoaction = new HashMap<String, Object>();
            mapLoaction.put("tenantId", "hcn.baoshihua");
            // The page number and page size are sent as strings, while the coordinates are sent as
            // numbers.
            mapLoaction.put("pageNo", pageNo + "");
            mapLoaction.put("serviceCode", "0101");
            mapLoaction.put("pageSize", pageSize + "");

            // Until this screen has a location fix, the last stored location is used.
            if (mLatitude == 0 && mLongitude == 0) {
                mLatitude = LocalDataUtil.getInstance().getlatitude();
                mLongitude = LocalDataUtil.getInstance().getlongitude();
            }

            mapLoaction.put("longitude", mLongitude);//经度
            mapLoaction.put("latitude", mLatitude);//纬度

            mapLoaction.put("sortType", sortType);//1 离我最近，2医院等级

            // Each selected label is mapped back to its server key and followed by a comma. Grade
            // keys k1 and k2 give "k1,k2," with a trailing comma, and no selection sends an empty
            // string.
            StringBuilder strLevel = new StringBuilder();
            if (gradeSelectList != null) {
                for (int i = 0; i < gradeSelectList.size(); i++) {
                    strLevel.append(SxPopWindowGridAdapter.GRADE_HOS_KEY.get(gradeSelectList.get(i)));
                    strLevel.append(",");
                }
            }
            StringBuilder strClassify = new StringBuilder();
            if (typeSelectList != null) {
                for (int i = 0; i < typeSelectList.size(); i++) {
                    strClassify.append(SxPopWindowGridAdapter.TYPE_HOS_KEY.get(typeSelectList.get(i)));
                    strClassify.append(",");
                }
            }
            mapLoaction.put("level", strLevel.toString());
            mapLoaction.put("nature", strClassify.toString());

            params.add(mapLoaction);
            ResultModel<List<PMSelectHospitalVo>> resultModel = HttpApi.parserArray(PMSelectHospitalVo.class,
                    "*.jsonRequest",
                    "hcn.serviceOpen",
                    "getOrgByServiceCodeByHasCode",
                    params);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> resultModel) {
            closeLoadingDialog();
            if (null != resultModel) {
                if (resultModel.statue == 1) {
                    // The pull-to-refresh indicator is stopped on success, on a non-1 statue and
                    // on a null result.
                    refreshComplete();
                    // A reply only counts as data when the list is non-null, non-empty and its
                    // first element is non-null. Anything else ends the load-more on later pages,
                    // and on page 1 clears the adapter and shows the empty view.
                    if (null != resultModel.list && resultModel.list.size() > 0 && null != resultModel.list.get(0)) {
                        viewHelper.restore();
                        // A page shorter than pageSize sets the footer to state 3, and a full page
                        // sets it to 1. For example, 7 items when pageSize is 10 gives 3. The
                        // wrapper's listener advances pageNo only while loadView.canLoad allows
                        // it.
                        loadView.setState(resultModel.list.size() < pageSize ? 3 : 1);
                        // Page 1 replaces the list, so results from a new sort or filter never mix
                        // with earlier ones; later pages append.
                        if (pageNo == 1) {
                            mAppointByHosAdapter.setDatas(resultModel.list);
                        } else {
                            mAppointByHosAdapter.addDatas(resultModel.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        loadView.setState(3);
                    } else {
                        // An empty first page clears the old rows before the empty view appears,
                        // so rows from the previous sort or filter are not left under it.
                        mAppointByHosAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Every request, each load-more page included, shows the loading dialog, and onPostExecute
         * closes it on every path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }
}
