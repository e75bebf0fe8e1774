/*
 * Shows a hospital's home screen for the HotHospitalVo passed in the launching intent. Separate
 * AsyncTasks fetch the hospital's details, its open services and, for a logged-in user, whether
 * that user has collected the hospital, and each writes its result into the views on the main
 * thread. onCreate binds the views, then wires the clicks, and only then starts the tasks, because
 * their results fill those views. The isCollected flag is shared state: GetCollectStateTask sets
 * it from the server, the collect button reads it to choose between a confirmed removal and a
 * direct add, and CollectTask picks its server method from it and flips it on success. An app bar
 * offset listener switches the toolbar and status bar between transparent and the primary color as
 * the header collapses.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalMapActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CreateViewUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalMainActivity extends XBaseActivity {
    private AppBarLayout mAppBarLayout;
    private LinearLineWrapLayout hosItemApp;
    private LinearLineWrapLayout hosOpenServiceApp;
    private TextView tv_grade_name, tv_type_name, tv_hos_name;
    private View toolbar1;
    private RelativeLayout rl_location;
    /**
     * Kept in fields so onDestroy can hand them to AsyncTaskUtil.cancelTask.
     */
    private GetHosDetailTask mGetHosDetailTask;
    private GetServiceTask mGetServiceTask;
    private HospitalDetailVo hospitalDetailVo;
    private TextView tv_location, tv_emergency_phone, tv_consult_phone, tv_hospital_fax, tv_hospital_url;
    private ExpandTextView ep_tv_traffic_route, ep_tv_hospital_introduce;
    private ImageView iv_bg, iv_back, ivshare;
    private TextView tv_collect, tv_hos_name_bottom, tv_serviceAll;
    private RelativeLayout rl_share;
    private TextView tv_yyphon;
    private CollectVo collectVo;
    private HotHospitalVo hotHospitalVo;
    private CollectTask collectTask;
    /**
     * True once the server reports that the logged-in user has collected this hospital. It starts
     * false, so a tap on the collect button before GetCollectStateTask returns sends a create
     * request.
     */
    public boolean isCollected = false;
    private GetCollectStateTask getCollectStateTask;
    /**
     * drawableL is the not-collected icon and drawableLed the collected one. Both get their bounds
     * in onCreate because setCompoundDrawables only draws drawables whose bounds are already set.
     */
    private Drawable drawableL, drawableLed;
    /**
     * The full service list from GetServiceTask. The screen shows at most four entries, but
     * AllServiceActivity receives the whole list.
     */
    private List<HosServiceVo> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_main);
        // Turns off system-window fitting and makes the status bar transparent, so the header
        // image can extend under the status bar until the app bar collapses.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // Every task reads hotHospitalVo.orgId, so the launching intent must carry a HotHospitalVo
        // under "vo".
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        drawableL = getResources().getDrawable(R.drawable.icon_mine_save1);
        drawableLed = getResources().getDrawable(R.drawable.icon_mine_save2);
        // Uses each icon's minimum size as its bounds, as setCompoundDrawables requires.
        drawableL.setBounds(0, 0, drawableL.getMinimumWidth(), drawableL.getMinimumHeight());
        drawableLed.setBounds(0, 0, drawableLed.getMinimumWidth(), drawableLed.getMinimumHeight());
        // initView must run before findView, because findView attaches the back listener to
        // iv_back, which initView looks up.
        initView();
        findView();
        setClick();
        // The requests start in parallel and may finish in any order. The loading dialog
        // opened by GetHosDetailTask is closed on detail failure, on any GetServiceTask result, or
        // on a failed collect-state lookup. A successful detail result leaves it to those other
        // paths.
        mGetHosDetailTask = new GetHosDetailTask();
        mGetHosDetailTask.execute();
        // The collect state belongs to a user, so it is only queried when someone is logged in;
        // handleUserData queries it once a login started from this screen succeeds.
        if (AppApplication.loginUserVo != null) {
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
        mGetServiceTask = new GetServiceTask();
        mGetServiceTask.execute();
        // This sets the starting icon. A task's onPostExecute cannot run before onCreate returns,
        // so a collect-state result always replaces this icon rather than being replaced by it.
        tv_collect.setCompoundDrawables(
                getResources().getDrawable(R.drawable.news_collect),
                null, null, null);
    }


    private void setClick() {
        EffectUtil.addClickEffect(tv_collect);
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visitor is sent to log in (isLogin), and this tap then does nothing more.
                if (!isLogin(null)) {
                    return;
                }
                // Removing a collect goes through a confirmation dialog, and the task is created
                // only when the user confirms. Adding a collect runs right away.
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医院吗?", "取消收藏", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each run uses a new CollectTask because an AsyncTask instance can be
                            // executed only once.
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, null);
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }

            }
        });
        EffectUtil.addClickEffect(rl_share);
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePlatform();
            }
        });

        EffectUtil.addClickEffect(tv_serviceAll);
        tv_serviceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, AllServiceActivity.class);
                // dataList is still null if the service list has not loaded or came back empty.
                intent.putExtra("list", (Serializable) dataList);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds four fixed entries to hosItemApp, each a quarter of the screen width; at 1080 px, each
     * item is 270 px. It runs only after a detail result succeeds, so the passed hotHospitalVo
     * already holds the navigatorField and fileId copied from the details.
     */
    private void createViewAppItem() {
        int width = AppApplication.getWidthPixels();
        int itemWidth = width / 4;
        hosItemApp.addView(CreateViewUtil.createAppView(this, "科室介绍", R.drawable.icon_yyzy_ksjs, itemWidth, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, HosDepartActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));

        hosItemApp.addView(CreateViewUtil.createAppView(this, "专家介绍", R.drawable.icon_yyzy_zjjs, itemWidth, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, DoctorIntroduceActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));

        hosItemApp.addView(CreateViewUtil.createAppView(this, "就诊指南", R.drawable.icon_yyzy_jzzn, itemWidth, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, ClinicGuideAcitivty.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));


        hosItemApp.addView(CreateViewUtil.createAppView(this, "院内导航", R.drawable.icon_yyzy_yndh, itemWidth, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, HospitalNavigationActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));
    }


    @Override
    public void findView() {
        // Depends on iv_back, which initView has already looked up.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalMainActivity.this.finish();
            }
        });
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tv_grade_name = (TextView) findViewById(R.id.tv_grade_name);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        toolbar1 = findViewById(R.id.toolbar1);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_hos_name_bottom = (TextView) findViewById(R.id.tv_hos_name_bottom);
        // The offset i is 0 when the bar is fully expanded. It goes negative as the bar collapses,
        // down to minus getTotalScrollRange.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 根据垂直偏移量切换toolbar背景色和标题显示
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                if (i == 0) { // 设置收缩展开toolbar背景色

                    toolbar1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tv_hos_name.setVisibility(View.GONE);
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    toolbar1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    StatusBarUtil.setStatusBarColor(HospitalMainActivity.this,getResources().getColor(R.color.colorPrimary));
                    tv_hos_name.setVisibility(View.VISIBLE);
                } else {
                    // 255 minus the distance scrolled. With a scroll range of 400, an offset of
                    // -100 gives 155, which keeps everything transparent. An offset of -300 gives
                    // -45, which turns the toolbar primary and shows the title but leaves the
                    // status bar color as it was. Only a scroll range above 255 can reach the
                    // negative case.
                    int alpha = 255 - Math.abs(i);
                    if (alpha < 0) {
                        Log.e("alpha", alpha + "");
                        toolbar1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        tv_hos_name.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Partly collapsed within 255 px: the toolbar and status bar return to
                    // transparent and the toolbar title is hidden.
                    StatusBarUtil.setStatusBarColor(HospitalMainActivity.this,getResources().getColor(R.color.transparent));
                    toolbar1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tv_hos_name.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        hosItemApp = (LinearLineWrapLayout) findViewById(R.id.hosItemApp);
        hosOpenServiceApp = (LinearLineWrapLayout) findViewById(R.id.hosOpenServiceApp);
        tv_yyphon = (TextView) findViewById(R.id.textView_yyphone);
        tv_location = (TextView) findViewById(R.id.tv_location);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        tv_emergency_phone = (TextView) findViewById(R.id.tv_emergency_phone);
        tv_consult_phone = (TextView) findViewById(R.id.tv_consult_phone);
        tv_hospital_fax = (TextView) findViewById(R.id.tv_hospital_fax);
        tv_hospital_url = (TextView) findViewById(R.id.tv_hospital_url);
        ep_tv_traffic_route = (ExpandTextView) findViewById(R.id.ep_tv_traffic_route);
        ep_tv_hospital_introduce = (ExpandTextView) findViewById(R.id.ep_tv_hospital_introduce);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        ivshare = (ImageView) findViewById(R.id.ivshare);
        tv_serviceAll = (TextView) findViewById(R.id.tv_serviceAll);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);

    }

    /**
     * 设置头部控件
     *
     * @param data
     */
    private void setHeadView(final HospitalDetailVo data) {
        // The same full name goes to the collapsed toolbar title and to the header text. Each
        // value passes through StringUtil.notNull, and the two descriptions pass a fallback text
        // for the case with no value.
        tv_hos_name.setText(StringUtil.notNull(data.fullName));
        tv_hos_name_bottom.setText(StringUtil.notNull(data.fullName));
        // The header image URL is a fixed upload path with avatarField appended, and pic_default
        // is given to BitmapUtil as the default image.
        String url = "http://hospital-portal.example/hcn-web/upload/" + data.avatarField;
        BitmapUtil.showNetWorkImage(this, iv_bg, url, R.drawable.pic_default);
        // The grade label is not stored as text; getHosLevelTxt derives it from the numeric level
        // field.
        tv_grade_name.setText(StringUtil.notNull(data.getHosLevelTxt((data.level))));
        tv_location.setText(StringUtil.notNull(data.address));
        tv_yyphon.setText(StringUtil.notNull(data.regPhone));
        tv_emergency_phone.setText(StringUtil.notNull(data.emergencyNo));
        tv_consult_phone.setText(StringUtil.notNull(data.consultNo));
        tv_hospital_fax.setText(StringUtil.notNull(data.fax));
        tv_hospital_url.setText(StringUtil.notNull(data.homepage));
        ep_tv_hospital_introduce.setText(StringUtil.notNull(data.description, "暂无"));
        ep_tv_traffic_route.setText(StringUtil.notNull(data.trafficDesc, "暂无"));
        // The location click listener is attached only here, once the details have arrived. It
        // passes the whole HospitalDetailVo to the map screen.
        rl_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, HospitalMapActivity.class);
                intent.putExtra("vo", data);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows at most four service entries, each a quarter of the screen width.
     */
    private void setOpenServiceView(List<HosServiceVo> data) {
        final int width = AppApplication.getWidthPixels();
        int itemWidth = width / 4;
        // For example, 6 entries show the "all" link and the first 4; 4 entries show all 4, with
        // no link.
        if (data.size() > 4) {
            tv_serviceAll.setVisibility(View.VISIBLE);
        } else {
            tv_serviceAll.setVisibility(View.GONE);
        }
        // Caps the loop at four; a list of 2 entries gives 2 items, and a list of 9 gives 4.
        int count = data.size() > 4 ? 4 : data.size();
        for (int i = 0; i < count; i++) {
            final HosServiceVo item = data.get(i);
            // Each entry's icon comes from item.drawableId(), and a tap is delegated to
            // item.startActivityByCode with the hospital, so which screen opens is decided by the
            // service item.
            hosOpenServiceApp.addView(CreateViewUtil.createAppView(this, item.serviceName, item.drawableId(), itemWidth, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.startActivityByCode(hotHospitalVo);
                }
            }));
        }

    }

    /**
     * 获取医院详情
     */
    class GetHosDetailTask extends AsyncTask<Void, Void, ResultModel<HospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HospitalDetailVo> doInBackground(Void... params) {
            // The request takes a single argument, the hospital's orgId, and HttpApi.parserData
            // maps the response data onto HospitalDetailVo.
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            return HttpApi.parserData(HospitalDetailVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalDetailVo> resultModel) {
            super.onPostExecute(resultModel);
            // A statue of 1 counts as success. Any other value shows the result model's own
            // message through showToast.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    // navigatorField and fileId are copied into hotHospitalVo before the entries
                    // are built. The detail entries, the service items and the all-services screen
                    // all receive hotHospitalVo, so they get these values too.
                    hotHospitalVo.navigatorField = resultModel.data.navigatorField;
                    hotHospitalVo.fileId = resultModel.data.fileId;
                    hospitalDetailVo = resultModel.data;
                    createViewAppItem();
                    setHeadView(resultModel.data);
                } else {
                    closeLoadingDialog();
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(baseContext, "暂无医院详情", 0).show();
                }
            } else {
                closeLoadingDialog();
                resultModel.showToast(baseContext);
            }
        }
    }


    /**
     * 获取开放服务
     */
    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            // parserArray is used here instead of parserData, so the services arrive in
            // resultModel.list as a list of HosServiceVo.
            return HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgServiceList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> resultModel) {
            super.onPostExecute(resultModel);
            // The dialog is closed before the status check, so it closes on success, on failure
            // and on an empty list alike.
            closeLoadingDialog();
            if (resultModel.statue == 1) {
                // An empty or null list leaves dataList null, adds no entries and leaves
                // tv_serviceAll with whatever visibility the layout gave it.
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    dataList = resultModel.list;
                    setOpenServiceView(resultModel.list);
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }

    }


    /**
     * 收藏/取消收藏
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Reads the logged-in user's id. The click handler only starts this task after isLogin
            // succeeds.
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotHospitalVo.orgId);
            // The first three values match the lookup in GetCollectStateTask, so create and remove
            // address the same record that the state query reads. The three empty strings follow.
            list.add("021");
            list.add("");
            list.add("");
            list.add("");
            // isCollected is read on the background thread when the task runs, so the value at
            // execution time decides between removal and creation.
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", list);
            }
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    // The local flag is flipped instead of querying the state again, and any
                    // non-null data counts as a completed change. The icon and toast then follow
                    // the new value.
                    isCollected = !isCollected;
                    if (isCollected) {
                        tv_collect.setCompoundDrawables(drawableLed, null, null, null);
                        Toast.makeText(baseContext, "收藏成功", 0).show();
                    } else {
                        tv_collect.setCompoundDrawables(drawableL, null, null, null);
                        Toast.makeText(baseContext, "已取消收藏", 0).show();
                    }
                    // Broadcasts only when the launching intent set isFromCollect. The broadcast
                    // uses action action_collec_refresh with key1 set to 1, so a receiver
                    // registered for that action can react to the change.
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        intent.putExtra("key1", 1);
                        sendBroadcast(intent);
                    }
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }

    }

    /**
     * 获取收藏详情
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotHospitalVo.orgId);
            list.add("021");
            // Asks for the user's collect record for this hospital. A record in the response means
            // the hospital is collected, and an empty data field means it is not.
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    // The returned record is stored in collectVo, and the icon switches to the
                    // collected drawable.
                    collectVo = resultModel.data;
                    isCollected = true;
                    tv_collect.setCompoundDrawables(drawableLed, null, null, null);
                } else {
                    isCollected = false;
                    tv_collect.setCompoundDrawables(drawableL, null, null, null);
                }
            } else {
                // On failure the server's message is shown and the loading dialog is closed, which
                // covers the case where the detail request succeeded and left the dialog open.
                resultModel.showToast(baseContext);
                closeLoadingDialog();
            }
        }

    }


    @Override
    public void handleUserData() {
        // Creates a new task each time because an AsyncTask instance runs only once. The task
        // needs AppApplication.loginUserVo to be set when it runs.
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail and service tasks started in onCreate when the activity is destroyed.
        AsyncTaskUtil.cancelTask(mGetServiceTask);
        AsyncTaskUtil.cancelTask(mGetHosDetailTask);
    }
}
