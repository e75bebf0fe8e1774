/*
 * Shows one signing team's details, its doctors and its service packages, and lets the user pick
 * packages before moving on to signing. onCreate and onNewIntent bind the views, read the intent
 * extras, and start GetDoctorDetailInfoTask. When that task succeeds it chooses teamInfoBean,
 * fills the header, and then starts GetTeamInfoTask for the doctor list and GetServiceInfoTask2
 * for the packages. The fields mTeamsBean, teamInfoBean, doctorDetailVo and total are shared by
 * the tasks, adapters and click handlers. setConfirmTxt forwards the team and the selected
 * packages either to NewChooseResidentActivity (after a QR scan) or to NewSignDetailActivity.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.ShowBottomDialog;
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
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State comes from intent extras in initData and from network results; the tasks run in a fixed
 * chain, so fields such as doctorDetailVo and teamInfoBean are only meaningful after
 * GetDoctorDetailInfoTask has succeeded.
 */
public class TeamNewDetailActivity extends XBaseActivity {
    /**
     * Holds packages chosen earlier (getPcnApplyPack), which handleSelected pre-checks, and is
     * forwarded on; the QR path replaces it with a new instance holding only the current
     * selection.
     */
    private SignApplyVo signApplyVo;
    /**
     * Set only when signApplyVo carries a family member; while null, handleSelected marks every
     * package that has a suitable object as clickable.
     */
    private FamilymenberVo mFamilymenberVo;
    private TextView tv_team_name;
    private TextView tv_organ;
    private ExpandTextView expandTextView;
    private TextView tv_team_num;
    private RecyclerView recyclerView_doctors;
    private TextView tv_service_num;
    private RecyclerView recyclerView_service;
    private MyDocAdapter adapter;
    private TextView tv_num, tv_confirm_sign;
    private TextView tv_money;
    private ImageView iv_tel, iv_showq;

    private MySerBagAdapter mySerBagAdapter;
    private GetTeamInfoTask mGetTeamInfoTask;
    /**
     * The "flag" extra, passed unchanged to NewSignDetailActivity.
     */
    private boolean flage;
    private NewAddressVo mNewAddressVo;
    /**
     * Comes from the "item" extra or is built in setData from the QR code's doctorId; when
     * non-null, its team id takes precedence over teamInfoBean in all three tasks.
     */
    private TeamsBean mTeamsBean;
    /**
     * A non-empty value selects the scan path in setConfirmTxt and the doctor-id lookup in
     * GetDoctorDetailInfoTask.
     */
    private String mQrCode;
    /**
     * Assigned only on a successful detail result; GetTeamInfoTask, setData and the phone dialog
     * read it afterwards.
     */
    DoctorDetailVo doctorDetailVo;

    /**
     * Reset to an empty bean in each initData call and replaced by the matching team once the
     * detail arrives.
     */
    private DoctorDetailVo.TeamInfoBean teamInfoBean;
    GetDoctorDetailInfoTask getDoctorDetailInfoTask;//获取医生详细信息
    /**
     * whereFrom and signId hold the "Key1" and "Key2" extras, relayed to NewSignDetailActivity
     * under the same keys; both default to 0.
     */
    private int whereFrom = 0;
    private int signId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_new_detail);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    /**
     * With no extras, flage is false, whereFrom and signId are 0, and mTeamsBean, mQrCode and
     * signApplyVo are null.
     */
    private void initData() {
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();
        // mFamilymenberVo is only overwritten when a member is present, so a later intent without
        // one keeps the earlier value.
        if(signApplyVo!=null && signApplyVo.getFamilymenberVo()!=null){
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
        }
    }

    @Override
    public void findView() {
        ImageView iv_back = findViewById(R.id.ivback);
        iv_showq = findViewById(R.id.iv_showq);
        iv_tel = findViewById(R.id.iv_tel);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Builds a dialog at 85% of the screen width, holding a QR bitmap at 80% of the width plus the
     * leader, team and organization lines.
     */
    private void showQrcode() {
        Dialog dlg = new Dialog(baseContext, R.style.alertDialogTheme);
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode_new, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (AppApplication.getWidthPixels() * 85) / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view, lp);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_team = view.findViewById(R.id.tv_team);
        TextView tv_organization = view.findViewById(R.id.tv_organization);
        ImageView iv_qrcode = view.findViewById(R.id.iv_qrcode);
        // The code text is built from teamInfoBean's org id and leader id; if no team was chosen,
        // these come from the empty bean created in initData.
        String qrCodeStr = "http://health-portal.example/hcn-web/appDownload.html?type=doctorQRCode&orgId="
                + teamInfoBean.getOrgId() + "&doctorId="
                + teamInfoBean.getTeamLeaderId() + "&qrVersion=1.0";//拼接二维码

        Log.e("qrCodeStr", qrCodeStr);
        try {
            // An exception while decoding or generating the bitmap is caught and printed, leaving
            // the image empty while the dialog still shows.
            qrCodeStr = URLDecoder.decode(qrCodeStr, "UTF-8");
            // Example: for a screen width of 1080, the dialog is 1080*85/100 = 918 wide and the
            // code is 1080*80/100 = 864 pixels square.
            Bitmap qrCodeBitmap = GenerateBarcodes.Create2DCodeutf8(qrCodeStr, AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100);
            iv_qrcode.setImageBitmap(qrCodeBitmap);//把二维码设置给ImageView
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_name.setText("团队长  " + teamInfoBean.getTeamLeaderName());
        if (teamInfoBean != null) {
            tv_organization.setText(teamInfoBean.getOrgName());
            tv_team.setText(teamInfoBean.getTeamName());
        }
        if (TextUtils.isEmpty(tv_name.getText().toString()))
            tv_name.setVisibility(View.GONE);
        else
            tv_name.setVisibility(View.VISIBLE);
        // Team and organization lines are hidden when their text is empty, so a missing name
        // leaves no blank row.
        if (TextUtils.isEmpty(tv_team.getText().toString()))
            tv_team.setVisibility(View.GONE);
        else
            tv_team.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(tv_organization.getText().toString()))
            tv_organization.setVisibility(View.GONE);
        else
            tv_organization.setVisibility(View.VISIBLE);
        dlg.show();
    }

    /**
     * Binds the views and builds the service adapter; this must run before anything touches
     * mySerBagAdapter or recyclerView_service.
     */
    private void initView() {
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_organ = findViewById(R.id.tv_organ);
        expandTextView = findViewById(R.id.expandTextView);
        tv_team_num = findViewById(R.id.tv_team_num);
        recyclerView_doctors = findViewById(R.id.recyclerView_doctors);

        tv_service_num = findViewById(R.id.tv_service_num);
        recyclerView_service = findViewById(R.id.recyclerView_service);

        tv_num = findViewById(R.id.tv_num);
        tv_money = findViewById(R.id.tv_money);
        tv_confirm_sign = findViewById(R.id.tv_confirm_sign);

        initRecyclerSerBag();
    }


    /**
     * Only onItemViewClick acts: the check icon toggles selection and the row body opens the
     * package detail.
     */
    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int itemPos) {
                ServicePackageBean servicePackageBean = (ServicePackageBean) item;
                switch (view.getId()) {
                    case R.id.iv_check:
                        //这里判断，如果可以选择，就正常设置选中或非选中
                        //如果不可选，哪怕有选中状态也不能设置为非选中
                        if (servicePackageBean.isclick){//可选
                            // update(position) refreshes just this row. setConfirmTxt then runs
                            // even when nothing toggled, so the count and total are always
                            // recomputed.
                            servicePackageBean.check = !servicePackageBean.check;
                            mySerBagAdapter.update(position);
                        }
                        setConfirmTxt();
                        break;
                    case R.id.mainView:
                        // The package is passed to NewServiceDetailActivity under the "service"
                        // extra.
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", servicePackageBean);
                        startActivity(intent);
                        break;
                }
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    /**
     * getSelectedData recomputes total as a side effect, so the price shown at the end matches the
     * selection. Example: two checked packages priced 30 and 50 make tv_num "2" and total 80.0.
     * With no rows at all it returns null and leaves total as it was.
     */
    private void setConfirmTxt() {
        ArrayList<ServicePackageBean> servicePackageBeans = mySerBagAdapter.getSelectedData();
        if (servicePackageBeans == null || servicePackageBeans.isEmpty()) {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(servicePackageBeans.size() + "");

            // The listener is replaced on every call and reads the selection again when clicked,
            // so it sends whatever is checked at that moment.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //扫码进入时，先选择居民
                    if (!StringUtil.isEmpty(mQrCode)) {
                        // On the scan path, teamInfoBean's fields are copied into the mTeamsBean
                        // built in setData. A fresh SignApplyVo carries only the selection, and a
                        // source tag marks the QR origin.
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        intent.putExtra("source", "intent.qrcode.sign");
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        startActivity(intent);
                    } else {
                        // Otherwise each team field takes teamInfoBean's value unless that is
                        // empty, in which case it keeps mTeamsBean's own; the leader org name
                        // falls back to mTeamsBean.getOrgName.
                        Intent intent = new Intent(baseContext, NewSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId()) ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName()) ? mTeamsBean.getTeamLeaderName() : teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName()) ? mTeamsBean.getOrgName() : teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName()) ? mTeamsBean.getTeamName() : teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);

                        // The incoming signApplyVo is reused with its package list replaced, and
                        // the flag, Key1 and Key2 extras are relayed.
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        startActivity(intent);
                    }
                }
            });
        }
        // total is the sum written by the last getSelectedData call, formatted by NumUtil.
        tv_money.setText("¥ " + NumUtil.numberFormatString(total));
    }

    /**
     * Called from setData each time members arrive, so a new adapter replaces the old one; the
     * leader id comes from mTeamsBean when present, otherwise from teamInfoBean.
     */
    private void initRecyclerDoc() {
        adapter = new MyDocAdapter();
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                TeamMenberVo mTeamMenberVo = (TeamMenberVo) datas.get(position);
                // Builds a ShowBottomDialog from the tapped member and the loaded doctor detail.
                ShowBottomDialog dialog = new ShowBottomDialog(baseContext, mTeamMenberVo, doctorDetailVo);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int itemPos) {

            }
        });
        // A horizontal list with white, zero-size dividers; the adapter itself is attached in
        // setData.
        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
    }

    /**
     * Inflates one tag view for the flow layout; the overflow marker "•••" gets a white background
     * so it stands apart from real labels.
     */
    public View getItem(NewFlowLayout flowlayout, String item) {//标签
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowlayout, false);
        TextView textselect = (TextView) tagView.getTagView();
        if (item.equals("•••")) {
            tagView.setBackgroundResource(R.color.white);
        }
        textselect.setText(item);
        return tagView;
    }

    /**
     * A single loop decides each package's clickability, re-checks earlier selections, and then
     * puts clickable packages first. Example: A (clickable), B (disabled), C (clickable) end up
     * ordered A, C, B.
     */
    private void handleSelected(ArrayList<ServicePackageBean> datas) {
        List<ServicePackageBean> list0 = new ArrayList<>();
        List<ServicePackageBean> list1 = new ArrayList<>();
        for (ServicePackageBean servicePackageBean : datas) {
            if (servicePackageBean.getSuitableObject() != null) {
                if (mFamilymenberVo == null) {
                    servicePackageBean.isclick = true;
                } else {
                    // Only a single-code suitable object can disable a package; a multi-code value
                    // such as "05,06" leaves isclick as the bean arrived.
                    String[] strings = servicePackageBean.getSuitableObject().split(",");
                    if (strings != null) {
                        if (strings.length == 1) {
                            // Example: a resident for whom isMan() is true and a package whose
                            // only code is "05" get isclick false, so the check icon becomes
                            // invisible.
                            if (mFamilymenberVo.isMan() && strings[0].equals("05")) {//男性
                                servicePackageBean.isclick = false;
                            }
                            if (mFamilymenberVo.isChildren() && strings[0].equals("06")) {
                                servicePackageBean.isclick = false;
                            }
                            if (mFamilymenberVo.isOlderPerson() && strings[0].equals("07")) {
                                servicePackageBean.isclick = false;
                            }
                        }
                    }
                }
            }

            //把之前选中的服务设置选中状态
            if (signApplyVo != null && signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                for (ServicePackageBean servicePackageBean1 : signApplyVo.getPcnApplyPack()) {
                    // Matching uses serviceId, which GetServiceInfoTask2 copied from spPackId
                    // before this runs.
                    if (servicePackageBean.serviceId == servicePackageBean1.serviceId) {
                        servicePackageBean.check = true;
                    }
                }
            }

            if (servicePackageBean.isclick) {
                list0.add(servicePackageBean);
            } else {
                list1.add(servicePackageBean);
            }
        }
        // serviceBagList is cleared and refilled in order, then handed to the adapter as its data.
        serviceBagList.clear();
        serviceBagList.addAll(list0);
        serviceBagList.addAll(list1);
        mySerBagAdapter.setDatas(serviceBagList);
        //如果签约页面传过来有服务的数据，就重新设置服务个数和价格
        if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
            setConfirmTxt();
        }
    }

    /**
     * A null bean returns early, leaving the QR and phone icons without listeners.
     */
    private void setHeader(DoctorDetailVo.TeamInfoBean teamInfoBean) {
        if (teamInfoBean == null)
            return;

        if (!StringUtil.isEmpty(teamInfoBean.getInfo())) {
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
        iv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from doctorDetailVo's doc info; confirming opens the dialer
                // with that number prefilled via a tel: URI rather than calling directly.
                showDialog("提示", "是否拨打" + doctorDetailVo.getDocInfo().getPhoneNo(), "拨打", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + doctorDetailVo.getDocInfo().getPhoneNo());
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }, null);
            }
        });
        tv_team_name.setText(StringUtil.notNull(teamInfoBean.getTeamName()));
        tv_organ.setText(StringUtil.notNull(teamInfoBean.getOrgName()));

    }

    /**
     * The ordered package list built by handleSelected; it is declared raw.
     */
    List serviceBagList = new ArrayList();

    /**
     * On the scan path, mTeamsBean is rebuilt holding only the leader id read from the QR code.
     * Members are then ordered leader first. Example: [B, L, C] with L as leader becomes [L, B,
     * C].
     */
    private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> teamMengberList) {
        if (!StringUtil.isEmpty(mQrCode)) {
            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }
        initRecyclerDoc();
        List<TeamMenberVo> list0 = new ArrayList<>();
        List<TeamMenberVo> list1 = new ArrayList<>();
        List<TeamMenberVo> list2 = new ArrayList<>();
        for (TeamMenberVo mTeamMengberVo : teamMengberList) {
            // Every member whose doctor id equals the leader id goes to list0, so duplicates of
            // the leader all come first; mTeamsBean and its leader id must be non-null here.
            if (mTeamsBean.getTeamLeaderId().equals(mTeamMengberVo.getDoctorId())) {
                list0.add(mTeamMengberVo);
            } else
                list1.add(mTeamMengberVo);
        }
        if (list0.size() > 0) {
            list2.addAll(list0);
        }
        list2.addAll(list1);
        adapter.setDatas(list2);
        recyclerView_doctors.setAdapter(adapter);
        // The count shown comes from getDocNum, not from the size of the member list.
        tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
    }


    /**
     * The sum of checked package prices; only getSelectedData writes it.
     */
    double total;

    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public MySerBagAdapter() {
            super(R.layout.item_new_service_bag, null);
        }

        @Override
        protected void convert(ViewHolder holder, ServicePackageBean servicePackageBean, int position) {
            ImageView iv_check = (ImageView) holder.getView(R.id.iv_check); //未选中灰色,选中绿色，显示√
            TextView tv_name = (TextView) holder.getView(R.id.tv_name); //名称
            TextView tv_desc = (TextView) holder.getView(R.id.tv_desc); //描述
            TextView tv_money = (TextView) holder.getView(R.id.tv_money); //价格
            NewFlowLayout flowlayout = (NewFlowLayout) holder.getView(R.id.flowlayout); //标签
            RelativeLayout mainView = (RelativeLayout) holder.getView(R.id.mainView);
            tv_money.setText(servicePackageBean.price + "");
            tv_name.setText(StringUtil.notNull(servicePackageBean.getSpPackName()));
            iv_check.setImageResource(servicePackageBean.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            if (servicePackageBean.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            //设置适用对象
            flowlayout.setMaxLine(1);//设置最大行数
            flowlayout.removeAllViews();
            if (servicePackageBean.getSuitableObject() != null) {
                String[] suits = servicePackageBean.getSuitableObject().split(",");
                if (suits.length >= 3) {
                    for (int i = 0; i < suits.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));//设置标签的样式
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(suits[i])));//设置标签的样式
                        }
                    }
                } else {
                    for (int i = 0; i < suits.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(suits[i])));//设置标签的样式
                    }
                }

            }
            // Both the icon and the row body call the activity's listener, passing position as
            // both the position and the item position.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, servicePackageBean, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, servicePackageBean, position, position);
                }
            });
        }


        /**
         * Returns null when the adapter has no data; otherwise it returns a new list of the
         * checked packages. Each checked price is added through Double.valueOf into total, so an
         * empty selection sets total to 0.0.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            } else {
                ArrayList<ServicePackageBean> list = new ArrayList<>();
                double money = 0.0;
                for (ServicePackageBean servicePackageBean : datas) {
                    if (servicePackageBean.isCheck()) {
                        list.add(servicePackageBean);
                        money += Double.valueOf(servicePackageBean.price);
                    }
                }
                total = money;
                return list;
            }
        }
    }

    public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {
        String teamLeaderId;

        public MyDocAdapter() {
            super(R.layout.item_doc_list, null);
        }

        /**
         * This must be set before any row binds, because convert calls equals on teamLeaderId.
         */
        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder holder, TeamMenberVo mTeamMengberVo, int position) {
            RoundImageView imageview = (RoundImageView) holder.getView(R.id.imageview); //头像
            TextView tv_state = (TextView) holder.getView(R.id.tv_state); //团队长标识
            TextView tv_name = (TextView) holder.getView(R.id.tv_name); //名字
            TextView indexText = (TextView) holder.getView(R.id.indexText); //职业
            // The avatar URL is the upload path plus the member's file id, with a default doctor
            // image as the placeholder.
            BitmapUtil.showNetWorkImage(baseContext, imageview, "http://health-portal.example/hcn-web/upload/" + mTeamMengberVo.getAvatarFileId(), R.drawable.avatar_none_doctor);
            if (teamLeaderId.equals(mTeamMengberVo.getDoctorId())) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            // The name is cut by getTextLimit to a limit of 4.
            tv_name.setText(StringUtil.getTextLimit(mTeamMengberVo.getName(), 4));
            // The doctor type code is turned into display text by DictionariesUtil.
            indexText.setText(DictionariesUtil.getDoctorType(mTeamMengberVo.getDocType()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
    }

    /**
     * Queries querySignDoctor with the team id and, when doc info exists, the doctor's id.
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            String teamId = mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId();
            params.add(teamId);//团队id
            if (doctorDetailVo.getDocInfo() != null)
                params.add(doctorDetailVo.getDocInfo().getDoctorId());
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // On failure a toast is shown; an empty success list skips setData, so the doctor list
            // stays as it was.
            if (result.statue != 1 || result.list == null) {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                if (result.list.size() > 0)
                    setData(doctorDetailVo, result.list);
            }
        }
    }

    /**
     * Sends a fixed first parameter followed by the team id and leader id. On the scan path it
     * sends "0" and the QR doctorId instead; with neither, only the first parameter is sent.
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            params.add("hcn.baoshihua");
            if (mTeamsBean != null) {
                params.add(mTeamsBean.getTeamId());//团队id
                params.add(mTeamsBean.getTeamLeaderId());//团队医生id
            } else if (mQrCode != null) {
                params.add("0");
                params.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest",
                    "fds.residentSignService", "getDoctorDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            // On success a team is chosen and the other two tasks start in parallel; both read
            // teamInfoBean and doctorDetailVo, so they must start only after these are assigned.
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                // With one team, that team is used when it is not null. Otherwise
                // teamInfoBean stays the empty bean created in initData.
                if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() == 1) {
                    if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().get(0) != null) {
                        teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
                    }
                } else if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 1) {
                    // With several teams, the first whose leader id equals the detail's leader id
                    // wins; if none matches, the empty bean remains.
                    for (DoctorDetailVo.TeamInfoBean teamInfoBean1 : doctorDetailVo.getTeamInfo()) {
                        if (teamInfoBean1.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                            teamInfoBean = teamInfoBean1;
                            break;
                        }
                    }
                }
                setHeader(teamInfoBean);
                mGetTeamInfoTask = new GetTeamInfoTask();
                mGetTeamInfoTask.execute();
                // Kept in a field so that onDestroy can cancel it.
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    GetServiceInfoTask2 getServiceInfoTask;

    /**
     * Requests spPackList with a map holding the team id as spId and spType 2.
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> queryParams = new HashMap<>();
            queryParams.put("spId", mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            queryParams.put("spType", 2);//团队传2
            params.add(queryParams);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService",
                    "spPackList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            if (result.statue != 1 || result.list == null) {
                result.showToast(baseContext);
            } else {
                if (result.list.size() > 0) {
                    ArrayList<ServicePackageBean> list = new ArrayList<>();
                    list.clear();
                    for (ServicePackageBean bean : result.list) {
                        // Copying spPackId into serviceId lets handleSelected match packages from
                        // the earlier selection.
                        bean.serviceId = bean.spPackId;
                        list.add(bean);
                    }

                    handleSelected(list);

                    // The count uses the size of the server list.
                    tv_service_num.setText("共计" + result.list.size() + "个");
                } else {
                    Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
