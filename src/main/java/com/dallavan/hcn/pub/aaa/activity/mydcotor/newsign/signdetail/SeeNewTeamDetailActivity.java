/*
 * Shows one doctor team's detail screen, with a header, the member strip, basic service packages
 * and extra services, and lets the user pick packages and continue to signing. onCreate and
 * onNewIntent read the intent extras, bind the views and start GetDoctorDetailInfoTask. Its result
 * picks teamInfoBean, fills the header, then starts GetTeamInfoTask for members and
 * GetServiceInfoTask2 for packages. Both package adapters' getSelectedData return the checked rows
 * and, as a side effect, write the price totals into activity fields that setNewConfirmTxt reads
 * right after calling them. The confirm button forwards the team and the selections to
 * NewChooseResidentActivity when a scanned code is present, else to NewestSignDetailActivity.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity relying on baseContext, baseActivity and the loading-dialog calls that it does not
 * declare itself and takes from XBaseActivity; all network work runs in inner AsyncTasks whose
 * callbacks write the fields below on the main thread.
 */
public class SeeNewTeamDetailActivity extends XBaseActivity {
    public static final int TYPE_UNCONTAIN = 1;
    public static final int TYPE_CONTAIN = 2;
    //扫描从signdoctor界面跳转过来的字段
    private TeamsBean mTeamsBean;
    //扫描微信二维码跳转过来的字段
    private String mQrCode;
    //簽約詳情的字段
    private SignApplyVo signApplyVo;
    /**
     * Member the sign is for, copied from signApplyVo in initData; handleSelected reads it to
     * decide which single-target packages stay selectable, and when it is null every package
     * carrying a suitableObject is made clickable.
     */
    private FamilymenberVo mFamilymenberVo;
    /**
     * Comma-joined target codes chosen in the filter popup; GetServiceInfoTask2 sends it as a
     * request parameter, and confirming the popup with nothing checked stores an empty join again.
     */
    private String suitableObject = "";//适用对象
    private GetTeamInfoTask mGetTeamInfoTask;
    GetServiceInfoTask2 getServiceInfoTask;//获取基础服务
    private DoctorDetailVo.TeamInfoBean teamInfoBean;//团队信息
    DoctorDetailVo doctorDetailVo;//团队简介
    private ImageView iv_showq, iv_tel;
    /**
     * signId and whereFrom come from the extras Key2 and Key1 and are only handed back unchanged
     * under the same keys to NewestSignDetailActivity.
     */
    private int signId;
    private int whereFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_newest_detail);
        StatusBarUtil.setStatusBarColor(SeeNewTeamDetailActivity.this, getResources().getColor(R.color.white));
        // initView runs first because it creates the adapters that every task callback writes
        // into; initData then loads the extras that the detail task's doInBackground reads, so the
        // task is started last.
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required so that initData's getIntent calls read the new extras rather than
        // the ones from the first launch.
        setIntent(intent);
        // initView creates fresh adapters, so the previous lists and any checks on screen are
        // dropped until the new requests return.
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    /**
     * Reads every launch extra; teamInfoBean is reset to an empty bean so later getters have an
     * object even before, or without, a usable detail response.
     */
    private void initData() {
        // flage is only read back when forwarded under "flag" to NewestSignDetailActivity.
        flage = getIntent().getBooleanExtra("flag", false);
        // mTeamsBean is the team picked on a previous screen; when it is null and a qrcode extra
        // is present, the detail request falls back to the doctorId inside that code.
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
        }
    }

    @Override
    public void findView() {
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        iv_showq = (ImageView) findViewById(R.id.iv_showq);
        iv_tel = (ImageView) findViewById(R.id.iv_tel);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout ll_butom = (LinearLayout) findViewById(R.id.ll_butom);
        // The bottom bar container is hidden on every call, including the one from onNewIntent.
        ll_butom.setVisibility(View.GONE);
    }

    //显示二维码
    private void showQrcode() {
        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode_new, null);
        // Dialog width is 85% of the screen width, e.g. 1080 px gives 918 px; the height wraps the
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, params);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_team = (TextView) view.findViewById(R.id.tv_team);
        TextView tv_organization = (TextView) view.findViewById(R.id.tv_organization);
        ImageView iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        // The encoded text combines the team's organisation id and leader id, so with the empty
        // bean from initData both values come from an unfilled bean.
        String qrCodeStr = "http://clinic-portal.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=" + teamInfoBean.getOrgId() + "&doctorId=" + teamInfoBean.getTeamLeaderId() + "&qrVersion=1.0";
        Log.e("qrCodeStr", qrCodeStr);
        try {
            // The string is URL-decoded in UTF-8 before encoding, and the bitmap is a square 80%
            // of screen width, e.g. 864 px on a 1080 px screen; any exception is printed and the
            // dialog still shows without an image.
            Bitmap qrcodeBitmap = GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(qrCodeStr, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100);
            iv_qrcode.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_name.setText("团队长  " + teamInfoBean.getTeamLeaderName());
        if (teamInfoBean != null) {
            tv_organization.setText(teamInfoBean.getOrgName());
            tv_team.setText(teamInfoBean.getTeamName());
        }
        // Each text line is hidden when empty so the dialog has no blank rows.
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
        dialog.show();
    }

    /**
     * Binds every content view and then builds both package lists; it must run before any task
     * callback because those callbacks touch these views and adapters.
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

        // The basic list is set up first; later code expects both adapters to exist, since each
        // list's clicks and bindings read the other adapter.
        initRecyclerSerBag();
        initAddRecyclerSerBag();
    }

    /**
     * 額外服務包列表
     */
    private void initAddRecyclerSerBag() {
        mAddMySerBagAdapter = new AddMySerBagAdapter();
        mAddMySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(final View view, final ViewHolder viewHolder, final Object o2, final int position, int whichView) {
                // tv_count is taken from the tapped row so the count can be updated in place
                // without rebinding the row.
                final ServicePackageBean o = (ServicePackageBean) o2;
                final TextView tv_count = viewHolder.getView(R.id.tv_count);
                switch (view.getId()) {
                    // Opens the service detail screen with the "spbag" flag set, which marks the
                    // item as an extra service rather than a basic package.
                    case R.id.mainView://進入服務包詳情頁
                        Intent intent=new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("spbag",true);
                        intent.putExtra("service", o);
                        startActivity(intent);
                        break;
                    case R.id.iv_check:
                        // Unlike the basic list, the check is toggled here without looking at
                        // isclick.
                        o.check = !o.check;
                        mAddMySerBagAdapter.update(position);
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_puls:
                        // iv_puls lowers the count with a floor of 1, e.g. times 3 becomes 2,
                        // while times 1 stays 1.
                        if (o.times == 1) {
                            o.times = 1;
                            tv_count.setText(o.times + "");
                        } else {
                            o.times--;
                            tv_count.setText(o.times + "");
                        }
                        // Totals are recomputed after every count change because the extra-service
                        // total multiplies each price by times.
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_add:
                        // iv_add raises the count with no upper limit.
                        o.times++;
                        tv_count.setText(o.times + "");
                        setNewConfirmTxt();
                        break;
                }

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_add_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_add_service.setAdapter(mAddMySerBagAdapter);
    }

    /**
     * 基礎服務包列表
     */
    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(final View view, final ViewHolder viewHolder, final Object o2, final int position, int whichView) {
                //選擇服務包
                ServicePackageBean o = (ServicePackageBean) o2;
                switch (view.getId()) {
                    case R.id.mainView://進入服務包詳情頁
                        Intent intent=new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", o);
                        startActivity(intent);
                        break;
                    case R.id.iv_check:
                        // Only selectable packages (isclick) can change their check state; the
                        // totals are refreshed either way.
                        if (o.isclick) {
                            o.check = !o.check;
                            mySerBagAdapter.update(position);
                        }
                        setNewConfirmTxt();
                        // Every extra-service row is rebound because each row's note about
                        // packages that already contain it depends on which basic packages are
                        // checked.
                        mAddMySerBagAdapter.notifyDataSetChanged();
                        break;
                }

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    /**
     * Variant of setNewConfirmTxt that counts only basic packages and shows the total field; the
     * click target it installs is the same as in setNewConfirmTxt.
     */
    private void setConfirmTxt() {
        List<ServicePackageBean> checkedData = mySerBagAdapter.getSelectedData();
        if (checkedData != null && !checkedData.isEmpty()) {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(checkedData.size() + "");
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(mQrCode)) {//掃描跳轉過來的
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        // mTeamsBean here is the bean that setData built from the scanned code's
                        // doctorId, and it is filled from the fetched team before being forwarded.
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        intent.putExtra("source", "intent.qrcode.sign");
                        // The scanned path has no sign from the extras, so a fresh SignApplyVo
                        // carries the two selections.
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                        // Each field keeps the incoming team value when the fetched one is empty,
                        // e.g. an empty fetched leader name leaves the previously passed name.
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId()) ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName()) ? mTeamsBean.getTeamLeaderName() : teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName()) ? mTeamsBean.getOrgName() : teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName()) ? mTeamsBean.getTeamName() : teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        // These getSelectedData calls also rewrite the totals, so the cost and
                        // discount extras below reflect the selection at the moment of the tap.
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        // cost is the sum of original prices and discount the sum of discounted
                        // prices over both lists.
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    }
                }
            });
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        }
        tv_money.setText("¥ " + NumUtil.numberFormatString(total));
    }

    /**
     * 根据基础服务包和额外服务的选择更新底部的确认按钮和价格
     */
    private void setNewConfirmTxt() {
        // Calling getSelectedData is what recomputes totalbj, discounttotalbj, totalfj and
        // discounttotalfj; when an adapter has no rows it returns null before writing, so its pair
        // of totals keeps the last written value.
        List<ServicePackageBean> checkedData = mySerBagAdapter.getSelectedData();
        List<ServicePackageBean> checkedAddData = mAddMySerBagAdapter.getSelectedData();
        // Signing is allowed when either list has at least one checked row.
        if ((checkedData != null && !checkedData.isEmpty()) || (checkedAddData != null && !checkedAddData.isEmpty())) {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            // A null list counts as 0, e.g. 2 basic packages and 1 extra service show 3.
            tv_num.setText(((checkedData == null) ? 0 : checkedData.size()) + ((checkedAddData != null) ? checkedAddData.size() : 0) + "");
            // A new listener replaces the previous one on each call, so the click always uses the
            // fields current at tap time.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(mQrCode)) {//掃描跳轉過來的
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        // The source extra tells NewChooseResidentActivity that the flow started
                        // from a scanned code.
                        intent.putExtra("source", "intent.qrcode.sign");
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId()) ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName()) ? mTeamsBean.getTeamLeaderName() : teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName()) ? mTeamsBean.getOrgName() : teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName()) ? mTeamsBean.getTeamName() : teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        // Re-running getSelectedData just before building the intent refreshes the
                        // totals used for cost and discount.
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        // flag, Key2 and Key1 are passed back exactly as they were received in
                        // initData.
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    }
                }
            });
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        }
        // tv_money shows the discounted sum and tv_discount_price the struck-through original,
        // e.g. a basic package priced 100 and discounted to 80 plus an extra service priced 20 and
        // discounted to 15 with times 2 give 110 and 140.
        tv_money.setText("¥ " + NumUtil.numberFormatString((discounttotalbj + discounttotalfj)));
        tv_discount_price.setText("¥ " + NumUtil.numberFormatString((totalbj + totalfj)));
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
    }

    /**
     * Rebuilt on every member response; the adapter is attached to the RecyclerView only after
     * setData has filled it.
     */
    private void initRecyclerDoc() {
        adapter = new MyDocAdapter();
        // The leader badge in the member list compares against this id. It comes from the item
        // or the scanned code when present, otherwise from the fetched team.
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                //弹窗
                TeamMenberVo itemBean = (TeamMenberVo) datas.get(position);
                ShowBottomDialog showBottomDialog = new ShowBottomDialog(baseContext, itemBean, doctorDetailVo);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int whichView) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        // The member strip scrolls horizontally with no divider.
        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
    }

    private boolean flage;
    private MyDocAdapter adapter;
    private NewAddressVo mNewAddressVo;
    private RecyclerView recyclerView_doctors;
    private RecyclerView recyclerView_service;
    private RecyclerView recyclerView_add_service;
    private MySerBagAdapter mySerBagAdapter;
    private AddMySerBagAdapter mAddMySerBagAdapter;
    /**
     * Plain total field shown by setConfirmTxt.
     */
    double total;
    /**
     * These four sums are written only by the adapters' getSelectedData: bj for basic packages, fj
     * for extra services, and the discount pair for discounted prices.
     */
    double totalbj;
    double totalfj;
    double discounttotalbj;
    double discounttotalfj;
    private TextView tv_num;
    private TextView tv_money;
    private TextView tv_discount_price;
    private TextView tv_confirm_sign;
    private TextView tv_choose;//基础服务包：筛选
    /**
     * Codes checked in the open filter popup, in the order they were checked, which is also the
     * order they are joined in; getChooseItem and the tag listeners add or remove entries, and
     * cancel and confirm clear it.
     */
    ArrayList<String> mCheckedTagList = new ArrayList<>();

    private ImageView iv_arrow_service;
    private ImageView iv_arrow_add;
    private ExpandTextView expandTextView;

    /**
     * 获取团队信息的MyTask
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> transactValues = new ArrayList<Object>();
            // The team id comes from the passed team when there is one, otherwise from the bean
            // the detail task chose.
            transactValues.add(mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            // doctorDetailVo is set before this task starts, since only the detail task's success
            // branch launches it; the doctor id is appended only when docInfo is present.
            if (doctorDetailVo.getDocInfo() != null)
                transactValues.add(doctorDetailVo.getDocInfo().getDoctorId());
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", transactValues);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // statue 1 means success; a successful empty list leaves the member strip unchanged,
            // while any failure shows a toast.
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
     * Orders members so the leader comes first and shows the team count; the first parameter is
     * the detail response despite its name.
     */
    private void setData(DoctorDetailVo teamInfoBean, List<TeamMenberVo> datas) {
        // For a scanned code, mTeamsBean is replaced by a bean holding only the leader id parsed
        // from the code, which the leader comparison below and the confirm flow then use.
        if (!StringUtil.isEmpty(mQrCode)) {
            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }
        // initRecyclerDoc must run after mTeamsBean is settled because it copies the leader id
        // into the adapter.
        initRecyclerDoc();
        List<TeamMenberVo> data1 = new ArrayList<>();
        List<TeamMenberVo> data2 = new ArrayList<>();
        List<TeamMenberVo> datasAll = new ArrayList<>();
        // Splits leader and others while keeping each group's order, e.g. members A, B (leader), C
        // become B, A, C.
        for (TeamMenberVo teamMenberVo : datas) {
            if (mTeamsBean.getTeamLeaderId().equals(teamMenberVo.getDoctorId())) {
                data1.add(teamMenberVo);
            } else {
                data2.add(teamMenberVo);
            }
        }
        if (data1.size() > 0) {
            datasAll.addAll(data1);
        }
        datasAll.addAll(data2);
        // The data is set before the adapter is attached so the first layout already has every
        // row.
        adapter.setDatas(datasAll);
        recyclerView_doctors.setAdapter(adapter);
        // The count comes from the detail's docNum, not from the size of the list received.
        tv_team_num.setText("共计" + teamInfoBean.getDocNum() + "人");
    }

    private TextView tv_team_name, tv_organ, tv_team_num;
    private LinearLayout ll_add_package;
    private TextView tv_service_num;
    private TextView tv_add_service_num;


    /**
     * 自定义富文本view
     */
    public View getItem(NewFlowLayout flowLayout, final String text) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowLayout, false);
        final TextView tv_name = (TextView) tagView.getTagView();
        if (text.equals("•••")) {
            tagView.setBackgroundResource(R.color.white);
        }
        tv_name.setText(text);
        return tagView;
    }

    private TextView tv_add_choose;

    /**
     * Builds one checkable tag for the filter popup, showing the label DictionariesUtil maps from
     * the code.
     */
    public View getChooseItem(NewFlowLayout flowLayout, final String text, String suitableObject) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_choose_service_text, flowLayout, false);
        final TextView tv_name = (TextView) tagView.getTagView().findViewById(R.id.tv_name);
        final Drawable choose_selected = getResources().getDrawable(R.drawable.icon_yygh_close);
        // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing without them.
        choose_selected.setBounds(0, 0, choose_selected.getMinimumWidth(), choose_selected.getMinimumHeight());
        tv_name.setText(DictionariesUtil.getServicePackagePerson2Text(text));

        // Preselection is a substring test on the comma-joined filter; preselected codes are added
        // to mCheckedTagList so confirming without changes keeps them.
        if (!StringUtil.isEmpty(suitableObject) && suitableObject.contains(text)) {
            mCheckedTagList.add(text);
            tagView.setChecked(true);
            tv_name.setCompoundDrawables(null, null, choose_selected, null);
            tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
            tv_name.setTextColor(Color.parseColor("#35b46f"));
        } else {
            mCheckedTagList.remove(text);
            tagView.setChecked(false);
            tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setTextColor(Color.parseColor("#666666"));
        }
        //设置点击事件
        tagView.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView tagView, boolean isChecked) {
                if (isChecked) {
                    mCheckedTagList.add(text);
                    tv_name.setCompoundDrawables(null, null, choose_selected, null);
                    tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
                    tv_name.setTextColor(Color.parseColor("#35b46f"));
                } else {
                    mCheckedTagList.remove(text);
                    tagView.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
                    tv_name.setCompoundDrawables(null, null, null, null);
                    tv_name.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        return tagView;
    }

    /**
     * Loads the basic packages and extra services for the team, filtered by suitableObject, and
     * rebuilds both lists.
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ServicePakageBeanVo>> {//基础服务

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePakageBeanVo> doInBackground(Void... params) {
            List<Object> transactValues = new ArrayList<Object>();
            HashMap<String, Object> mHashMap = new HashMap<>();
            // spId is the team id from the passed team or the chosen bean, spType is fixed at 2,
            // and suitableObject carries the current filter.
            mHashMap.put("spId", mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            mHashMap.put("spType", 2);
            mHashMap.put("suitableObject", suitableObject);
            transactValues.add(mHashMap);
            return HttpApi2.parserData(ServicePakageBeanVo.class, "*.jsonRequest", "pcn.pcnSpPackService", "querySpPackList", transactValues);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageBeanVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                ServicePakageBeanVo servicePakageBeanVo = result.data;
                // The filter listeners are rebound to each new response so both popups work on the
                // latest data.
                setClick(servicePakageBeanVo);
                if (servicePakageBeanVo.spPackList != null && servicePakageBeanVo.spPackList.size() > 0) {
                    ArrayList<ServicePackageBean> mList = new ArrayList<>();
                    mList.clear();
                    for (ServicePackageBean spSer : servicePakageBeanVo.spPackList) {
                        // serviceId is overwritten with spPackId so handleSelected can match these
                        // packages against the sign's earlier pcnApplyPack by serviceId.
                        spSer.serviceId = spSer.spPackId;
                        mList.add(spSer);
                    }
                    handleSelected(mList);
                    tv_service_num.setText("共计" + servicePakageBeanVo.spPackList.size() + "个");
                } else {
                    // An empty result clears the basic list rather than leaving the old packages
                    // on screen.
                    mySerBagAdapter.clear();
                    tv_service_num.setText("共计0个");
                }
                // The extra section is shown only when the response has extra services; otherwise
                // it is hidden and its adapter keeps its earlier rows.
                ll_add_package.setVisibility(View.GONE);
                if (servicePakageBeanVo.specialServiceList != null && servicePakageBeanVo.specialServiceList.size() > 0) {
                    ll_add_package.setVisibility(View.VISIBLE);
                    tv_add_service_num.setText("共计" + servicePakageBeanVo.specialServiceList.size() + "个");
                    // Default order puts items that share no package with the basic list first,
                    // then handlespSelected restores earlier checks and counts before the adapter
                    // is filled.
                    sortSpecialServiceList(servicePakageBeanVo, true);
                    handlespSelected(servicePakageBeanVo.specialServiceList);
                    mAddMySerBagAdapter.setDatas(servicePakageBeanVo.specialServiceList);
                }
            } else {
                result.showToast(baseContext);
            }
        }

    }

    /**
     * 按签约信息中已选的额外服务恢复勾选状态和次数
     */
    private void handlespSelected(List<ServicePackageBean> specialServiceList) {
        for (ServicePackageBean m1 : specialServiceList) {
            // Every row starts from times 1, e.g. a refetch after the user raised a count to 4
            // resets it to 1 unless the sign holds that service.
            m1.times = 1;
            if (signApplyVo != null && signApplyVo.getSpecialServiceListPack() != null && signApplyVo.getSpecialServiceListPack().size() > 0) {
                for (ServicePackageBean m2 : signApplyVo.getSpecialServiceListPack()) {
                    // A match sets check and copies times, e.g. an earlier selection of id 7 with
                    // times 3 gives row 7 checked with 3; rows without a match keep the check
                    // value they arrived with.
                    if (m1.spServiceId == m2.spServiceId) {
                        m1.check = true;
                        m1.times = m2.times;
                    }
                }
            }
        }

    }

    /**
     * Sets which packages may be selected, restores earlier checks, and places selectable packages
     * before the rest.
     */
    private void handleSelected(ArrayList<ServicePackageBean> mPackList) {
        List<ServicePackageBean> mList1 = new ArrayList<>();//筛选过的服务包
        List<ServicePackageBean> mList2 = new ArrayList<>();//筛选过的服务包
        List<ServicePackageBean> mList3 = new ArrayList<>();//筛选过的服务包

        for (ServicePackageBean bean : mPackList) {
            if (bean.getSuitableObject() != null) {
                // With no member every package that has targets becomes selectable; packages
                // without targets keep their own isclick.
                if (mFamilymenberVo == null) {
                    bean.isclick = true;
                } else {
                    String[] ss = bean.getSuitableObject().split(",");
                    // Only packages aimed at a single target can be locked: code 05 when the
                    // member isMan, 06 when isChildren, 07 when isOlderPerson; a package with
                    // several codes is never locked here.
                    if (ss != null && ss.length == 1) {
                        if (mFamilymenberVo.isMan() && ss[0].equals("05"))
                            bean.isclick = false;
                        if (mFamilymenberVo.isChildren() && ss[0].equals("06"))
                            bean.isclick = false;
                        if (mFamilymenberVo.isOlderPerson() && ss[0].equals("07"))
                            bean.isclick = false;
                    }
                }
            }
            // A package is checked when its serviceId appears in the sign's earlier pcnApplyPack;
            // nothing here clears a check.
            if (signApplyVo != null && signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                for (ServicePackageBean mspb : signApplyVo.getPcnApplyPack()) {
                    if (bean.serviceId == mspb.serviceId)
                        bean.check = true;
                }
            }
            // Two passes keep each group's order, e.g. P1 (open), P2 (locked), P3 (open) end as
            // P1, P3, P2.
            if (bean.isclick) {
                mList2.add(bean);
            } else {
                mList3.add(bean);
            }
        }
        mList1.addAll(mList2);
        mList1.addAll(mList3);
        mySerBagAdapter.setDatas(mList1);
    }

    /**
     * 设置头部内容
     *
     * @param teamInfoBean 团队信息
     */
    private void setHeader(DoctorDetailVo.TeamInfoBean teamInfoBean) {
        // Fills the intro, team name, organisation and the two header buttons from the chosen team
        // bean.
        if (teamInfoBean == null) return;
        //团队简介
        if (!StringUtil.isEmpty(teamInfoBean.getInfo())) {
            // The intro always starts with a bold label followed by the trimmed text, or by a
            // placeholder when the info is empty.
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append(teamInfoBean.getInfo().trim()).create());
        } else {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append("暂无").create());
        }
        iv_showq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrcode();
            }
        });
        // The call button gets its listener only here, after the team is known.
        iv_tel.setOnClickListener(new SeeNewTeamDetailActivityCallDoctorListener(this));
        tv_team_name.setText(StringUtil.notNull(teamInfoBean.getTeamName()));//团队名称
        tv_organ.setText(StringUtil.notNull(teamInfoBean.getOrgName()));//组织机构
    }

    /**
     * Binds the two filter buttons to the response they should work on; each new package response
     * calls this again.
     */
    private void setClick(final ServicePakageBeanVo data) {
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no target codes in the response, the basic filter popup does not open.
                if (StringUtil.isEmpty(data.suitableObject)) {
                    return;
                }
                ArrayList<String> mList = new ArrayList<>();
                String[] ss = data.suitableObject.split(",");
                if (ss != null && ss.length > 0) {
                    for (String s : ss) {
                        mList.add(s);
                    }
                }
                // The current filter field is passed so the popup preselects the codes already
                // applied.
                showChoosePopupWindow(view, mList, suitableObject);
            }
        });
        tv_add_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseContainPopupWindow(view, data);
            }
        });

    }

    /**
     * Full-screen popup of target-code tags; confirming rebuilds the basic list from the server
     * with the chosen codes.
     */
    private void showChoosePopupWindow(View view, final List<String> mTelBeans, String suitableObject) {
        View popoView = getLayoutInflater().inflate(R.layout.view_pop_choose_recyclerview, null);
        View mainView = popoView.findViewById(R.id.mainView);
        final NewFlowLayout flowLayout = (NewFlowLayout) popoView.findViewById(R.id.flowLayout);
        TextView tv_cancel = (TextView) popoView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) popoView.findViewById(R.id.tv_confirm);
        // Tags are rebuilt from mTelBeans each time the popup opens.
        flowLayout.removeAllViews();
        for (int i = 0; i < mTelBeans.size(); i++) {
            flowLayout.addView(getChooseItem(flowLayout, mTelBeans.get(i), suitableObject));
        }

        // Created focusable and full-size so touches outside the tags reach the popup rather than
        // the screen behind it.
        final PopupWindow popChoose = new PopupWindow(popoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popChoose.setAnimationStyle(android.R.style.Animation_Dialog);
        //设置可以获取焦点
        popChoose.setOutsideTouchable(true);
        popChoose.setFocusable(true);
        // The window is dimmed to 70% while the popup is open and restored to full in onDismiss,
        // which covers cancel, confirm and outside taps.
        WindowUtils.setBgAlpha(baseActivity, 0.7f);

        // A transparent background drawable is set so outside touches can dismiss the popup.
        popChoose.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_service.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1f);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {//关闭popwindow
            @Override
            public void onClick(View v) {
                // Cancel discards pending checks without touching suitableObject.
                mCheckedTagList.clear();
                tv_choose.setText(tv_choose.getText());
                popChoose.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked codes with commas and no trailing separator, e.g. 01 and 03
                // give "01,03".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mCheckedTagList.size(); i++) {
                    if (i == mCheckedTagList.size() - 1) {
                        sb.append(mCheckedTagList.get(i));
                    } else {
                        sb.append(mCheckedTagList.get(i));
                        sb.append(",");
                    }
                }

                SeeNewTeamDetailActivity.this.suitableObject = sb.toString();

                //根據服務包適用對像刷新下面的基礎服務包列表
                getServiceInfoTask = new GetServiceInfoTask2();
                // The package lists are rebuilt from the response, so check marks survive the
                // refetch only through handleSelected and the sign's earlier packages.
                getServiceInfoTask.execute();

                // Cleared after the join so the next popup starts only from its preselected tags.
                mCheckedTagList.clear();
                if (StringUtil.isEmpty(SeeNewTeamDetailActivity.this.suitableObject)) {
                    tv_choose.setText("全部");
                } else {
                    tv_choose.setText("筛选");
                }
                popChoose.dismiss();
            }
        });

        // The label and arrow are set when the popup opens; the arrow reverts in onDismiss.
        tv_choose.setText("全部");
        tv_choose.setAlpha(1f);
        iv_arrow_service.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popChoose, view);
    }

    /**
     * Small popup that reorders the extra-service list by whether each item overlaps the basic
     * packages.
     */
    private void showChooseContainPopupWindow(View view, final ServicePakageBeanVo servicePakageBeanVo) {
        View popoView = getLayoutInflater().inflate(R.layout.view_pop_choose_contain_layout, null);
        TextView tv_unContain = (TextView) popoView.findViewById(R.id.tv_unContain);
        TextView tv_Contain = (TextView) popoView.findViewById(R.id.tv_Contain);

        final PopupWindow popContainChoose = new PopupWindow(popoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popContainChoose.setAnimationStyle(android.R.style.Animation_Dialog);
        //设置可以获取焦点
        popContainChoose.setOutsideTouchable(true);
        popContainChoose.setFocusable(true);
        WindowUtils.setBgAlpha(baseActivity, 0.7f);

        popContainChoose.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popContainChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_add.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1f);
            }
        });

        //不重合项
        tv_unContain.setOnClickListener(new View.OnClickListener() {//关闭popwindow
            @Override
            public void onClick(View v) {
                // Sorting is skipped when that order is already shown according to the label;
                // sortSpecialServiceList rewrites the captured response's list, so each resort
                // starts from the current order.
                if (!tv_add_choose.getText().equals("非重合项") && servicePakageBeanVo.specialServiceList != null && servicePakageBeanVo.specialServiceList.size() > 0) {
                    sortSpecialServiceList(servicePakageBeanVo, true);
                    mAddMySerBagAdapter.setDatas(servicePakageBeanVo.specialServiceList);
                }
                // The label is updated even when there is nothing to sort.
                tv_add_choose.setText("非重合项");
                popContainChoose.dismiss();
            }
        });
        //重合项
        tv_Contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_add_choose.getText().equals("重合项") && servicePakageBeanVo.specialServiceList != null && servicePakageBeanVo.specialServiceList.size() > 0) {
                    sortSpecialServiceList(servicePakageBeanVo, false);
                    mAddMySerBagAdapter.setDatas(servicePakageBeanVo.specialServiceList);
                }
                tv_add_choose.setText("重合项");
                popContainChoose.dismiss();
            }
        });


        tv_add_choose.setAlpha(1f);
        iv_arrow_add.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popContainChoose, view);
    }

    GetDoctorDetailInfoTask getDoctorDetailInfoTask;

    /**
     * 获取医生的信息
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            List<Object> transactValues = new ArrayList<Object>();
            // The first parameter is a fixed value sent on every request.
            transactValues.add("hcn.baoshihua");
            // A passed team takes precedence; a scanned code sends team id "0" with the doctorId
            // parsed from the code, and with neither only the fixed value is sent.
            if (mTeamsBean != null) {
                transactValues.add(mTeamsBean.getTeamId());
                transactValues.add(mTeamsBean.getTeamLeaderId());//doctorId
            } else if (mQrCode != null) {//掃描二維碼的逻辑处理
                transactValues.add("0");
                transactValues.add(StringUtils.getValueByKey(mQrCode, "doctorId"));//doctorId
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", transactValues);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                // With exactly one team, that bean is taken when it is not null. Otherwise the
                // empty bean from initData stays. With several teams, the first bean
                // whose leader id equals the detail's leader id wins. If none matches, the earlier
                // bean stays.
                if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() == 1) {
                    if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().get(0) != null) {
                        teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
                    }
                } else if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 1) {
                    for (DoctorDetailVo.TeamInfoBean data1 : doctorDetailVo.getTeamInfo()) {
                        // Compares each team's leader id with the leader id at the top of the
                        // detail response.
                        if (data1.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                            teamInfoBean = data1;
                            break;
                        }
                    }
                }

                // The header is filled with whichever bean was settled on above, including the
                // empty one from initData.
                setHeader(teamInfoBean);

                //获取团队信息
                mGetTeamInfoTask = new GetTeamInfoTask();
                // Both follow-up tasks start only after doctorDetailVo and teamInfoBean are set,
                // since their doInBackground reads those fields.
                mGetTeamInfoTask.execute();

                //获取全部基础服务包
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();

            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Splits extra services into those sharing a package id with the basic list and those that do
     * not, and writes them back in the requested order.
     */
    private void sortSpecialServiceList(ServicePakageBeanVo servicePakageBeanVo, boolean isFront) {
        //基礎服務包列表sp_pack_id集合
        List<ServicePackageBean> mPackList = servicePakageBeanVo.spPackList;
        //特殊服務列表
        List<ServicePackageBean> mspServiceList = servicePakageBeanVo.specialServiceList;
        // Collects the basic packages' spPackId values as strings so they compare with the split
        // existInSpPackIds text.
        List<String> mListId = new ArrayList<>();
        if (mPackList != null && mPackList.size() > 0) {
            for (ServicePackageBean mPack : mPackList) {
                mListId.add(String.valueOf(mPack.spPackId));
            }

        }
        //最终所得的集合
        ArrayList<ServicePackageBean> data = new ArrayList<>();
        //重合项数据
        ArrayList<ServicePackageBean> mCoincideList = new ArrayList<>();
        //不重合项数据
        ArrayList<ServicePackageBean> mUnCoincideList = new ArrayList<>();
        if (mspServiceList != null && mspServiceList.size() > 0) {
            for (ServicePackageBean m : mspServiceList) {
                String existInSpPackIds = m.existInSpPackIds;
                // An empty existInSpPackIds always counts as no overlap.
                if (TextUtils.isEmpty(existInSpPackIds)) {//所属服务项id为空，则是非重合项
                    mUnCoincideList.add(m);
                } else {//与基础服务包有交集则为重合项，否则为非重合项
                    String[] ss = existInSpPackIds.split(",");
                    // A fresh set per item is intersected with the item's ids, e.g. basic ids 11
                    // and 12 against "12,30" keep 12, so the item overlaps.
                    Set<String> set = new HashSet<>(mListId);
                    set.retainAll(Arrays.asList(ss));//取pcnPackService中的sp_pack_id和existInSpPackIds的交集
                    if (set.size() <= 0) {
                        mUnCoincideList.add(m);
                    } else {
                        mCoincideList.add(m);
                    }
                }
            }
            // Example with A overlapping and B, C not: isFront true gives B, C, A; false gives A,
            // B, C.
            if (isFront) {//非重合项在前
                data.addAll(mUnCoincideList);
                data.addAll(mCoincideList);
            } else {//重合项在前
                data.addAll(mCoincideList);
                data.addAll(mUnCoincideList);
            }
        }
        // A null or empty specialServiceList is replaced by an empty list.
        servicePakageBeanVo.specialServiceList = data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
    }
    /**
     * 基礎服務包列表適配器
     */
    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public MySerBagAdapter() {
            // Starts without data; handleSelected or clear supplies the rows.
            super(R.layout.item_new_service_bag_new, null);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
            final ImageView iv_check = viewHolder.getView(R.id.iv_check);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView tv_desc = viewHolder.getView(R.id.tv_desc);
            TextView tv_money = viewHolder.getView(R.id.tv_money);//原价
            TextView tv_price = viewHolder.getView(R.id.tv_price);//折扣价
            TextView tv_discount_price = viewHolder.getView(R.id.tv_discount_price);//原价（中划线）
            NewFlowLayout flowlayout = viewHolder.getView(R.id.flowlayout);
            RelativeLayout mainView = viewHolder.getView(R.id.mainView);

            // Whole-valued amounts drop the decimals, e.g. 80.0 shows as "¥ 80", and other amounts
            // go through NumUtil formatting.
            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tv_price.setText("¥ " + (new Double(item.discountPrice).intValue()));
            } else {
                tv_price.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }
            if (NumUtil.isIntegerForDouble(item.price)) {
                tv_money.setText("¥ " + (new Double(item.price).intValue()));
                tv_discount_price.setText("¥ " + (new Double(item.price).intValue()));//取整
            } else {
                tv_money.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            tv_name.setText(StringUtil.notNull(item.getSpPackName()));

            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            tv_money.setVisibility(View.INVISIBLE);
            // When the discounted and original prices are equal, only the plain price is shown;
            // otherwise the discounted price is shown with the original struck through.
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
            }
            iv_check.setVisibility(View.INVISIBLE);

            // Tags are limited to one line: three or more codes show the first two labels then
            // "•••", e.g. four codes give two labels and the marker; fewer codes show all labels.
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                String[] personList = item.getSuitableObject().split(",");
                if (personList.length >= 3) {
                    for (int i = 0; i < personList.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(personList[i])));
                        }
                    }

                } else {
                    for (int i = 0; i < personList.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(personList[i])));
                    }
                }


            }

            // Both taps go through mOnItemClickListener, which tells the check from the row by
            // view id; the position is passed for both index arguments.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });


        }

        /**
         * Returns null for an empty adapter without touching the totals; otherwise returns the
         * checked rows and stores the sums of their price and discountPrice in totalbj and
         * discounttotalbj.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            }
            double fj = 0;
            double fjbjtotalAdd = 0;
            ArrayList<ServicePackageBean> selectedData = new ArrayList<>();
            for (ServicePackageBean data : datas) {
                if (data.isCheck()) {
                    selectedData.add(data);
                    fj += data.price;
                    fjbjtotalAdd += data.discountPrice;
                }
            }
            totalbj = fj;
            discounttotalbj = fjbjtotalAdd;
            return selectedData;
        }
    }

    /**
     * Binds extra-service rows with counts and an overlap note, and derives the extra totals with
     * each row's times applied.
     */
    public class AddMySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public AddMySerBagAdapter() {
            super(R.layout.item_new_add_service_bag_new, null);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
            final ImageView iv_check = viewHolder.getView(R.id.iv_check);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView tv_desc = viewHolder.getView(R.id.tv_desc);
            TextView tv_money = viewHolder.getView(R.id.tv_money);//原价
            TextView tv_price = viewHolder.getView(R.id.tv_price);//折扣价
            TextView tv_discount_price = viewHolder.getView(R.id.tv_discount_price);//原价（中划线）
            TextView tv_result = viewHolder.getView(R.id.tv_result);
            TextView tv_count = viewHolder.getView(R.id.tv_count);
            ImageView iv_add = viewHolder.getView(R.id.iv_add);
            ImageView iv_puls = viewHolder.getView(R.id.iv_puls);
            NewFlowLayout flowlayout = viewHolder.getView(R.id.flowlayout);

            RelativeLayout mainView = viewHolder.getView(R.id.mainView);

            // Finds checked basic packages whose spPackId appears in this item's existInSpPackIds;
            // the set removes repeats before their names are listed.
            if (!StringUtil.isEmpty(item.existInSpPackIds)) {
                Set<ServicePackageBean> set = new HashSet<>();
                String[] ss = item.existInSpPackIds.split(",");
                for (String s : ss) {
                    // Each getSelectedData call here also rewrites totalbj and discounttotalbj
                    // with the same values.
                    if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                        for (int i = 0; i < mySerBagAdapter.getSelectedData().size(); i++) {
                            ServicePackageBean m = mySerBagAdapter.getSelectedData().get(i);
                            if (s.equals(String.valueOf(m.spPackId))) {
                                set.add(m);
                            }
                        }
                    }
                }
                if (set.size() > 0) {
                    tv_result.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for (ServicePackageBean mset : set) {
                        sb.append(mset.spPackName);
                        sb.append(",");
                    }
                    // The names are joined with commas and the last comma cut off, e.g. packages X
                    // and Y give "X,Y" inside the note, in set iteration order.
                    String s = sb.toString();
                    tv_result.setText("所选【" + s.substring(0, s.length() - 1) + "】已有该项目");
                } else {
                    tv_result.setVisibility(View.GONE);
                }

            }

            List<String> mPackSelectedList = new ArrayList<>();//已选服务包
            if ((mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0)) {
                for (ServicePackageBean mselected : mySerBagAdapter.getSelectedData()) {
                    mPackSelectedList.add(mselected.spServiceId + "");
                }
            }

            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tv_price.setText("¥ " + (new Double(item.discountPrice).intValue()));
            } else {
                tv_price.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }
            if (NumUtil.isIntegerForDouble(item.price)) {
                tv_money.setText("¥ " + (new Double(item.price).intValue()));
                tv_discount_price.setText("¥ " + (new Double(item.price).intValue()));//取整
            } else {
                tv_money.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }
            // The count view shows times, which handlespSelected or the plus and minus taps have
            // set.
            tv_count.setText(item.times + "");
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            tv_name.setText(StringUtil.notNull(item.getSpServiceName()));

            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            // Same price display rule as basic rows, with the plain price also hidden explicitly
            // when the prices differ.
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.INVISIBLE);
            }
            iv_check.setVisibility(View.INVISIBLE);
            // Same one-line tag rule as basic rows: the first two labels and "•••" once there are
            // three or more codes.
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                String[] personList = item.getSuitableObject().split(",");
                if (personList.length >= 3) {
                    for (int i = 0; i < personList.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(personList[i])));
                        }
                    }

                } else {
                    for (int i = 0; i < personList.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(personList[i])));
                    }
                }
            }

            // The check, plus, minus and row taps all go to the activity listener, which tells
            // them apart by view id.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });

            iv_puls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });

        }

        /**
         * Like the basic version but weighted by times, e.g. price 20, discount 15 and times 3 add
         * 60 to totalfj and 45 to discounttotalfj; an empty adapter returns null and leaves both
         * totals as they were.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            }
            double fj = 0;
            double fjbjtotalAdd = 0;
            ArrayList<ServicePackageBean> selectedData = new ArrayList<>();
            for (ServicePackageBean data : datas) {
                if (data.isCheck()) {
                    selectedData.add(data);
                    fj += data.price * data.times;
                    fjbjtotalAdd += data.discountPrice * data.times;
                }
            }
            totalfj = fj;
            discounttotalfj = fjbjtotalAdd;
            return selectedData;
        }
    }

    /**
     * 团队成员列表适配器
     */
    public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {
        String teamLeaderId;

        public MyDocAdapter() {
            super(R.layout.item_doc_list, null);
        }

        /**
         * Must be called before the adapter binds rows, since convert compares every doctor id
         * against this value.
         */
        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder holder, TeamMenberVo item, int position) {
            RoundImageView imageview = holder.getView(R.id.imageview);
            final TextView tv_state = holder.getView(R.id.tv_state);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView indexText = holder.getView(R.id.indexText);
            // The avatar URL is the upload path plus the member's avatar file id, with a default
            // doctor image as the fallback.
            BitmapUtil.showNetWorkImage(baseContext, imageview, "http://clinic-portal.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // Only the member whose doctorId equals the leader id shows the leader badge; others
            // keep its space as INVISIBLE.
            if (teamLeaderId.equals(item.getDoctorId())) {//团队长
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            // The name goes through getTextLimit with a limit of 4 and the type text through
            // DictionariesUtil.
            tv_name.setText(StringUtil.getTextLimit(item.getName(), 4));
            indexText.setText(DictionariesUtil.getDoctorType(item.getDocType()));

        }
    }

}
