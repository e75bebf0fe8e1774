/*
 * Shows the organisations and departments that match a standard department id, sorted by the
 * server with the device's coordinates when they are known, and lets the user narrow them by
 * organisation name in a popup. onCreate reads the intent extras and calls checkGps, which either
 * asks for location first or goes straight to GetPackageInfoTask. That task fills the
 * single-select list, records each full name with its orgId in mapid, and wires tv_choose to open
 * the filter popup. Confirming the popup maps the checked names through mapid into listid, joins
 * them into suitableObject, and runs GetPackageInfoTask2, which repeats the same request with
 * those orgIds. The tasks and the UI share listid, mapid, mCheckedTagList and the coordinate
 * fields.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PopupWindowCompats;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.WindowUtils;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses baseContext, baseActivity, showDialog, showToast, the loading, empty and error views and
 * refreshComplete, none of which are declared in this class, so they come from
 * BaseRecyclerViewActivity or above it.
 */
public class ZndzActivity extends BaseRecyclerViewActivity {
    public ImageView ivback;
    /**
     * Rows hold ZndzListVo items whose isCheck flag is used as a single selection, with at most
     * one row checked at a time.
     */
    private NewZndzVoAdapter mNewZndzVoAdapter;
    private TeamModel teamModel;
    private String mpiId;
    private TextView tv_choose;
    /**
     * Names currently ticked in the filter popup. getChooseItem fills it while building tags and
     * on each toggle, confirm reads it and then clears it, and cancel clears it.
     */
    ArrayList<String> mCheckedTagList = new ArrayList<>();
    /**
     * Comma-joined names from the last confirmed filter, for example "A,B". Empty means no filter,
     * and the value is passed back to the next popup so those names open already ticked.
     */
    private String suitableObject = "";
    public ImageView iv_arrow_service;
    private RecyclerView recyclerView_service;
    /**
     * Sent twice per request, as both stardardDeptId and stardardDeptCode.
     */
    private String cid;
    private MySerBagAdapter mySerBagAdapter;
    private GetPackageInfoTask getPackageInfoTask;
    private GetPackageInfoTask2 getPackageInfoTask2;
    /**
     * orgIds looked up in mapid for the last confirmed names, in ticked order. Confirm replaces
     * the list object instead of clearing it, so a running task keeps reading a list that is not
     * changed afterwards.
     */
    public List listid = new ArrayList();
    /**
     * Both coordinates stay null until the position callback sets them together, so they are
     * either both null or both set.
     */
    private String mLongitude;
    private String mLatitude;
    /**
     * Request code that onActivityResult uses to recognise the return from the system location
     * settings.
     */
    private final int GPS_SETTING = 1;
    /**
     * Maps full name to orgId. Each successful response adds names or overwrites existing ones,
     * and nothing removes them.
     */
    public Map mapid = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zndz);
        // checkGps can start GetPackageInfoTask before findView creates mNewZndzVoAdapter. This
        // still works because AsyncTask posts onPostExecute to the main thread, which cannot run
        // it until onCreate has returned.
        checkGps();
        teamModel = (TeamModel) getIntent().getSerializableExtra("key1");
        mpiId = getIntent().getStringExtra("f55af53909274633a3f6abb35a2cd714");
        cid = getIntent().getStringExtra("id");

        // findView must run before dataview, because dataview attaches its listener to the ivback
        // that findView looks up.
        findView();
        dataview();
        initRecyclerSerBag();
    }
    @Override
    public void findView() {
        ivback = findViewById(R.id.ivback);
        tv_choose = findViewById(R.id.tv_choose);
        recyclerView_service = findViewById(R.id.recyclerView_service);
        mNewZndzVoAdapter = new NewZndzVoAdapter();
        mNewZndzVoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int type, int parDataPosition) {
                // Tapping a checked row unchecks it and leaves no row selected. Tapping an
                // unchecked row first clears every row and then checks the tapped one.
                ZndzListVo zndzListVo = (ZndzListVo) object;
                zndzListVo.isCheck = !zndzListVo.isCheck;
                if (zndzListVo.isCheck) {
                    //只能选择一个	拿 isCheck 做单选使用
                    for (ZndzListVo vo : mNewZndzVoAdapter.getDatas()) {
                        vo.isCheck = false;
                    }

                    // The loop above also cleared this row, so it is set again here.
                    zndzListVo.isCheck = true;
                }
                // A full refresh is used because any row may have changed state, not only the
                // tapped one.
                mNewZndzVoAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp10, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mNewZndzVoAdapter);
        mNewZndzVoAdapter.setItemData(teamModel, baseContext);

        iv_arrow_service = findViewById(R.id.iv_arrow_service);
    }

    public void checkGps() {
        // On API 23 and above with GPS off, a dialog is shown. Its confirm button opens the
        // location settings for a result, and the flow continues in onActivityResult.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "示例应用申请以下权限:\n " +
                    "获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开定位服务设置
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            PositionUtil positionUtil = new PositionUtil(baseContext);
            positionUtil.setCallback(new PositionUtil.positionCallback() {

                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    System.out.println("经纬度(" + latitude + "，" + longitude + "）");
                    // The coordinates are stored in SessionData as strings and also kept in fields
                    // for the request map.
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
                    mLatitude = String.valueOf(latitude);
                    mLongitude = String.valueOf(longitude);

                }

                @Override
                public void getAddress(Address address) {
                    // The fetch starts from getAddress, not from the coordinate callback, so the
                    // fields hold values only if getLatitudeAndLLongitude ran first. It is posted
                    // to the main thread because onPreExecute runs on the calling thread and shows
                    // a dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getPackageInfoTask = new GetPackageInfoTask();
                            getPackageInfoTask.execute();
                        }
                    });
                }

                @Override
                public void getPoi(List<Poi> poiList) {
                }
            });

            positionUtil.getPosition();
        } else {
            // Without permission both coordinates remain null, so the request sends null longitude
            // and latitude.
            showToast("请授权app定位功能权限");
            getPackageInfoTask = new GetPackageInfoTask();
            getPackageInfoTask.execute();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, only whether GPS is now on. checkGps is called again only in
        // that case, so its settings dialog cannot reopen from here.
        if (requestCode == GPS_SETTING) {
            if (AppUtil.isGpsEnabled()) {
                checkGps();
            } else {
                getPackageInfoTask = new GetPackageInfoTask();
                getPackageInfoTask.execute();
            }
        }
    }

    private void dataview() {

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call replaces the previous listener. The same list object is passed every time, so the
     * current listener sees every name added to it, even names added after it was set.
     */
    private void setClick(final List list) {
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list == null) {
                    return;
                }
                showChoosePopupWindow(v, list, suitableObject);
            }
        });
    }

    /**
     * Both the check icon and mainView report clicks to this handler, but only a click whose view
     * id is mainView opens the detail screen, with the bean passed under "service".
     */
    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int type, int parDataPosition) {
                ServicePackageBean bean = (ServicePackageBean) object;

                if (view.getId() == R.id.mainView) {
                    Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                    intent.putExtra("service", bean);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
    }

    private void showChoosePopupWindow(View view, List<String> list, String yes) {
        View popupView = getLayoutInflater().inflate(R.layout.view_pop_choose_recyclerview, null);
        popupView.findViewById(R.id.mainView);
        final NewFlowLayout flowLayout =  popupView.findViewById(R.id.flowLayout);
        final TextView tv_cancel =  popupView.findViewById(R.id.tv_cancel);
        final TextView tv_confirm =  popupView.findViewById(R.id.tv_confirm);
        flowLayout.removeAllViews();

        // Each getChooseItem call adds the names found in yes to mCheckedTagList, so after this
        // loop the list already holds the previous confirmed selection.
        for (int i = 0; i < list.size(); i++) {
            flowLayout.addView(getChooseItem(flowLayout, list.get(i), yes));
        }
        // A full-screen, focusable window. The background is dimmed to 0.7 while it is open, and
        // the dismiss listener restores it to 1 and sets the arrow back to open.
        final PopupWindow popChoose = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置动画
        popChoose.setAnimationStyle(android.R.style.Animation_Dialog);
        // 设置点击外部取消
        popChoose.setOutsideTouchable(true);
        popChoose.setFocusable(true);
        WindowUtils.setBgAlpha(baseActivity, 0.7f);
        // 设置pop透明效果
        popChoose.setBackgroundDrawable(new ColorDrawable(0x0000));
        // 设置pop关闭监听，用于改变背景透明度
        popChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_service.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves suitableObject and listid unchanged, so the filter confirmed
                // earlier stays in force.
                mCheckedTagList.clear();
                tv_choose.setText(tv_choose.getText());
                popChoose.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the joined names and the ids in ticked order. For example, ticked
                // ["A","B"] with mapid {A:1, B:2} gives "A,B" and [1, 2]. A name missing from
                // mapid adds null. The branch only avoids a trailing comma.
                StringBuffer sBuffer = new StringBuffer();
                listid = new ArrayList();
                for (int i = 0; i < mCheckedTagList.size(); i++) {
                    if (i == mCheckedTagList.size() - 1) {
                        sBuffer.append(mCheckedTagList.get(i));
                        listid.add(mapid.get(mCheckedTagList.get(i)));//list_id添加
                    } else {
                        sBuffer.append(mCheckedTagList.get(i)).append(",");
                        listid.add(mapid.get(mCheckedTagList.get(i)));//list_id添加
                    }
                }
                suitableObject = sBuffer.toString();
                // The task is started before mCheckedTagList is cleared. This is safe because
                // doInBackground reads listid, which was built above.
                getPackageInfoTask2 = new GetPackageInfoTask2();
                getPackageInfoTask2.execute();

                mCheckedTagList.clear();

                // If nothing was ticked, suitableObject is empty and the label shows "全部".
                // Otherwise it shows "筛选".
                if (StringUtil.isEmpty(suitableObject)) {
                    tv_choose.setText("全部");
                } else {
                    tv_choose.setText("筛选");
                }
                popChoose.dismiss();
            }

        });
        // Opening the popup resets the label and turns the arrow to closed. The dismiss listener
        // later turns the arrow back.
        tv_choose.setText("全部");
        tv_choose.setAlpha(1.0f);
        iv_arrow_service.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popChoose, view);
    }

    /**
     * Builds a read-only tag for a suitable-group label. The "•••" overflow marker gets a white
     * background so it stands apart from the real tags.
     */
    public View getItem(NewFlowLayout flowLayout, String item) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowLayout, false);
        final TextView tv_name = (TextView) tagView.getTagView();
        if (item.equals("•••")) {
            tagView.setBackgroundResource(R.color.white);
        }
        tv_name.setText(item);
        return tagView;
    }

    public View getChooseItem(NewFlowLayout flowLayout, String item, String yes) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_choose_service_text, flowLayout, false);
        final TextView tv_name = tagView.getTagView().findViewById(R.id.tv_name);
        final Drawable right = getResources().getDrawable(R.drawable.icon_yygh_close);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // from its minimum size.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        tv_name.setText(item);
        // The match compares whole names taken from the comma-joined string.
        if (!StringUtil.isEmpty(yes) && Arrays.asList(yes.split(",")).contains(item)) {
            mCheckedTagList.add(item);
            tagView.setChecked(true);
            tv_name.setCompoundDrawables(null, null, right, null);
            tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
            tv_name.setTextColor(Color.parseColor("#35b46f"));
        } else {
            // Tags that are not preselected remove their name, so mCheckedTagList holds only
            // checked names.
            mCheckedTagList.remove(item);
            tagView.setChecked(false);
            tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setTextColor(Color.parseColor("#666666"));
        }
        tagView.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView tagView, boolean isChecked) {
                // Checked tags get the close icon, the selected background and green text
                // (#35b46f). Unchecking removes one occurrence of the name and restores grey
                // (#666666).
                if (isChecked) {
                    mCheckedTagList.add(item);
                    tv_name.setCompoundDrawables(null, null, right, null);
                    tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
                    tv_name.setTextColor(Color.parseColor("#35b46f"));
                } else {
                    mCheckedTagList.remove(item);
                    tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
                    tv_name.setCompoundDrawables(null, null, null, null);
                    tv_name.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        return tagView;
    }

    /**
     * Always reports data to the base class. The empty state is shown only through the explicit
     * showEmptyView call.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Base refresh hook. Nothing reloads here, because data arrives only through the two tasks.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Sends the same request as GetPackageInfoTask and runs after the filter is confirmed. It
     * differs in that it does not rewire tv_choose and it shows its own failure toast.
     */
    private class GetPackageInfoTask2 extends AsyncTask<String, Void, ResultModel<List<ZndzListVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ZndzListVo>> doInBackground(String... strings) {
            // Runs off the main thread and reads listid, cid and the coordinate fields, which the
            // UI thread also writes.
            List<Object> param = new ArrayList<>();
            Map<String, Object> dataMap = new HashMap<>();
            // An empty listid sends the orgIds key with an explicit null value rather than an
            // empty list.
            if (listid.size() > 0) {
                dataMap.put("orgIds", listid);
            } else {
                dataMap.put("orgIds", null);
            }
            dataMap.put("stardardDeptId", cid);
            dataMap.put("stardardDeptCode", cid);
            if (mLongitude == null && mLatitude == null) {
                dataMap.put("longitude", null);
                dataMap.put("latitude", null);
            } else {
                dataMap.put("longitude", mLongitude);
                dataMap.put("latitude", mLatitude);
            }
            param.add(dataMap);
            // The request body is a list with the single map, sent to getOrgAndDeptByStandardDept
            // on hcn.department. Responses are parsed into ZndzListVo objects.
            return HttpApi.parserArray(ZndzListVo.class, "*.jsonRequest",
                    "hcn.department",
                    "getOrgAndDeptByStandardDept", param);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ZndzListVo>> serviceBagResultModel) {
            super.onPostExecute(serviceBagResultModel);
            closeLoadingDialog();
            refreshComplete();//刷新数据
            // A statue of 1 marks success. The result itself is used without a null check.
            if (serviceBagResultModel.statue == 1) {
                List<String> markName = new ArrayList<>();

                // The null check sits in the loop condition, so a null list skips the loop without
                // failing.
                for (int i = 0; serviceBagResultModel.list != null && i < serviceBagResultModel.list.size(); i++) {
                    markName.add(serviceBagResultModel.list.get(i).getFullName()); //筛选标签名称
                    mapid.put(serviceBagResultModel.list.get(i).getFullName(), serviceBagResultModel.list.get(i).getOrgId()); //根据标签名称添加id
                }

                List<ZndzListVo> list = new ArrayList<>();

                if (serviceBagResultModel.list != null) {
                    for (int i = 0; i < serviceBagResultModel.list.size(); i++) {
                        ZndzListVo element = serviceBagResultModel.list.get(i);
                        list.add(element);
                        if (element.deptBeans != null) {
                            element.deptBeans.size();
                        }
                    }

                    if (list.size() > 0) {
                        // The first row starts checked, so the single-select list opens with one
                        // choice already made.
                        list.get(0).isCheck = true;
                    }
                    mNewZndzVoAdapter.setDatas(list);
                } else {
                    // Only a null list shows the empty view. An empty but non-null list gives an
                    // adapter with no rows.
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first load. It is the only place that calls setClick, so tv_choose does nothing until
     * this task succeeds with at least one item.
     */
    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<List<ZndzListVo>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ZndzListVo>> doInBackground(String... strings) {
            List<Object> param = new ArrayList<>();
            Map<String, Object> dataMap = new HashMap<>();
            if (listid.size() > 0) {
                dataMap.put("orgIds", listid);
            } else {
                dataMap.put("orgIds", null);
            }
            dataMap.put("stardardDeptId", cid);
            dataMap.put("stardardDeptCode", cid);
            if (mLongitude == null && mLatitude == null) {
                dataMap.put("longitude", null);
                dataMap.put("latitude", null);
            } else {
                dataMap.put("longitude", mLongitude);
                dataMap.put("latitude", mLatitude);
            }
            param.add(dataMap);
            return HttpApi.parserArray(ZndzListVo.class, "*.jsonRequest",
                    "hcn.department",
                    "getOrgAndDeptByStandardDept", param);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ZndzListVo>> serviceBagResultModel) {
            super.onPostExecute(serviceBagResultModel);
            closeLoadingDialog();
            refreshComplete();//刷新数据
            // On success every name is added to mapid, so a later confirm can map ticked names to
            // orgIds.
            if (serviceBagResultModel.statue == 1) {
                List<String> markName = new ArrayList<>();

                for (int i = 0; serviceBagResultModel.list != null && i < serviceBagResultModel.list.size(); i++) {
                    markName.add(serviceBagResultModel.list.get(i).getFullName()); //筛选标签名称
                    mapid.put(serviceBagResultModel.list.get(i).getFullName(), serviceBagResultModel.list.get(i).getOrgId()); //根据标签名称添加id
                    // Runs once per item with the same markName object, so the last listener holds
                    // the full name list.
                    setClick(markName);//  设置筛选标签
                }

                List<ZndzListVo> list = new ArrayList<>();

                if (serviceBagResultModel.list != null) {
                    for (int i = 0; i < serviceBagResultModel.list.size(); i++) {
                        ZndzListVo element = serviceBagResultModel.list.get(i);
                        list.add(element);
                        if (element.deptBeans != null) {
                            element.deptBeans.size();
                        }
                    }

                    if (list.size() > 0) {
                        // The same first-row preselection as the filtered load.
                        list.get(0).isCheck = true;
                    }
                    mNewZndzVoAdapter.setDatas(list);
                } else {
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "无对应的机构科室信息", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //选择服务加载适配器
    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        /**
         * Starts with no data. Rows render only after data is set on the adapter.
         */
        public MySerBagAdapter() {
            super(R.layout.item_new_service_bag_new, null);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
            final ImageView ivCheck = viewHolder.getView(R.id.iv_check);
            TextView tvName = viewHolder.getView(R.id.tv_name);
            TextView tv_desc = viewHolder.getView(R.id.tv_desc);
            final TextView tvMoney = viewHolder.getView(R.id.tv_money);
            TextView tvPrice = viewHolder.getView(R.id.tv_price);
            final TextView tv_discount_price = viewHolder.getView(R.id.tv_discount_price);
            NewFlowLayout flowLayout = viewHolder.getView(R.id.flowlayout);
            RelativeLayout mainView = viewHolder.getView(R.id.mainView);
            // Whole amounts are shown without decimals, for example 30.0 becomes "¥ 30". Other
            // amounts go through NumUtil.numberFormatString. tvPrice shows discountPrice, while
            // tvMoney and tv_discount_price both show price.
            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tvPrice.setText("¥ " + new Double(item.discountPrice).intValue());
            } else {
                tvPrice.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }

            if (NumUtil.isIntegerForDouble(item.price)) {
                tvMoney.setText("¥ " + new Double(item.price).intValue());
                tv_discount_price.setText("¥ " + new Double(item.price).intValue());

            } else {
                tvMoney.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }
            // Puts a strike-through on the original price shown next to the discounted one.
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//当前设置删除线

            tvName.setText(StringUtil.notNull(item.getSpPackName()));
            ivCheck.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);

            // isclick chooses between the discounted price pair with the check icon and the plain
            // price alone.
            if (item.isclick) {
                ivCheck.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
                tvMoney.setVisibility(View.INVISIBLE);
            } else {
                ivCheck.setVisibility(View.INVISIBLE);
                tvPrice.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tvMoney.setVisibility(View.VISIBLE);
            }
            ivCheck.setVisibility(View.INVISIBLE);


            // Tags are limited to one line and cleared first because ViewHolders are reused.
            flowLayout.setMaxLine(1);
            flowLayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                String[] array = item.getSuitableObject().split(",");
                // Three or more entries show the first two labels followed by "•••". For example,
                // "a,b,c,d" gives two labels and the marker, and exactly three entries give the
                // same. Fewer than three show every label. Each entry is mapped through
                // DictionariesUtil.getServicePackagePerson2Text.
                if (array.length >= 3) {
                    for (int i = 0; i < array.length; i++) {
                        if (i == 2) {
                            flowLayout.addView(getItem(flowLayout, "•••"));//适用人群的●●●
                            break;
                        }
                        flowLayout.addView(getItem(flowLayout, DictionariesUtil.getServicePackagePerson2Text(array[i])));
                    }
                } else {
                    for (int i = 0; i < array.length; i++) {
                        flowLayout.addView(getItem(flowLayout, DictionariesUtil.getServicePackagePerson2Text(array[i])));
                    }
                }
            }

            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both clicks forward the item, with position passed as both type and
                    // parDataPosition. The activity's handler tells them apart by view id.
                    mOnItemClickListener.onItemViewClick(view, viewHolder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemViewClick(view, viewHolder, item, position, position);
                }
            });
        }

        /**
         * Returns the checked beans in list order. It returns null when there is no data at all,
         * and an empty list when there is data but nothing is checked.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> allData = getDatas();
            if (allData == null || allData.isEmpty()) {
                return null;
            }
            ArrayList<ServicePackageBean> servicePackageBeens = new ArrayList<>();
            double TotalMoney = 0;
            double TotalOldMoney = 0;
            for (ServicePackageBean servicePackageBean : allData) {
                if (servicePackageBean.isCheck()) {
                    servicePackageBeens.add(servicePackageBean);
                    TotalMoney += servicePackageBean.price;
                    TotalOldMoney += servicePackageBean.discountPrice;
                }
            }

            return servicePackageBeens;
        }
    }

}
