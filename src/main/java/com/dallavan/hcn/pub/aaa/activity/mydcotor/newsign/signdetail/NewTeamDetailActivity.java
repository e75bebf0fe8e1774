/*
 * Builds the detail screen for one signing team: a header with name, organization, intro, QR code
 * and phone, a row of members, a checklist of base service packages, an optional checklist of
 * add-on services with quantities, and a bottom bar that totals the picks and opens the next
 * signing step. onCreate and onNewIntent read the intent extras and bind views, then start
 * GetDoctorDetailInfoTask; when it succeeds it picks one team and runs GetTeamInfoTask for members
 * and GetServiceInfoTask2 for packages side by side. The two adapters' getSelectedData methods
 * write the price totals into shared activity fields, so setNewConfirmTxt calls them before it
 * reads those totals. The crowd filter re-queries packages through suitableObject, and the overlap
 * popup only re-sorts the add-ons already loaded.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.ShowBottomDialog;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.ServicePakageBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PopupWindowCompats;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.WindowUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 签约团队详情
 */
public class NewTeamDetailActivity extends XBaseActivity {
    public static final int TYPE_CONTAIN = 2;
    public static final int TYPE_UNCONTAIN = 1;

    private TextView tv_team_name, tv_organ;
    private ExpandTextView expandTextView;

    private TextView tv_team_num;
    private RecyclerView recyclerView_doctors;
    private MyDocAdapter adapter;

    private TextView tv_service_num;
    private RecyclerView recyclerView_service;
    private MySerBagAdapter mySerBagAdapter;

    private TextView tv_num, tv_money, tv_discount_price, tv_confirm_sign;

    private TextView tv_add_service_num, tv_choose, tv_add_choose;
    private RecyclerView recyclerView_add_service;
    private AddMySerBagAdapter mAddMySerBagAdapter;

    private ImageView iv_showq, iv_tel, iv_arrow_service, iv_arrow_add;
    private LinearLayout ll_add_package;

    //团队信息
    private TeamsBean mTeamsBean;
    /**
     * QR payload from the "qrcode" extra. When it is non-empty the screen takes the QR path: the
     * doctorId is read from it with StringUtils.getValueByKey, and the confirm button opens
     * NewChooseResidentActivity instead of NewestSignDetailActivity.
     */
    private String mQrCode;
    /**
     * Sum of price times quantity over the checked add-on services. Only
     * AddMySerBagAdapter.getSelectedData writes it, so it is only current after that method has
     * run.
     */
    double totalfj;
    /**
     * Sum of list price over the checked base packages, written by
     * MySerBagAdapter.getSelectedData. It is passed on as "cost" together with totalfj.
     */
    double totalbj;
    /**
     * Sum of discountPrice times quantity over the checked add-ons; added to discounttotalbj to
     * give the payable amount shown in tv_money.
     */
    double discounttotalfj;
    /**
     * Sum of discountPrice over the checked base packages, written by
     * MySerBagAdapter.getSelectedData. If the adapter holds no data, that method returns before
     * writing, so the last value stays.
     */
    double discounttotalbj;
    double total;
    GetDoctorDetailInfoTask getDoctorDetailInfoTask;
    DoctorDetailVo doctorDetailVo;
    private GetTeamInfoTask mGetTeamInfoTask;
    GetServiceInfoTask2 getServiceInfoTask;
    private NewAddressVo mNewAddressVo;
    private SignApplyVo signApplyVo;
    private FamilymenberVo mFamilymenberVo;
    /**
     * Boolean "flag" extra. It is not read here and is only forwarded unchanged to
     * NewestSignDetailActivity.
     */
    private boolean flage;
    /**
     * Team chosen from the doctor detail response. initData first sets it to an empty bean so the
     * QR dialog, the header and the confirm handler can call its getters before the fetch returns.
     * GetDoctorDetailInfoTask then replaces it.
     */
    private DoctorDetailVo.TeamInfoBean teamInfoBean;
    //申请签约处的key
    private int whereFrom, signId;
    /**
     * Built in onCreate and used only to ask for CALL_PHONE before the dialer is opened from the
     * phone dialog.
     */
    RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates both package adapters, which setNewConfirmTxt and the
        // fetch callbacks use. initData must run before the fetch because GetDoctorDetailInfoTask
        // reads mTeamsBean and mQrCode on its worker thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_newest_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        rxPermissions = new RxPermissions(this);
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would read the old intent's extras through getIntent(). The
        // full setup then runs again and builds new adapters, so the previous package selections
        // are dropped.
        setIntent(intent);
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    private void initData() {
        // Every extra is read again on each call, so a reused activity takes the new team, QR code
        // and SignApplyVo. Missing extras become null, false or 0.
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        // Placeholder bean so later getter calls have an object even if the doctor detail request
        // fails or returns no teams.
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();
        // The family member, when given, is later used by handleSelected to decide which base
        // packages stay selectable.
        if (signApplyVo != null) {
            if (signApplyVo.getFamilymenberVo() != null) {
                mFamilymenberVo = signApplyVo.getFamilymenberVo();
            }
        }
    }


    @Override
    public void findView() {
        // Only the back button and the two header icons are bound here. The icons' click listeners
        // are set later in setHeader, after the team is known.
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        iv_showq = (ImageView) findViewById(R.id.iv_showq);
        iv_tel = (ImageView) findViewById(R.id.iv_tel);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 查看二维码
     */
    private void showQrcode() {
        // The dialog is 85 percent of the screen width and the QR bitmap is a square of 80
        // percent. With a 1080 pixel screen that gives 918 and 864 pixels.
        final Dialog customDialog = new Dialog(baseContext, R.style.alertDialogTheme);
        LayoutInflater inflate = LayoutInflater.from(baseContext);
        View customView = inflate
                .inflate(R.layout.dialog_showqrcode_new, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(customView, params);
        TextView tv_name = (TextView) customView.findViewById(R.id.tv_name);
        TextView tv_team = (TextView) customView.findViewById(R.id.tv_team);
        TextView tv_organization = (TextView) customView.findViewById(R.id.tv_organization);
        ImageView iv_qrcode = (ImageView) customView.findViewById(R.id.iv_qrcode);
        //扫码url
        String qrUrl = "http://health.example/hcn-web/appDownload.html?type=doctorQRCode&orgId="
                + teamInfoBean.getOrgId() + "&doctorId=" + teamInfoBean.getTeamLeaderId() + "&qrVersion=1.0";
        // The URL is built from the chosen team's orgId and teamLeaderId, decoded as UTF-8, then
        // encoded into a QR bitmap. Any exception from decoding or generating is printed, and the
        // dialog still shows without an image.
        try {
            iv_qrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(qrUrl, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The leader row always carries the fixed prefix, so its text is never empty and the
        // emptiness check below leaves it visible. The team and organization rows hide when the
        // response gives empty strings.
        tv_name.setText("团队长  " + teamInfoBean.getTeamLeaderName());
        if (teamInfoBean != null) {
            tv_organization.setText(teamInfoBean.getOrgName());
            tv_team.setText(teamInfoBean.getTeamName());
        }
        if (TextUtils.isEmpty(tv_name.getText().toString())) {
            tv_name.setVisibility(View.GONE);
        } else {
            tv_name.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tv_team.getText().toString())) {
            tv_team.setVisibility(View.GONE);
        } else {
            tv_team.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tv_organization.getText().toString())) {
            tv_organization.setVisibility(View.GONE);
        } else {
            tv_organization.setVisibility(View.VISIBLE);
        }
        customDialog.show();
    }

    /**
     * Binds the header, members, packages, add-ons and bottom bar views, then builds both package
     * lists. The member adapter is built later, in setData, each time members arrive.
     */
    private void initView() {
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_organ = (TextView) findViewById(R.id.tv_organ);
        expandTextView = (ExpandTextView) findViewById(R.id.expandTextView);

        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        recyclerView_doctors = (RecyclerView) findViewById(R.id.recyclerView_doctors);

        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        recyclerView_service = (RecyclerView) findViewById(R.id.recyclerView_service);

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
        tv_confirm_sign = (TextView) findViewById(R.id.tv_confirm_sign);

        tv_add_service_num = (TextView) findViewById(R.id.tv_add_service_num);
        recyclerView_add_service = (RecyclerView) findViewById(R.id.recyclerView_add_service);

        tv_add_choose = (TextView) findViewById(R.id.tv_add_choose);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_arrow_service = (ImageView) findViewById(R.id.iv_arrow_service);
        iv_arrow_add = (ImageView) findViewById(R.id.iv_arrow_add);

        ll_add_package = (LinearLayout) findViewById(R.id.ll_add_package);

        initRecyclerSerBag();
        initAddRecyclerSerBag();
    }

    private void initAddRecyclerSerBag() {
        mAddMySerBagAdapter = new AddMySerBagAdapter();
        // Add-on rows forward taps through onItemViewClick with the clicked view. Unlike the base
        // list, the check toggle here does not test isclick.
        mAddMySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List s, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List s, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder viewHolder, Object o, int position, int viewId) {
                ServicePackageBean mServicePackageBean = (ServicePackageBean) o;
                //数量调整
                TextView tvCount = (TextView) viewHolder.getView(R.id.tv_count);
                switch (v.getId()) {
                    case R.id.iv_check:
                        // Flips selection on the bean itself; the adapter's data holds the same
                        // objects, so getSelectedData sees the change at once.
                        mServicePackageBean.check = !mServicePackageBean.check;
                        mAddMySerBagAdapter.update(position);
                        setNewConfirmTxt();
                        break;
                    case R.id.mainView:
                        //签约服务包详情
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        // The "spbag" extra is set only for add-ons; the base package detail
                        // launch below leaves it out.
                        intent.putExtra("spbag", true);
                        intent.putExtra("service", mServicePackageBean);
                        startActivity(intent);
                        break;
                    case R.id.iv_add:
                        // Quantity has no upper bound here. Each change calls setNewConfirmTxt
                        // because add-on totals are price times quantity.
                        mServicePackageBean.times += 1;
                        tvCount.setText(mServicePackageBean.times + "");
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_puls:
                        // Quantity never drops below 1: from 1 it stays 1, and from 3 it goes to
                        // 2.
                        if (mServicePackageBean.times == 1) {
                            mServicePackageBean.times = 1;
                            tvCount.setText(mServicePackageBean.times + "");
                        } else {
                            mServicePackageBean.times -= 1;
                            tvCount.setText(mServicePackageBean.times + "");
                        }
                        setNewConfirmTxt();
                        break;
                }
            }
        });
        // Vertical list with a divider of the given color, thickness and left inset.
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_add_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_add_service.setAdapter(mAddMySerBagAdapter);
    }

    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        // Base package rows forward check and body taps here. The checkbox only toggles when the
        // bean's isclick is true.
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List s, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List s, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder viewHolder, Object o, int position, int viewId) {
                ServicePackageBean mServicePackageBean = (ServicePackageBean) o;
                switch (v.getId()) {
                    case R.id.iv_check:
                        if (mServicePackageBean.isclick) {
                            mServicePackageBean.check = !mServicePackageBean.check;
                            mySerBagAdapter.update(position);
                        }
                        // Totals are recomputed even when the tap was ignored. The add-on list is
                        // rebound because each add-on row's "已有该项目" hint depends on which base
                        // packages are checked.
                        setNewConfirmTxt();
                        mAddMySerBagAdapter.notifyDataSetChanged();
                        break;
                    case R.id.mainView:
                        //签约服务包详情
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", mServicePackageBean);
                        startActivity(intent);
                        break;
                }
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    /**
     * 获取已选服务的应付价格和原价，刷新底部确认栏
     */
    private void setNewConfirmTxt() {
        // Both calls return the checked beans and, as a side effect, write the four total fields
        // that the price lines at the end of this method read. An adapter with no data returns
        // null rather than an empty list.
        List<ServicePackageBean> mlist = mySerBagAdapter.getSelectedData();
        List<ServicePackageBean> beans = mAddMySerBagAdapter.getSelectedData();
        // The button turns on when either list has at least one checked item. The badge shows the
        // combined count, so 2 base packages and 1 add-on give "3".
        if (!(mlist == null || mlist.isEmpty()) || !(beans == null || beans.isEmpty())) {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((mlist == null ? 0 : mlist.size()) + (beans == null ? 0 : beans.size()) + "");
            // A new listener replaces the old one on every refresh; the lists are read again when
            // the button is pressed, not captured here.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // QR path: the team data comes only from the fetched teamInfoBean. A fresh
                    // SignApplyVo carries just the two selected lists, marked with the
                    // "intent.qrcode.sign" source.
                    if (!StringUtil.isEmpty(mQrCode)) {
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        if (mTeamsBean == null) {
                            mTeamsBean = new TeamsBean();
                        }
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);

                        String source = "intent.qrcode.sign";
                        intent.putExtra("source", source);
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);

                        // "cost" is the list-price total and "discount" the payable total. A base
                        // package at 100/80 plus an add-on at 20/15 with quantity 2 gives cost 140
                        // and discount 110.
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    } else {
                        // Non-QR path: the passed TeamsBean is kept, and each field is overwritten
                        // only when the fetched team has a non-empty value. The incoming
                        // SignApplyVo is reused, so everything except the two package lists
                        // carries over, and the flag and key extras are sent back.
                        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId()) ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName()) ? mTeamsBean.getTeamLeaderName() : teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName()) ? mTeamsBean.getOrgName() : teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName()) ? mTeamsBean.getTeamName() : teamInfoBean.getTeamName());

                        intent.putExtra("item", mTeamsBean);
                        if (signApplyVo == null) {
                            signApplyVo = new SignApplyVo();
                        }
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        //费用传给下一界面
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // With nothing checked the button is grayed and disabled, and the badge is INVISIBLE
            // so the bar layout does not shift.
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        }
        //购买印象价
        tv_money.setText("¥ " + NumUtil.numberFormatString((discounttotalbj + discounttotalfj)));
        //原价
        tv_discount_price.setText("¥ " + NumUtil.numberFormatString((totalbj + totalfj)));
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
    }

    private void initRecyclerDoc() {
        adapter = new MyDocAdapter();
        // The leader id from the passed TeamsBean wins; otherwise the one from the fetched team is
        // used. MyDocAdapter uses it to show the leader badge.
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List data, int position) {
                //展示底部弹框详情
                TeamMenberVo vo = (TeamMenberVo) data.get(position);
                ShowBottomDialog showBottomDialog = new ShowBottomDialog(baseContext, vo, doctorDetailVo);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List s, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder viewHolder, Object o, int position, int viewId) {
            }
        });
        // Horizontal member list on a white background with zero-size dividers. The adapter is
        // attached later, in setData.
        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
    }

    //返回筛选人群流线型布局
    public View getItem(NewFlowLayout mFlowLayout, String str) {
        // Builds one crowd label for a package row. The overflow marker "•••" gets a plain white
        // background so it does not look like a tag.
        TagView tagLayout = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, mFlowLayout, false);
        TextView tv_name = (TextView) tagLayout.getTagView();
        if (str.equals("•••")) {
            tagLayout.setBackgroundResource(R.color.white);
        }
        tv_name.setText(str);
        return tagLayout;
    }

    /**
     * Working selection of crowd codes while the filter popup is open. getChooseItem seeds it from
     * the current filter and toggles it; confirm joins it, and both confirm and cancel clear it.
     */
    ArrayList<String> mCheckedTagList = new ArrayList<>();

    /**
     * Comma-joined crowd codes of the active filter, sent as suitableObject in the package query.
     * Empty means no filter, and the label then reads "全部".
     */
    private String suitableObject = "";

    //返回筛选人群流线型布局（团队）
    public View getChooseItem(NewFlowLayout mFlowLayout, String str, String suitableObject) {
        // Builds one tag in the filter popup, showing the dictionary text for the code. The tag
        // starts checked when the current filter string contains the code; this is a substring
        // test on the joined string, not a per-code match.
        TagView tagLayout = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_choose_service_text, mFlowLayout, false);
        TextView tv_name = (TextView) tagLayout.getTagView().findViewById(R.id.tv_name);
        final Drawable drawable_close = getResources().getDrawable(R.drawable.icon_yygh_close);
        drawable_close.setBounds(0, 0, drawable_close.getMinimumWidth(), drawable_close.getMinimumHeight());
        tv_name.setText(DictionariesUtil.getServicePackagePerson2Text(str));
        //设置选中默认值
        if (!StringUtil.isEmpty(suitableObject) && suitableObject.contains(str)) {
            mCheckedTagList.add(str);
            tagLayout.setChecked(true);
            tv_name.setCompoundDrawables(null, null, drawable_close, null);
            tagLayout.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
            tv_name.setTextColor(Color.parseColor("#35b46f"));
        } else {
            mCheckedTagList.remove(str);
            tagLayout.setChecked(false);
            tagLayout.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setTextColor(Color.parseColor("#666666"));
        }

        // Each toggle changes the shared mCheckedTagList and restyles the tag: green text with a
        // close icon when checked, gray without an icon when not.
        tagLayout.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView tag, boolean checked) {
                //标签点击选中状态
                if (checked) {
                    mCheckedTagList.add(str);
                    tv_name.setCompoundDrawables(null, null, drawable_close, null);
                    tag.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
                    tv_name.setTextColor(Color.parseColor("#35b46f"));
                } else {
                    mCheckedTagList.remove(str);
                    tag.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
                    tv_name.setCompoundDrawables(null, null, null, null);
                    tv_name.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        return tagLayout;
    }

    /**
     * Loads team members. It runs only from the doctor detail callback, so doctorDetailVo is
     * already set when it runs.
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Arguments are the team id, from the passed TeamsBean or else the fetched team, plus
            // the doctor id when the detail response includes doctor info.
            list.add(mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            if (doctorDetailVo.getDocInfo() != null)
                list.add(doctorDetailVo.getDocInfo().getDoctorId());
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // A successful but empty list leaves the member row untouched and shows no message;
            // only a failed status or a null list shows the toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    setData(doctorDetailVo, result.list);
                }
            } else {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First request in the chain. Its success selects the team and starts both of the other
     * fetches.
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            // Arguments are the tenant key followed by team id and leader id from the TeamsBean.
            // On the QR path they are "0" and the doctorId parsed from the QR string. With
            // neither, only the tenant key is sent.
            List<Object> list = new ArrayList<>();
            list.add("hcn.tenant");
            if (mTeamsBean != null) {
                list.add(mTeamsBean.getTeamId());
                list.add(mTeamsBean.getTeamLeaderId());
            } else if (mQrCode != null) {
                list.add("0");
                list.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                //取出团队信息根据teamLeaderId和doctorDetailVo.getTeamInfo选取对应的那个团队
                if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() == 1) {
                    if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().get(0) != null) {
                        teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
                    }
                } else if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 1) {
                    for (DoctorDetailVo.TeamInfoBean bean : doctorDetailVo.getTeamInfo()) {
                        if (bean.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                            teamInfoBean = bean;
                            break;
                        }
                    }
                }
                // The team must be chosen before both tasks start, because they fall back to
                // teamInfoBean's team id when no TeamsBean was passed.
                setHeader(teamInfoBean);
                mGetTeamInfoTask = new GetTeamInfoTask();
                mGetTeamInfoTask.execute();

                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Loads base packages and add-on services for the team, filtered by the current crowd codes.
     * It runs after the doctor detail fetch and again on each filter confirm.
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ServicePakageBeanVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on every query, including filter re-queries; onPostExecute closes it before
            // checking the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePakageBeanVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // spId is the team id; spType is fixed at 2; suitableObject is the comma-joined
            // filter, empty for all.
            map.put("spId", mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            map.put("spType", 2);
            map.put("suitableObject", suitableObject);
            list.add(map);
            return HttpApi2.parserData(ServicePakageBeanVo.class, "*.jsonRequest", "pcn.pcnSpPackService", "querySpPackList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageBeanVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                ServicePakageBeanVo data = result.data;
                //筛选事件
                setClick(data);
                if (data.spPackList != null && data.spPackList.size() > 0) {
                    ArrayList<ServicePackageBean> mList = new ArrayList<>();
                    mList.clear();
                    for (ServicePackageBean bean : data.spPackList) {
                        // Copying spPackId into serviceId lets handleSelected match these beans
                        // against the previously chosen packages, which it compares by serviceId.
                        bean.serviceId = bean.spPackId;
                        mList.add(bean);
                    }
                    handleSelected(mList);
                    tv_service_num.setText("共计" + data.spPackList.size() + "个");
                } else {
                    // An empty result clears the base list so stale packages from an earlier
                    // filter do not stay.
                    mySerBagAdapter.clear();
                    tv_service_num.setText("共计" + 0 + "个");
                }

                // The add-on section is hidden by default and shown only when the response has
                // add-ons.
                ll_add_package.setVisibility(View.GONE);
                if (data.specialServiceList != null && data.specialServiceList.size() > 0) {
                    ll_add_package.setVisibility(View.VISIBLE);
                    tv_add_service_num.setText("共计" + data.specialServiceList.size() + "个");
                    // Add-ons are sorted with non-overlapping entries first, then earlier picks
                    // and quantities are restored, before the list is handed to the adapter.
                    sortSpecialServiceList(data, true);
                    handlespSelected(data.specialServiceList);
                    mAddMySerBagAdapter.setDatas(data.specialServiceList);
                } else {
                    mAddMySerBagAdapter.clear();
                }
                // Refreshes the badge, the button state and the totals for the new lists,
                // including picks restored from the incoming SignApplyVo.
                setNewConfirmTxt();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 设置筛选人群点击事件
     */
    private void setClick(ServicePakageBeanVo servicePakageBeanVo) {

        //筛选人群事件
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crowd popup opens only when the response lists crowd codes; the
                // comma-separated codes become the popup's tags, with the active filter passed in
                // for preselection.
                if (StringUtil.isEmpty(servicePakageBeanVo.suitableObject)) {
                    return;
                }
                List<String> stringList = new ArrayList<String>();
                String[] strings = servicePakageBeanVo.suitableObject.split(",");
                if (strings != null && strings.length > 0) {
                    for (String s : strings) {
                        stringList.add(s);
                    }
                }
                showChoosePopupWindow(v, stringList, suitableObject);
            }
        });
        //选择至少重合一项事件
        tv_add_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the response object itself, so the popup's re-sort updates its
                // specialServiceList in place.
                showChooseContainPopupWindow(v, servicePakageBeanVo);

            }
        });
    }

    /**
     * 添加选框（精准服务包）
     */
    private void handlespSelected(List<ServicePackageBean> mList) {
        // Each add-on starts at quantity 1. When an earlier pick has the same spServiceId, its
        // checked state and quantity are restored, so a saved quantity of 3 comes back as 3. If
        // several earlier picks match, the last one wins.
        for (ServicePackageBean bean : mList) {
            bean.times = 1;
            if (signApplyVo != null && signApplyVo.getSpecialServiceListPack() != null && signApplyVo.getSpecialServiceListPack().size() > 0) {
                for (ServicePackageBean packageBean : signApplyVo.getSpecialServiceListPack()) {
                    if (bean.spServiceId == packageBean.spServiceId) {
                        bean.check = true;
                        bean.times = packageBean.times;
                    }
                }
            }
        }
    }

    /**
     * 添加选框
     */
    private void handleSelected(ArrayList<ServicePackageBean> mList) {
        // Beans with no crowd codes keep their isclick value. Without a family member, every bean
        // with codes becomes clickable. With a member, a bean with exactly one code is turned off
        // when that code matches one of the member checks below; all other beans keep their value.
        List<ServicePackageBean> mList1 = new ArrayList<>();
        List<ServicePackageBean> mList2 = new ArrayList<>();
        List<ServicePackageBean> mList3 = new ArrayList<>();
        for (ServicePackageBean bean : mList) {
            if (bean.getSuitableObject() == null) {
                //不做处理
            } else {
                if (mFamilymenberVo == null) {
                    bean.isclick = true;
                } else {
                    String[] strings = bean.getSuitableObject().split(",");
                    if (strings != null && strings.length == 1) {
                        if (mFamilymenberVo.isMan() && strings[0].equals("05")) {
                            bean.isclick = false;
                        }
                        if (mFamilymenberVo.isChildren() && strings[0].equals("06")) {
                            bean.isclick = false;
                        }
                        if (mFamilymenberVo.isOlderPerson() && strings[0].equals("07")) {
                            bean.isclick = false;
                        }
                    }
                }
            }
            // Restores earlier picks by serviceId, whatever the bean's isclick value.
            if (signApplyVo != null && signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                for (ServicePackageBean packageBean : signApplyVo.getPcnApplyPack()) {
                    if (bean.serviceId == packageBean.serviceId) {
                        bean.check = true;
                    }
                }
            }
            // Clickable packages are listed first and the rest after, each group keeping the
            // server order.
            if (bean.isclick) {
                mList1.add(bean);
            } else {
                mList2.add(bean);
            }
        }
        //添加到列表中
        mList3.addAll(mList1);
        mList3.addAll(mList2);
        mySerBagAdapter.setDatas(mList3);
    }

    //填充团队名称及其头部
    private void setHeader(DoctorDetailVo.TeamInfoBean bean) {
        // With no team selected the header keeps its old text and the QR and phone icons get no
        // listeners.
        if (bean == null) {
            return;
        }
        //团队详情展示
        if (!StringUtil.isEmpty(bean.getInfo())) {
            // The intro is prefixed with a bold label; blank intros show "暂无" instead.
            expandTextView.setText(new SpanUtils()
                    .append("简介  ").setBold()
                    .append(bean.getInfo().trim())
                    .create());
        } else {
            expandTextView.setText(new SpanUtils()
                    .append("简介  ").setBold()
                    .append("暂无")
                    .create());
        }
        //查看二维码事件
        iv_showq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrcode();
            }
        });
        //打电话事件
        iv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The phone dialog puts the team telephone in the first row; the second row keeps
                // whatever text the layout gives it. Each row dials the text of the tapped row.
                if (bean != null && !TextUtils.isEmpty(bean.getTelephone())) {
                    final Dialog confirmDialog = new Dialog(baseContext, R.style.alertDialogTheme);
                    LayoutInflater inflate = LayoutInflater.from(baseContext);
                    View customView = inflate.inflate(R.layout.number_pick_dialog, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The dialog's minimum width is 95 percent of the screen width, so 1026 pixels
                    // on a 1080 pixel screen.
                    customView.setMinimumWidth(AppApplication.getWidthPixels() * 95 / 100);
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.setContentView(customView, params);
                    TextView tv1 = (TextView) customView.findViewById(R.id.tv_phone1);
                    TextView tv2 = (TextView) customView.findViewById(R.id.tv_phone2);
                    TextView cancel = (TextView) customView.findViewById(R.id.tv_cancel);
                    tv1.setText(bean.getTelephone());

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            // CALL_PHONE is requested before dialing. ACTION_DIAL only opens the
                            // dialer with the number filled in, and a refusal shows a toast.
                            rxPermissions
                                    .request(Manifest.permission.CALL_PHONE)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            String telPhone = ((TextView) view).getText().toString();
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            Uri data = Uri.parse("tel:" + telPhone);
                                            intent.setData(data);
                                            startActivity(intent);
                                        }
                                        else {
                                            Toast.makeText(baseContext, "请允许拨打电话权限！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            rxPermissions
                                    .request(Manifest.permission.CALL_PHONE)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            String telPhone = ((TextView) view).getText().toString();
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            Uri data = Uri.parse("tel:" + telPhone);
                                            intent.setData(data);
                                            startActivity(intent);
                                        }
                                        else {
                                            Toast.makeText(baseContext, "请允许拨打电话权限！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    Toast.makeText(baseContext, "该号码为空!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // notNull keeps a null team or organization name from reaching the TextViews.
        tv_team_name.setText(StringUtil.notNull(bean.getTeamName()));
        tv_organ.setText(StringUtil.notNull(bean.getOrgName()));
    }

    //填充团队成员，团队长排在最前
    private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> list) {
        // Builds a new member adapter on each call, so the leader badge uses the latest leader id.
        initRecyclerDoc();
        // On the QR path a new TeamsBean is built here from the fetched team id and the QR
        // doctorId. It replaces any passed one and is what the confirm handler later fills in.
        if (!StringUtil.isEmpty(mQrCode)) {
            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamId(teamInfoBean.getTeamId());
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }
        List<TeamMenberVo> leaderList = new ArrayList<>();
        List<TeamMenberVo> memberList = new ArrayList<>();
        List<TeamMenberVo> allList = new ArrayList<>();
        // Members whose doctor id equals the leader id go first; all others follow in server
        // order.
        for (TeamMenberVo vo : list) {
            if (mTeamsBean.getTeamLeaderId().equals(vo.getDoctorId())) {
                leaderList.add(vo);
            } else {
                memberList.add(vo);
            }
        }
        if (leaderList.size() > 0) {
            allList.addAll(leaderList);
        }
        allList.addAll(memberList);
        adapter.setDatas(allList);
        recyclerView_doctors.setAdapter(adapter);
        // The count comes from the response's docNum, not from the size of the member list.
        tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
    }

    /**
     * Binds one member cell: avatar from the upload path with a default doctor drawable, a leader
     * badge, a name cut to at most 4 characters by getTextLimit, and the doctor type text.
     */
    public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {

        String teamLeaderId;

        public MyDocAdapter() {
            super(R.layout.item_doc_list, null);
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder holder, TeamMenberVo item, int position) {
            RoundImageView mRoundImageView = (RoundImageView) holder.getView(R.id.imageview);
            TextView tv_state = (TextView) holder.getView(R.id.tv_state);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView indexText = (TextView) holder.getView(R.id.indexText);
            BitmapUtil.showNetWorkImage(baseContext, mRoundImageView, "http://health.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // INVISIBLE rather than GONE keeps every cell the same size whether or not it shows
            // the badge.
            if (teamLeaderId.equals(item.getDoctorId())) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            String name = StringUtil.getTextLimit(item.getName(), 4);
            tv_name.setText(name);
            indexText.setText(DictionariesUtil.getDoctorType(item.getDocType()));
        }
    }

    /**
     * Binds base package rows and reports which are checked. It holds no quantity, so each package
     * counts once in the totals.
     */
    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {

        String teamLeaderId;

        public MySerBagAdapter() {
            super(R.layout.item_new_service_bag_new, null);
        }

        @Override
        protected void convert(ViewHolder holder, ServicePackageBean item, int position) {
            ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
            TextView tv_money = (TextView) holder.getView(R.id.tv_money);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            TextView tv_discount_price = (TextView) holder.getView(R.id.tv_discount_price);
            NewFlowLayout flowlayout = (NewFlowLayout) holder.getView(R.id.flowlayout);
            RelativeLayout mainView = (RelativeLayout) holder.getView(R.id.mainView);
            //使用价格
            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tv_price.setText("¥ " + new Double(item.discountPrice).intValue());
            } else {
                tv_price.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }
            if (NumUtil.isIntegerForDouble(item.price)) {
                tv_money.setText("¥ " + new Double(item.price).intValue());
                tv_discount_price.setText("¥ " + new Double(item.price).intValue());
            } else {
                tv_money.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }

            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            tv_name.setText(StringUtil.notNull(item.getSpPackName()));
            // The checkbox image follows the bean's check flag, and the box is hidden without
            // freeing space when the package is not clickable.
            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            // When discount and list price are equal, only tv_money is shown. Otherwise the
            // discount price is shown beside the struck-through list price.
            tv_money.setVisibility(View.INVISIBLE);
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
            }
            // Recycled holders keep old tags, so the flow layout is emptied first. Three or more
            // codes show the first two plus "•••": 4 codes give 2 labels and the marker, 2 codes
            // give 2 labels.
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() == null) {
                //不做处理
            } else {
                String[] strings = item.getSuitableObject().split(",");
                if (strings.length >= 3) {//点点点
                    for (int i = 0; i < strings.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(strings[i])));
                        }
                    }
                } else {//2个以下不用点点点
                    for (int i = 0; i < strings.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(strings[i])));
                    }
                }
            }


            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is also passed as viewId; the activity's listener tells taps
                    // apart by v.getId() instead.
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });
        }

        /**
         * Returns null when the adapter has no data, otherwise the checked beans, possibly none.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> data = getDatas();
            if (data == null || data.isEmpty())
                return null;
            // Despite the local names, total sums list prices and goes to totalbj, while totalbj
            // sums discount prices and goes to discounttotalbj.
            double total = 0;
            double totalbj = 0;
            ArrayList<ServicePackageBean> selectedList = new ArrayList<>();
            for (ServicePackageBean bean : data) {
                if (bean.isCheck()) {
                    selectedList.add(bean);
                    total += bean.price;
                    totalbj += bean.discountPrice;
                }
            }

            NewTeamDetailActivity.this.totalbj = total;
            NewTeamDetailActivity.this.discounttotalbj = totalbj;
            return selectedList;
        }
    }


    /***
     *  添加服务包数据处理
     */
    public class AddMySerBagAdapter extends CommonAdapter<ServicePackageBean> {

        String teamLeaderId;

        public AddMySerBagAdapter() {
            super(R.layout.item_new_add_service_bag_new, null);
        }

        @Override
        protected void convert(ViewHolder holder, ServicePackageBean item, int position) {
            ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_desc = (TextView) holder.getView(R.id.tv_desc);
            TextView tv_money = (TextView) holder.getView(R.id.tv_money);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            TextView tv_discount_price = (TextView) holder.getView(R.id.tv_discount_price);
            TextView tv_result = (TextView) holder.getView(R.id.tv_result);

            TextView tv_count = (TextView) holder.getView(R.id.tv_count);
            ImageView iv_add = (ImageView) holder.getView(R.id.iv_add);
            ImageView iv_puls = (ImageView) holder.getView(R.id.iv_puls);

            NewFlowLayout flowlayout = (NewFlowLayout) holder.getView(R.id.flowlayout);
            RelativeLayout mainView = (RelativeLayout) holder.getView(R.id.mainView);
            // existInSpPackIds lists, comma-separated, the base package ids that already contain
            // this service. Each id is checked against the currently checked base packages by
            // spPackId, and the names of the matches are gathered.
            if (!StringUtil.isEmpty(item.existInSpPackIds)) {
                HashSet<ServicePackageBean> packageBeanHashSet = new HashSet<>();
                String[] ids = item.existInSpPackIds.split(",");
                for (String id : ids) {
                    // Each getSelectedData call also rewrites the base totals, so rebinding add-on
                    // rows changes totalbj and discounttotalbj as a side effect.
                    if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                        for (int i = 0; i < mySerBagAdapter.getSelectedData().size(); i++) {
                            ServicePackageBean packageBean = mySerBagAdapter.getSelectedData().get(i);
                            if (id.equals(String.valueOf(packageBean.spPackId))) {
                                packageBeanHashSet.add(packageBean);
                            }
                        }
                    }
                }
                if (packageBeanHashSet.size() > 0) {
                    tv_result.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for (ServicePackageBean packageBean : packageBeanHashSet) {
                        sb.append(packageBean.spPackName);
                        sb.append(",");
                    }
                    String ss = sb.toString();
                    // Names are joined with commas and the last comma is cut off, giving for
                    // example "所选【A,B】已有该项目".
                    tv_result.setText("所选【" + ss.substring(0, ss.length() - 1) + "】" + "已有该项目");
                } else {
                    tv_result.setVisibility(View.GONE);
                }
            }


            List<String> selected = new ArrayList<>();
            if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                for (ServicePackageBean packageBean : mySerBagAdapter.getSelectedData()) {
                    selected.add(packageBean.spServiceId + "");
                }
            }

            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tv_price.setText("¥ " + new Double(item.discountPrice).intValue());
            } else {
                tv_price.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }
            if (NumUtil.isIntegerForDouble(item.price)) {
                tv_money.setText("¥ " + new Double(item.price).intValue());
                tv_discount_price.setText("¥ " + new Double(item.price).intValue());
            } else {
                tv_money.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }

            // Shows the bean's quantity on each bind, so quantities survive recycling and
            // re-sorting.
            tv_count.setText(item.times + "");
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            tv_name.setText(StringUtil.notNull(item.getSpServiceName()));

            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);

            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }

            // Same price rule as the base rows, except that tv_money is hidden here in the
            // discounted case.
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.INVISIBLE);
            }

            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();

            // Same crowd label rule as the base rows: at most two labels, plus "•••" when there
            // are three or more codes.
            if (item.getSuitableObject() == null) {
                //不做处理
            } else {
                String[] strings = item.getSuitableObject().split(",");
                if (strings.length >= 3) {//点点点
                    for (int i = 0; i < strings.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(strings[i])));
                        }
                    }
                } else {//2个以下不用点点点
                    for (int i = 0; i < strings.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(strings[i])));
                    }
                }
            }


            //选中
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });

            //数量调整
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });

            iv_puls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });

            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });

        }

        /**
         * Returns null when empty, otherwise the checked add-ons. Totals are weighted by quantity:
         * price 20, discount 15 and quantity 2 give 40 and 30.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> data = getDatas();
            if (data == null || data.isEmpty()) {
                return null;
            }
            ArrayList<ServicePackageBean> selectedList = new ArrayList<>();
            double totalfj = 0;
            double totalbj = 0;
            for (ServicePackageBean bean : data) {
                if (bean.isCheck()) {
                    selectedList.add(bean);
                    totalfj += bean.price * bean.times;
                    totalbj += bean.discountPrice * bean.times;
                }
            }
            NewTeamDetailActivity.this.totalfj = totalfj;
            NewTeamDetailActivity.this.discounttotalfj = totalbj;
            return selectedList;
        }
    }

    /**
     * Full-screen focusable popup of crowd tags. Each tag is built by getChooseItem, which also
     * seeds mCheckedTagList from the active filter.
     */
    private void showChoosePopupWindow(View v, List<String> stringList, String suitableObject) {
        //设置contentView
        View chooseView = getLayoutInflater().inflate(R.layout.view_pop_choose_recyclerview, null);
        final View mainView = chooseView.findViewById(R.id.mainView);
        NewFlowLayout mFlowLayout = (NewFlowLayout) chooseView.findViewById(R.id.flowLayout);
        TextView tv_cancel = (TextView) chooseView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) chooseView.findViewById(R.id.tv_confirm);
        mFlowLayout.removeAllViews();
        for (int i = 0; i < stringList.size(); i++) {
            final String str = stringList.get(i);
            mFlowLayout.addView(getChooseItem(mFlowLayout, str, suitableObject));
        }

        final PopupWindow popupChooseWindow = new PopupWindow(
                chooseView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // 设置动画效果
        popupChooseWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupChooseWindow.setOutsideTouchable(true);
        popupChooseWindow.setFocusable(true);
        // Dims the activity to 0.7 alpha while the popup is open; the dismiss listener restores 1
        // and resets the arrow icon.
        WindowUtils.setBgAlpha(baseActivity, 0.7f);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // A transparent background drawable lets outside touches dismiss the window.
        popupChooseWindow.setBackgroundDrawable(dw);

        popupChooseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_service.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1f);
            }
        });
        iv_arrow_service.setImageResource(R.drawable.arrow_common_close);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the working picks and leaves suitableObject and the lists
                // unchanged. The label keeps its current text, which is the "全部" set just before
                // the popup opened.
                mCheckedTagList.clear();
                tv_choose.setText(tv_choose.getText());//恢复原本的文字
                popupChooseWindow.dismiss();
            }
        });
        //确认事件
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins picks without a trailing comma, so ["a","b"] becomes "a,b" and an empty
                // list gives "".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < mCheckedTagList.size(); i++) {
                    if (i == mCheckedTagList.size() - 1) {
                        stringBuffer.append(mCheckedTagList.get(i));
                    } else {
                        stringBuffer.append(mCheckedTagList.get(i));
                        stringBuffer.append(",");
                    }
                }
                NewTeamDetailActivity.this.suitableObject = stringBuffer.toString();
                // A new query starts with the new filter; its callback rebuilds both lists and
                // restores picks from the incoming SignApplyVo.
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
                mCheckedTagList.clear();
                if (StringUtil.isEmpty(NewTeamDetailActivity.this.suitableObject)) {
                    tv_choose.setText("全部");
                } else {
                    tv_choose.setText("筛选");
                }
                popupChooseWindow.dismiss();
            }
        });
        //默认文字
        tv_choose.setText("全部");
        tv_choose.setAlpha(1.f);

        // Anchored below the tapped filter label through the project's compat helper.
        PopupWindowCompats.showAsDropDown(popupChooseWindow, v);
    }

    //选择至少重合一项
    private void showChooseContainPopupWindow(View v, ServicePakageBeanVo servicePakageBeanVo) {
        //setContentView
        View containchooseView = getLayoutInflater().inflate(R.layout.view_pop_choose_contain_layout, null);
        //重合项
        TextView tv_unContain = (TextView) containchooseView.findViewById(R.id.tv_unContain);
        TextView tv_Contain = (TextView) containchooseView.findViewById(R.id.tv_Contain);

        final PopupWindow popupContainChooseWindow = new PopupWindow(
                containchooseView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
        popupContainChooseWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupContainChooseWindow.setOutsideTouchable(true);
        popupContainChooseWindow.setFocusable(true);
        WindowUtils.setBgAlpha(baseActivity, 0.7f);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupContainChooseWindow.setBackgroundDrawable(dw);

        popupContainChooseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_add.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1f);
            }
        });

        tv_unContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt only when the choice differs from the current label;
                // choosing the same option again just closes the popup.
                if (!tv_add_choose.getText().equals("非重合项")) {
                    if (servicePakageBeanVo.specialServiceList != null && servicePakageBeanVo.specialServiceList.size() > 0) {
                        sortSpecialServiceList(servicePakageBeanVo, true);
                        mAddMySerBagAdapter.setDatas(servicePakageBeanVo.specialServiceList);
                    }
                }
                tv_add_choose.setText("非重合项");
                popupContainChooseWindow.dismiss();
            }
        });
        tv_Contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_add_choose.getText().equals("重合项")) {
                    if (servicePakageBeanVo.specialServiceList != null && servicePakageBeanVo.specialServiceList.size() > 0) {
                        sortSpecialServiceList(servicePakageBeanVo, false);
                        mAddMySerBagAdapter.setDatas(servicePakageBeanVo.specialServiceList);
                    }
                }
                tv_add_choose.setText("重合项");
                popupContainChooseWindow.dismiss();
            }
        });
        // Turns the arrow to its closed icon while open; the dismiss listener turns it back and
        // restores the dimmed background.
        tv_add_choose.setAlpha(1.f);
        iv_arrow_add.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popupContainChooseWindow, v);
    }

    //sortList 为true时非重合项在前，false时重合项在前
    private void sortSpecialServiceList(ServicePakageBeanVo servicePakageBeanVo, boolean sortList) {
        List<ServicePackageBean> packList = servicePakageBeanVo.spPackList;
        List<ServicePackageBean> packageBeanList = servicePakageBeanVo.specialServiceList;
        List<String> spPackIdList = new ArrayList<>();
        if (packList != null && packList.size() > 0) {
            for (ServicePackageBean pack : packList) {
                //添加服务ID
                spPackIdList.add(String.valueOf(pack.spPackId));
            }
        }
        ArrayList<ServicePackageBean> mlist = new ArrayList<>();
        ArrayList<ServicePackageBean> mlist1 = new ArrayList<>();
        ArrayList<ServicePackageBean> mlist2 = new ArrayList<>();
        if (packageBeanList != null && packageBeanList.size() > 0) {
            for (ServicePackageBean packageBean : packageBeanList) {
                String existInSpPackIds = packageBean.existInSpPackIds;
                if (!TextUtils.isEmpty(existInSpPackIds)) {//添加至重合服务
                    String[] strings = existInSpPackIds.split(",");
                    // The intersection is done on a fresh copy of the base id set each time, so
                    // retainAll does not shrink it for later add-ons.
                    HashSet<String> repeatTemp = new HashSet<String>(spPackIdList);
                    repeatTemp.retainAll(Arrays.asList(strings));
                    if (repeatTemp.size() > 0) {
                        mlist1.add(packageBean);
                    } else {
                        mlist2.add(packageBean);
                    }
                } else {//添加至非重合服务
                    mlist2.add(packageBean);
                }
            }
            //非重合项添加至重合项前
            if (sortList) {
                mlist.addAll(mlist2);
                mlist.addAll(mlist1);
            } else {
                //非重合项添加至重合项后
                mlist.addAll(mlist1);
                mlist.addAll(mlist2);
            }

        }
        // The sorted list is written back into the response object, which both the popup and the
        // adapter then use. A null or empty add-on list becomes an empty list.
        servicePakageBeanVo.specialServiceList = mlist;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the package query if it is still running when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
    }
}
