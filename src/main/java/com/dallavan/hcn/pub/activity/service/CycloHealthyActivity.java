/*
 * Shows the health encyclopedia home screen: a banner, a four-entry list that opens the drug,
 * disease, exam and lab pages, a search box and a barcode scan button. The banner is first filled
 * from cached banners stored under "0104", or from one bundled image if none are cached. When the
 * network is up, an AsyncTask then fetches the banners from the server, caches them and rebuilds
 * the banner. Search text goes to CycloSearchMainActivity as the "key" extra. The scan button asks
 * for camera permission with request code 12, and the PermissionProxy for this class routes the
 * result to permissionGranted() or permissionDenied().
 */
package com.dallavan.hcn.pub.activity.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.hcn.pub.adapter.FragmentGridAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.my.IndexListVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.LocalImageHolderView;
import com.dallavan.hcn.pub.view.NetworkImageHolderView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

/**
 * 健康百科首页
 */
public class CycloHealthyActivity extends BaseActivity {
    LinearLineWrapLayout appLayout;
    private ImageView iv_search, iv_barcode, iv_clear;
    EditText ed_search;
    ConvenientBanner convenientBanner;
    ArrayList<Integer> localBannerImages;
    ListView grid;
    private FragmentGridAdapter adapter;
    private ImageView iv_cyclopedia_banner;// 健康百科广告

    /**
     * imageRes, itemName and itemContent are parallel arrays. initList() reads index i from each,
     * so all three must keep the same length and order. The row position also chooses the target
     * screen in the onItemClick switch.
     */
    private int imageRes[] = {R.drawable.cyclopedia_drug,
            R.drawable.cyclopedia_disease, R.drawable.cyclopedia_check,
            R.drawable.cyclopedia_test};
    private String itemName[] = {

            "药品百科", "疾病百科", "检查百科", "检验百科"};
    private String itemContent[] = {"提供全面的药品信息", "完善的疾病信息库",
            "b超，放射等检查项目解读", "实验室检验项目解读"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView(), because findView() looks up every view by id.
        setContentView(R.layout.activity_healthy_cyclopedia);
        findView();
        // Must run after findView(), because it attaches listeners to fields that findView()
        // assigns; in the other order those fields are still null.
        setOnclick();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("健康百科");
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
        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ViewGroup.LayoutParams bannerLP = convenientBanner.getLayoutParams();
        bannerLP.width = AppApplication.getWidthPixels();
        // The banner's height is half its width, e.g. a screen 1080 px wide gives 1080 * 1 / 2 =
        // 540 px.
        bannerLP.height = bannerLP.width * 1 / 2;
        convenientBanner.setLayoutParams(bannerLP);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
        ed_search = (EditText) findViewById(R.id.edt_search);
        ed_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        grid = (ListView) findViewById(R.id.grid);
        initGrid(grid);
        initBanner();
        // The server fetch only starts when the network is available; otherwise the cached or
        // bundled banner set by initBanner() stays, and getBannerListTask stays null.
        if (CommonUtil.isNetworkAvailableWithNoToast(baseContext)) {
            getBannerListTask = new GetBannerListTask();
            getBannerListTask.execute();
        }
    }

    private void initBanner() {
        // "0104" is the banner position code; the same string is the cache key in setBannerList()
        // and a request parameter in doInBackground().
        List<BannerVo> bannerVoList = LocalDataUtil.getInstance().getBannerList("0104");
        // A null or empty cache falls back to the single bundled image.
        if (bannerVoList != null && bannerVoList.size() > 0) {
            initNetworkBanner(bannerVoList);
        } else {
            initLocalBanner();
        }
    }

    private void initLocalBanner() {
        localBannerImages = new ArrayList<>();
        localBannerImages.add(R.drawable.cyclopedia_banner1);// 添加图片资源
        // A single page gets no page indicator; with two or more images, the else branch also adds
        // indicator dots and centres them.
        if (localBannerImages.size() == 1) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localBannerImages);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, localBannerImages)
                    //设置指示器
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    private void initNetworkBanner(List<BannerVo> bannerList) {
        // Same rule as the local banner: one banner gets no indicator, and several get centred
        // indicator dots.
        if (bannerList.size() == 1) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerList);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerList)
                    //设置指示器
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    private void initGrid(ListView grid) {
        adapter = new FragmentGridAdapter(baseContext, initList(), 1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions follow initList() order: 0 drug, 1 disease, 2 exam, 3 lab. Rows 2 and
                // 3 open the same activity and differ only by the "type" extra (1 for exam, 0 for
                // lab). Any other position does nothing.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(baseContext, "eohDrug");
                        Intent intent1 = new Intent(baseContext,
                                CycloDrugActivity.class);
                        baseContext.startActivity(intent1);
                        break;
                    case 1:
                        MobclickAgent.onEvent(baseContext, "eohDiesase");
                        Intent intent2 = new Intent(baseContext,
                                CycloDiseaseActivity.class);
                        baseContext.startActivity(intent2);
                        break;
                    case 2:
                        MobclickAgent.onEvent(baseContext, "eohExam");
                        Intent intent3 = new Intent(baseContext,
                                CycloTestOrCheckActivity.class);
                        intent3.putExtra("type", 1);
                        baseContext.startActivity(intent3);
                        break;
                    case 3:
                        MobclickAgent.onEvent(baseContext, "eohLab");
                        Intent intent4 = new Intent(baseContext,
                                CycloTestOrCheckActivity.class);
                        intent4.putExtra("type", 0);
                        baseContext.startActivity(intent4);
                        break;
                }
            }
        });
    }

    public List<IndexListVo> initList() {
        List<IndexListVo> gridList = new ArrayList<IndexListVo>();
        // The loop runs imageRes.length times, so itemName and itemContent must be at least that
        // long, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < imageRes.length; i++) {
            gridList.add(new IndexListVo(imageRes[i], itemName[i],
                    itemContent[i]));
        }
        return gridList;
    }


    private void setOnclick() {
        addClickEffect(iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ed_search.getText().toString();
                // Empty text does nothing: no search and no "eohSearch" event.
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                MobclickAgent.onEvent(baseContext, "eohSearch");
                goSearch(key);
            }
        });

        addClickEffect(iv_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6.0动态权限
                PermissionRequest.requestPermissions(CycloHealthyActivity.this, 12, Manifest.permission.CAMERA);
            }
        });

        //关键字修改
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Any text shows the clear button and calls hideView(); an empty box only hides
                // the clear button.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    //隐藏列表
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides the clear
                // button again.
                ed_search.setText("");
            }
        });

        // Every editor action, not only IME_ACTION_SEARCH, hides the keyboard and runs a search.
        // It returns true even for empty text, so the action is always consumed. Unlike the search
        // button, this path logs no "eohSearch" event.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                String key = ed_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                goSearch(key);
                return true;
            }
        });
    }

    private void goSearch(String key) {
        Intent intent = new Intent(CycloHealthyActivity.this, CycloSearchMainActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    InputMethodManager imm;

    @Override
    public void hidekybroad() {
        // The input method manager is fetched on first use and kept in imm.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        View v = getCurrentFocus();
        // The keyboard is hidden only when the input method is active and some view has focus,
        // because hiding needs that view's window token.
        if (imm.isActive() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart() and onPageEnd() use the same page name and are paired in onResume() and
        // onPause().
        MobclickAgent.onPageStart("CycloHealthyActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloHealthyActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * 广告列表
     *
     */
    private GetBannerListTask getBannerListTask;

    class GetBannerListTask extends AsyncTask<Void, Object, ResultModel<List<BannerVo>>> {
        public GetBannerListTask() {
        }

        @Override
        protected void onPostExecute(ResultModel<List<BannerVo>> result) {
            super.onPostExecute(result);
            // A statue of 1 counts as success. Only a non-empty list replaces the cache and
            // rebuilds the banner; any other result leaves the current banner as it is.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    LocalDataUtil.getInstance().setBannerList("0104", result.list);
                    initNetworkBanner(result.list);
                }
            }
        }

        @Override
        protected ResultModel<List<BannerVo>> doInBackground(Void... params) {
            List<Object> para = new ArrayList<Object>();
            // Parameters are sent in this order: app identifier, then the banner position code.
            para.add("hcn.zhongshan.patient_android");
            para.add("0104");
            ResultModel<List<BannerVo>> model = HttpApi.parserArray(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "queryProductBannerList", para);
            return model;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getBannerListTask is null here when findView() found no network.
        AsyncTaskUtil.cancelTask(getBannerListTask);
    }

    @PermissionGranted(12)
    public void permissionGranted() {
        MobclickAgent.onEvent(baseContext, "eohScan");
        Intent it1 = new Intent(baseContext, CaptureActivity.class);
        it1.putExtra("type", "01");
        baseContext.startActivity(it1);
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // Reached through the proxy when the camera permission for code 12 is denied.
        showPermissionRequest("相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to PermissionRequest first, which dispatches it through the proxy to the
        // annotated methods.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
