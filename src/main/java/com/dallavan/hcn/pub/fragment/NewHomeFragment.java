/*
 * Builds the home screen: a banner pager shown at once from the locally cached home banner list
 * and then refreshed by GetBannerTask, plus a grid of fixed service tiles. GetBannerTask fetches
 * the home and startup banner lists in one background pass, caches both, redraws the pager and
 * saves the first startup banner's image to disk. Each tile tap passes a login check and then goes
 * to HosServiceVo.startActivityByCode with the most recently visited hospital. For two service
 * codes with no visited hospital, the tap is parked in pendingService and replayed from
 * onActivityResult once a hospital has been picked. The scan icon goes through a camera permission
 * request before CaptureActivity opens.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.HomeBannerAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * 首页：搜索入口、扫一扫、广告轮播（"0102"；同时缓存启动广告 "0101" 的图片供下次启动显示）
 * 和服务入口（HosServiceVo 的服务编码 0101-0121，点击打开对应页面或模块，需先登录）。
 */
public class NewHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 首页广告位
     */
    public static final String BANNER_HOME = "0102";
    /**
     * 启动广告位（LoadingActivity、LoadingBannerActivity 读取）
     */
    public static final String BANNER_LOADING = "0101";
    /**
     * 最近就诊医院的记录（检查预约、出院带药等模块也读取）
     */
    private static final String VISIT_HOS_KEY = "com.dallavan.mhealthp.visit.hos.his_key";

    /**
     * Each row is {service code, display name}; row order is the grid order, and findView turns
     * every row into one HosServiceVo.
     */
    static final String[][] SERVICES = {
            {"0101", "预约挂号"}, {"0102", "候诊排队"}, {"0108", "门诊缴费"}, {"0104", "报告查询"},
            {"0107", "签到取号"}, {"0109", "电子就诊卡"}, {"0121", "视频问诊"}, {"0103", "住院预缴"},
            {"0111", "住院预约"}, {"0112", "检查预约"}, {"0113", "出院打印"}, {"0114", "手术查询"},
            {"0115", "出院结算"}, {"0116", "当日清单"}, {"0117", "云病历"}};

    private ViewPager vp_banner;
    private GridView gv_service;
    /**
     * Filled by findView and read directly by ServiceAdapter, which keeps no copy, so the grid
     * always shows this list.
     */
    private final List<HosServiceVo> services = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the request if it is still running.
     */
    private GetBannerTask getBannerTask;
    /**
     * Pairs the hospital picker started from a tile with the branch in onActivityResult.
     */
    private static final int REQUEST_HOSPITAL = 13;
    /**
     * 等选好医院后再打开的服务
     */
    private HosServiceVo pendingService;
    /**
     * Picasso keeps only weak references to its targets.
     */
    private Target loadingBannerTarget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in mainView, which findView searches for every child view.
        mainView = inflater.inflate(R.layout.fragment_new_home, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run first, because initBanner sets the adapter on vp_banner, which
        // findView assigns.
        findView();
        // The cached list fills the pager before the network answers; with nothing cached,
        // initBanner falls back to the built-in image.
        initBanner(LocalDataUtil.getInstance().getBannerList(BANNER_HOME));
        getBannerTask = new GetBannerTask();
        getBannerTask.execute();
    }

    public void findView() {
        vp_banner = (ViewPager) mainView.findViewById(R.id.vp_banner);
        gv_service = (GridView) mainView.findViewById(R.id.gv_service);
        mainView.findViewById(R.id.tv_search).setOnClickListener(this);
        mainView.findViewById(R.id.iv_scan).setOnClickListener(this);
        // Cleared first so that a second call rebuilds the 15 tiles instead of growing the list to
        // 30.
        services.clear();
        for (String[] s : SERVICES) {
            HosServiceVo vo = new HosServiceVo();
            vo.serviceCode = s[0];
            vo.serviceName = s[1];
            services.add(vo);
        }
        gv_service.setAdapter(new ServiceAdapter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选好的医院已记为就诊医院
        if (requestCode == REQUEST_HOSPITAL && resultCode == Activity.RESULT_OK && pendingService != null) {
            pendingService.startActivityByCode(visitedHospital());
        }
        // Cleared on every result, including a cancelled picker or another request code, so a
        // later result cannot replay an old tap.
        pendingService = null;
    }

    /**
     * 最近就诊的医院（没有时为空机构），交给需要机构的模块
     */
    private HotHospitalVo visitedHospital() {
        HotHospitalVo hotHospitalVo = new HotHospitalVo();
        // orgId starts empty, so the tile handler's isEmpty test reads as "no visited hospital";
        // the other fields stay unset in that case.
        hotHospitalVo.orgId = "";
        List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital(VISIT_HOS_KEY);
        // Only the first stored entry is copied, and its avatarField becomes the hospital's
        // fileId.
        if (list != null && list.size() > 0) {
            hotHospitalVo.orgId = list.get(0).orgId;
            hotHospitalVo.fullName = list.get(0).fullName;
            hotHospitalVo.address = list.get(0).address;
            hotHospitalVo.level = list.get(0).level;
            hotHospitalVo.fileId = list.get(0).avatarField;
        }
        return hotHospitalVo;
    }

    private void initBanner(List<BannerVo> netBanners) {
        List<Integer> local = new ArrayList<>();
        // The built-in banner1 is added only when no network banners exist; otherwise the local
        // list stays empty.
        if (netBanners == null || netBanners.isEmpty()) {
            local.add(R.drawable.banner1);
        }
        // A new adapter is built on every call and replaces the pager's previous one.
        HomeBannerAdapter adapter = new HomeBannerAdapter(baseContext, local, netBanners);
        adapter.setUpLoadBannerIDListenter(new HomeBannerAdapter.UpLoadBannerIDListener() {
            @Override
            public void upLoadBannerID(int bannerId) {
                // 应用没有上报广告点击的服务
            }
        });
        vp_banner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                Intent intent = new Intent(baseContext, HomeSearchActivity.class);
                intent.putExtra("queryType", "03,04,05");
                intent.putExtra("title", "请输入医院、科室、医生搜索");
                startActivity(intent);
                break;
            case R.id.iv_scan:
                // The answer comes back through onRequestPermissionsResult, which passes it on to
                // PermissionRequest.
                PermissionRequest.requestPermissions(this, 12, Manifest.permission.CAMERA);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to PermissionRequest together with this fragment and the request code.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 相机已授予：扫一扫
     */
    public void permissiongranted() {
        Intent intent = new Intent(baseContext, CaptureActivity.class);
        intent.putExtra("type", "06");
        intent.putExtra("title", "扫一扫");
        startActivity(intent);
    }

    public void permissiondenied() {
        ((MainTabActivity) getActivity()).showPermissionRequest("相机");
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background requests, and AsyncTask then skips
        // onPostExecute, so nothing touches the detached views.
        if (getBannerTask != null) {
            getBannerTask.cancel(true);
        }
    }

    /**
     * 首页和启动广告；启动广告的图片存到本地，下次启动时 LoadingActivity 据此进入广告页
     */
    class GetBannerTask extends AsyncTask<Void, Object, List<ResultModel<List<BannerVo>>>> {
        @Override
        protected List<ResultModel<List<BannerVo>>> doInBackground(Void... params) {
            List<ResultModel<List<BannerVo>>> results = new ArrayList<>();
            // Both requests run one after another on the same background thread; results keep the
            // order home then startup, which onPostExecute reads as indexes 0 and 1.
            for (String code : Arrays.asList(BANNER_HOME, BANNER_LOADING)) {
                List<Object> para = new ArrayList<Object>();
                para.add("hcn.zhongshan.patient_android");
                // Only this position code differs between the two requests; the first parameter is
                // the same for both.
                para.add(code);
                // The result may be null or carry a statue other than 1; onPostExecute checks for
                // both before using it.
                ResultModel<List<BannerVo>> model = HttpApi.parserArray(BannerVo.class, "*.jsonRequest",
                        "hcn.productBannerService", "queryProductBannerList", para);
                results.add(model);
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<ResultModel<List<BannerVo>>> results) {
            // Detached from its activity: neither banner list is cached or shown.
            if (getActivity() == null) {
                return;
            }
            ResultModel<List<BannerVo>> home = results.get(0);
            // The home cache and pager change only on a successful, non-empty answer, so a failure
            // or an empty list leaves the current banners on screen.
            if (home != null && home.statue == 1 && home.list != null && home.list.size() > 0) {
                LocalDataUtil.getInstance().setBannerList(BANNER_HOME, home.list);
                initBanner(home.list);
            }
            ResultModel<List<BannerVo>> loading = results.get(1);
            if (loading != null && loading.statue == 1) {
                // Unlike the home list, a successful empty answer still overwrites the startup
                // cache, here with an empty list; an image is saved only when at least one banner
                // came back.
                List<BannerVo> list = loading.list == null ? new ArrayList<BannerVo>() : loading.list;
                LocalDataUtil.getInstance().setBannerList(BANNER_LOADING, list);
                if (list.size() > 0) {
                    saveLoadingBanner(list.get(0));
                }
            }
        }
    }

    private void saveLoadingBanner(final BannerVo bannerVo) {
        // Each call replaces the previous target. The image is saved under fileId turned into
        // text, e.g. a fileId of 42 gives "42".
        loadingBannerTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapUtil.saveBannerBitmap(bitmap, bannerVo.fileId + "");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Loading is asynchronous, so the bitmap is saved after this method has returned; a failed
        // load saves nothing.
        Picasso.with(baseContext).load(HttpApi.getBaseUrl() + "upload/" + bannerVo.fileId).into(loadingBannerTarget);
    }

    class ServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is refilled and gets a new listener below, so it never keeps
            // an earlier position's service.
            if (convertView == null) {
                convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_home_service, parent, false);
            }
            final HosServiceVo vo = services.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(vo.drawableId());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.serviceName);
            // The tile takes its own tap, so the tap replayed after logging in (performClick) opens it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLogin gets the tapped view; when it returns false nothing opens from this
                    // tap.
                    if (!isLogin(v)) {
                        return;
                    }
                    // Read again on every tap, so a hospital chosen in the meantime is used.
                    HotHospitalVo hospital = visitedHospital();
                    // 预约挂号、报告查询要在某个医院办理：还没有就诊过的医院时先选医院
                    if (StringUtil.isEmpty(hospital.orgId) && ("0101".equals(vo.serviceCode) || "0104".equals(vo.serviceCode))) {
                        // Remembered so onActivityResult can open this service once the picker
                        // returns RESULT_OK; the picker also receives the service code.
                        pendingService = vo;
                        Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                        intent.putExtra("type", vo.serviceCode);
                        startActivityForResult(intent, REQUEST_HOSPITAL);
                        return;
                    }
                    // Every other code, and these two when a visited hospital exists, opens
                    // directly; for the other codes the hospital's orgId may still be empty.
                    vo.startActivityByCode(hospital);
                }
            });
            return convertView;
        }
    }
}
