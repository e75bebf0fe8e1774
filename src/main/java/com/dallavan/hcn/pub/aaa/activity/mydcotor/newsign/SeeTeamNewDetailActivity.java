/*
 * Shows one care team's details and lets the user pick service packages before going on to sign.
 * onCreate binds the views, reads the launch extras and starts GetDoctorDetailInfoTask. When that
 * succeeds it picks teamInfoBean, fills the header, and starts GetTeamInfoTask for the members and
 * GetServiceInfoTask2 for the packages. MySerBagAdapter's getSelectedData returns the checked
 * packages and also writes their price sum into the shared field total, which setConfirmTxt then
 * shows. The confirm button goes to resident selection when a QR code string was passed in, and
 * otherwise to the sign detail page, copying team fields from teamInfoBean into mTeamsBean first.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.Dialog;
import android.content.Intent;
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
 * @类描述:新标准版团队详情页面
 */
public class SeeTeamNewDetailActivity extends XBaseActivity {

    /**
     * 团队头解释部分
     */
    private TextView tv_team_name, tv_organ;
    /**
     * Team intro, set by setHeader as a bold label followed by the trimmed info or a fixed
     * placeholder.
     */
    private ExpandTextView expandTextView;
    /**
     * 团队中的人
     */
    private TextView tv_team_num;
    private RecyclerView recyclerView_doctors;
    /**
     * 团队的服务
     */
    private TextView tv_service_num;
    private RecyclerView recyclerView_service;

    /**
     * Number of checked packages, hidden (INVISIBLE) while nothing is selected.
     */
    private TextView tv_num;
    /**
     * Formatted sum of the checked package prices, read from total.
     */
    private TextView tv_money;
    /**
     * Confirm button, enabled and given a click listener by setConfirmTxt only while at least one
     * package is checked.
     */
    private TextView tv_confirm_sign;
    /**
     * Bottom bar; initView hides it.
     */
    private LinearLayout ll_butom;
    private ImageView iv_showq;
    private ImageView iv_tel;
    private MyDocAdapter adapter;//团队中的人
    private MySerBagAdapter mySerBagAdapter;//团队的服务
    /**
     * Raw QR string from the "qrcode" extra; a non-empty value selects the QR branch, and its
     * "doctorId" value is read through StringUtils.getValueByKey.
     */
    private String mQrCode;//二维码
    /**
     * From the "item" extra and may be null on the QR path, in which case setData creates one
     * holding only the leader id.
     */
    private TeamsBean mTeamsBean;//签约用 对象
    private FamilymenberVo mFamilymenberVo;//家庭成员信息
    private NewAddressVo mNewAddressVo;
    /**
     * Starts as an empty default so later reads never see null; replaced once the detail response
     * names a team.
     */
    private DoctorDetailVo.TeamInfoBean teamInfoBean;//团队信息
    /**
     * Read from the "flag" extra and only forwarded as "flag" to NewSignDetailActivity.
     */
    private boolean flage;//传给签约详情页的标志

    /**
     * initData must run before the task starts, because doInBackground reads mTeamsBean and
     * mQrCode to build its request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_new_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();

    }



    /**
     * Reads the extras "flag", "item", "qrcode" and "signVo"; any missing extra leaves its field
     * null (false for the flag).
     */
    private void initData() {
        flage = getIntent().getBooleanExtra("flag", false);

        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");

        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();

        // mFamilymenberVo stays null without a sign application or member, and handleSelected then
        // treats every package with a suitable object as clickable.
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
        }

    }


    /**
     * Only wires the back button here; the QR and phone icons get their listeners in setHeader, so
     * they do nothing until the detail request succeeds.
     */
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


    }

    /**
     * Builds a QR image from the team's org id and leader id and shows it in a dialog 85% of the
     * screen wide, with a square code at 80%; on a 1080 px screen that is 1080*85/100 = 918 and
     * 1080*80/100 = 864 px.
     */
    private void showQrcode() {


        final Dialog customizeDialog = new Dialog(baseContext,
                R.style.alertDialogTheme);
        View deleteDialogView = LayoutInflater.from(baseContext).inflate(
                R.layout.dialog_showqrcode_new, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        customizeDialog.setCanceledOnTouchOutside(true);
        customizeDialog.setContentView(deleteDialogView, linearParams);
        TextView tv_name = (TextView) deleteDialogView.findViewById(R.id.tv_name);
        TextView tv_team = (TextView) deleteDialogView.findViewById(R.id.tv_team);
        TextView tv_organization = (TextView) deleteDialogView.findViewById(R.id.tv_organization);
        ImageView iv_qrcode = (ImageView) deleteDialogView.findViewById(R.id.iv_qrcode);


        String qrCodeStr = "http://health.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=" + teamInfoBean.getOrgId() + "&doctorId=" + teamInfoBean.getTeamLeaderId() + "&qrVersion=1.0";
        Log.e("qrCodeStr", qrCodeStr);
        // Any decode or encode error is printed, and the dialog still shows without an image.
        try {
            iv_qrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(qrCodeStr, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because of the fixed prefix this text is never empty, so of the three lines below only
        // team and organization can be hidden.
        tv_name.setText("团队长  " + teamInfoBean.getTeamLeaderName());
        if (teamInfoBean != null) {
            tv_organization.setText(teamInfoBean.getOrgName());
            tv_team.setText(teamInfoBean.getTeamName());
        }

        // Each text line whose final content is empty is hidden rather than left as a blank row.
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

        customizeDialog.show();
    }

    /**
     * The service list adapter is created here so it exists before either response arrives.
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
        tv_confirm_sign = (TextView) findViewById(R.id.tv_confirm_sign);
        ll_butom = (LinearLayout) findViewById(R.id.ll_butom);
        ll_butom.setVisibility(View.GONE);
        initRecyclerSerBag();
    }

    /**
     * Whole-row clicks are ignored; the adapter sends check and body clicks through
     * onItemViewClick, which switches on the clicked view's id.
     */
    private void initRecyclerSerBag() {
        //服务包
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List source, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List source, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object model, int position, int id) {
                ServicePackageBean model1 = (ServicePackageBean) model;
                switch (view.getId()) {
                    // The check state flips only when the package is marked clickable, but
                    // setConfirmTxt runs either way, so the bar always matches the current
                    // selection.
                    case R.id.iv_check:
                        if (model1.isclick == true) {
                            model1.check = !model1.check;
                            mySerBagAdapter.update(position);
                        }
                        setConfirmTxt();
                        break;
                    // Opens the package detail page with the package passed as the "service"
                    // extra.
                    case R.id.mainView:
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", model1);

                        startActivity(intent);
                        break;
                }
            }
        });
        // Vertical list with a divider; the resource arguments set divider color, thickness and
        // insets.
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R
                .dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    /**
     * getSelectedData must run first, since it recomputes total before tv_money reads it. With two
     * checked packages priced "100" and "50.5", tv_num shows 2 and total becomes 150.5 for NumUtil
     * to format. With no data at all it returns null and total keeps its old value.
     */
    private void setConfirmTxt() {
        List<ServicePackageBean> datas = mySerBagAdapter.getSelectedData();
        if (datas == null || datas.isEmpty()) {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);

            tv_num.setVisibility(View.INVISIBLE);
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((CharSequence) ("" + datas.size()));
            // A new listener replaces the previous one on every call, so it always uses the latest
            // selection.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QR branch: all six team fields are copied from teamInfoBean, the source is
                    // tagged "intent.qrcode.sign", and a fresh SignApplyVo carries the checked
                    // packages.
                    if (!StringUtil.isEmpty(mQrCode)) {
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
                        Intent intent = new Intent(baseContext, NewSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        startActivity(intent);
                    }
                }
            });

        }
        tv_money.setText(("¥ " + NumUtil.numberFormatString(total)));
    }

    /**
     * Service package list with no initial data; rows are filled later by GetServiceInfoTask2
     * through setDatas.
     */
    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {

        String teamLeaderId;

        public MySerBagAdapter() {
            super(R.layout.item_new_service_bag, null);
        }

        /**
         * The check icon is chosen from isCheck and then set INVISIBLE; the price is shown as
         * stored.
         */
        @Override
        protected void convert(ViewHolder helper, ServicePackageBean model, int position) {
            ImageView iv_check = (ImageView) helper.getView(R.id.iv_check);
            TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            TextView tv_desc = (TextView) helper.getView(R.id.tv_desc);
            TextView tv_money = (TextView) helper.getView(R.id.tv_money);
            NewFlowLayout flowLayout = (NewFlowLayout) helper.getView(R.id.flowlayout);
            RelativeLayout mainView = (RelativeLayout) helper.getView(R.id.mainView);

            tv_money.setText(model.price + "");
            tv_name.setText(StringUtil.notNull(model.getSpPackName()));
            iv_check.setImageResource(model.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            iv_check.setVisibility(View.INVISIBLE);

            // One line at most, and cleared first because recycled holders still hold the tags of
            // their previous row.
            flowLayout.setMaxLine(1);
            flowLayout.removeAllViews();
            if (model.getSuitableObject() != null) {
                String[] ss = model.getSuitableObject().split(",");
                // Suitable objects are comma-separated codes. With three or more, only the first
                // two are mapped and then an ellipsis tag is added, so "05,06,07" gives two tags
                // plus "•••". With fewer, every code is mapped.
                if (ss.length >= 3) {
                    for (int i = 0; i < ss.length; i++) {
                        if (i == 2) {
                            flowLayout.addView(getItem(flowLayout, "•••"));
                            break;
                        }
                        flowLayout.addView(getItem(flowLayout, DictionariesUtil.getServicePackagePerson2Text(ss[i])));
                    }
                } else {
                    for (int i = 0; i < ss.length; i++) {
                        flowLayout.addView(getItem(flowLayout, DictionariesUtil.getServicePackagePerson2Text(ss[i])));
                    }
                }
            }
            // Both clicks forward the bound model, passing the position as both the position and
            // the id arguments.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, helper, model, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, helper, model, position, position);
                }
            });
        }

        /**
         * Returns null for null or empty data. Otherwise it returns the checked packages in list
         * order and stores the sum of their prices in the outer total. Prices go through
         * Double.valueOf, so a non-numeric price throws NumberFormatException.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) {
                return null;
            } else {
                ArrayList<ServicePackageBean> datas2 = new ArrayList<>();
                double temp = 0;
                for (ServicePackageBean data : datas) {
                    if (data.isCheck()) {
                        datas2.add(data);
                        temp += Double.valueOf(data.price);
                    }
                }
                total = temp;
                return datas2;
            }
        }
    }

    /**
     * Team member strip; setTeamLeaderId must be called before rows bind, because convert compares
     * it with each doctor id.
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
        protected void convert(ViewHolder helper, final TeamMenberVo model, int position) {
            RoundImageView imageview = (RoundImageView) helper.getView(R.id.imageview);
            TextView tv_state = (TextView) helper.getView(R.id.tv_state);
            TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            TextView indexText = (TextView) helper.getView(R.id.indexText);

            // Avatar is loaded by file id under the upload path, with a default doctor image as
            // placeholder.
            BitmapUtil.showNetWorkImage(baseContext, imageview, "http://health.example/hcn-web/upload/" + model.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // The leader badge is shown only on the row whose doctor id equals the stored leader
            // id; other rows keep its space but hide it.
            if (teamLeaderId.equals(model.getDoctorId())) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            tv_name.setText(StringUtil.getTextLimit(model.getName(), 4));
            indexText.setText(DictionariesUtil.getDoctorType(model.getDocType()));

        }
    }

    /**
     * Shared between getSelectedData, which writes it, and setConfirmTxt, which displays it; it is
     * 0 until the first sum.
     */
    double total;
    /**
     * Comes from the "signVo" extra and is replaced by a new object on the QR confirm branch.
     */
    private SignApplyVo signApplyVo;

    /**
     * Raw list that handleSelected appends to and never clears.
     */
    List serviceBagList = new ArrayList();

    /**
     * Inflates a tag without attaching it so the caller can add it; the "•••" tag gets a white
     * background to set it apart from real tags.
     */
    public View getItem(NewFlowLayout flowlayout, String text) {
        TagView tagItem = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowlayout, false);
        TextView tagView1 = (TextView) tagItem.getTagView();
        if (text.equals("•••")) {
            tagItem.setBackgroundResource(R.color.white);
        }
        tagView1.setText(text);
        return tagItem;
    }


    /**
     * Sorts packages into clickable ones first, then blocked ones, keeping input order within each
     * group, and hands the combined list to the adapter.
     */
    private void handleSelected(ArrayList<ServicePackageBean> datas) {
        List<ServicePackageBean> touchableData = new ArrayList<>();
        List<ServicePackageBean> untouchableData = new ArrayList<>();

        // Packages with a null suitable object keep their current isclick value.
        for (ServicePackageBean data : datas) {
            if (data.getSuitableObject() != null) {
                if (mFamilymenberVo == null) {
                    data.isclick = true;
                } else {
                    // Only a single-code package can be blocked: code "05" when the member is a
                    // man, "06" for children, "07" for an older person.
                    String[] ss = data.getSuitableObject().split(",");
                    if (ss != null && ss.length == 1) {
                        if (mFamilymenberVo.isMan() && ss[0].equals("05")) {
                            data.isclick = false;
                        }
                        if (mFamilymenberVo.isChildren() && ss[0].equals("06")) {
                            data.isclick = false;
                        }
                        if (mFamilymenberVo.isOlderPerson() && ss[0].equals("07")) {
                            data.isclick = false;
                        }
                    }
                }
            }
            if (data.isclick) {
                touchableData.add(data);
            } else {
                untouchableData.add(data);
            }
        }

        serviceBagList.addAll(touchableData);
        serviceBagList.addAll(untouchableData);
        mySerBagAdapter.setDatas(serviceBagList);

    }


    /**
     * Set when the detail request succeeds; GetTeamInfoTask and CallClickListener read it and only
     * run after that.
     */
    DoctorDetailVo doctorDetailVo;

    GetDoctorDetailInfoTask getDoctorDetailInfoTask;

    /**
     * @类描述：查询的是团队信息
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Arguments are a fixed first value, then the team id and leader id from mTeamsBean, or
         * "0" and the QR doctorId; with neither present only the first value is sent.
         */
        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            List<Object> objs = new ArrayList<>();
            objs.add("hcn.baoshihua");
            if (mTeamsBean != null) {
                objs.add(mTeamsBean.getTeamId());
                objs.add(mTeamsBean.getTeamLeaderId());
            } else if (mQrCode != null) {
                objs.add("0");
                objs.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
            }

            ResultModel<DoctorDetailVo> resultModel = HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", objs);
            return resultModel;
        }

        /**
         * Success means statue 1 with non-null data; anything else shows the result's own toast,
         * and the follow-up requests do not start.
         */
        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                // With a single team, the returned team replaces the empty default when it is not
                // null.
                if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() == 1) {//只有一个团队时，直接使用
                    if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().get(0) != null) {
                        teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
                    }
                } else if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 1) {//多个团队时，按团队长id选取团队信息
                    for (DoctorDetailVo.TeamInfoBean item : doctorDetailVo.getTeamInfo()) {
                        if (item.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                            teamInfoBean = item;
                            break;
                        }
                    }

                }
                //绑定数据
                setHeader(teamInfoBean);
				// Both follow-up requests start only after the header is bound, because they read
				// teamInfoBean and doctorDetailVo.
				mGetTeamInfoTask = new GetTeamInfoTask();
				mGetTeamInfoTask.execute();
				//服务包
				getServiceInfoTask = new GetServiceInfoTask2();
				getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    GetServiceInfoTask2 getServiceInfoTask;

    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ArrayList<ServicePackageBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * spId is the team id from mTeamsBean, or from the chosen teamInfoBean on the QR path;
         * spType is sent as 2.
         */
        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("spId", mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            map.put("spType", 2);
            objects.add(map);
            ResultModel<ArrayList<ServicePackageBean>> arrResultModel = HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest",
                    "pcn.pcnSpPackService", "spPackList",
                    objects);

            return arrResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            // A non-empty list fills the adapter and the count, an empty list shows a fixed toast,
            // and a failed call shows the result's toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list != null && result.list.size() > 0) {
                    mySerBagAdapter.setDatas(result.list);
                    tv_service_num.setText("共计" + result.list.size() + "个");
                } else {
                    Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                result.showToast(baseContext);
            }
        }

    }

    /**
     * A null team returns early, which leaves the intro, name and icon listeners unset.
     */
    private void setHeader(DoctorDetailVo.TeamInfoBean headVo) {
        if (headVo == null) return;
        if (StringUtil.isEmpty(headVo.getInfo())) {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append("暂无").create());
        } else {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append(headVo.getInfo().trim()).create());
        }

        iv_showq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrcode();
            }
        });
        // The listener keeps this activity and the team bean; the phone number itself is read from
        // doctorDetailVo on click.
        iv_tel.setOnClickListener(new CallClickListener(this, headVo));

        tv_team_name.setText(StringUtil.notNull(headVo.getTeamName()));
        tv_organ.setText(StringUtil.notNull(headVo.getOrgName()));
    }


    /**
     * On the QR path a new mTeamsBean holding only the QR doctorId as leader is created here; the
     * confirm button fills its remaining fields later.
     */
    private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> list) {

        if (!StringUtil.isEmpty(mQrCode)) {

            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }
        initRecyclerDoc();
        ArrayList<TeamMenberVo> list1 = new ArrayList<>();
        ArrayList<TeamMenberVo> list2 = new ArrayList<>();
        ArrayList<TeamMenberVo> list3 = new ArrayList<>();

        // Moves the leader's rows to the front and keeps the order of the rest, so members [A, L,
        // B] with leader L become [L, A, B].
        for (TeamMenberVo vo : list) {
            if (mTeamsBean.getTeamLeaderId().equals(vo.getDoctorId())) {
                list1.add(vo);
            } else {
                list2.add(vo);
            }
        }
        //排序
        if (list1.size() > 0) {
            list3.addAll(list1);
        }
        list3.addAll(list2);
        adapter.setDatas(list3);

        recyclerView_doctors.setAdapter(adapter);
        // The count comes from the response's docNum, not from the list size.
        tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
    }

    /**
     * Builds a new member adapter whose leader id comes from mTeamsBean when present, otherwise
     * from teamInfoBean; the list is horizontal.
     */
    private void initRecyclerDoc() {

        adapter = new MyDocAdapter();
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List source, int position) {
                // A row click builds a ShowBottomDialog from the tapped member and the detail
                // response.
                TeamMenberVo vo = (TeamMenberVo) source.get(position);
                ShowBottomDialog dialog = new ShowBottomDialog(baseContext, vo, doctorDetailVo);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List source, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object model, int position, int id) {

            }
        });

        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R
                .dimen.dp0);

    }


    private GetTeamInfoTask mGetTeamInfoTask;

    /**
     * 查询团队信息
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the team id, from mTeamsBean or else teamInfoBean, plus the detail doctor id when
         * docInfo is present, to querySignDoctor.
         */
        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> objs = new ArrayList<>();
            objs.add(mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            if (doctorDetailVo.getDocInfo() != null) {
                objs.add(doctorDetailVo.getDocInfo().getDoctorId());
            }


            ResultModel<ArrayList<TeamMenberVo>> arrResultModel = HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest",
                    "fds.residentSignService", "querySignDoctor",
                    objs);
            return arrResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // An empty list leaves the member section unchanged; a failed call shows a fixed error
            // toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list != null && result.list.size() > 0) {
                    setData(doctorDetailVo, result.list);
                }
            } else {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Cancels the service package request through AsyncTaskUtil when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
    }

    /**
     * Static listener that keeps explicit references to the activity and the team bean instead of
     * capturing the activity implicitly.
     */
    static class CallClickListener implements View.OnClickListener {

        final SeeTeamNewDetailActivity activity;
        final DoctorDetailVo.TeamInfoBean teamInfoBean;

        CallClickListener(SeeTeamNewDetailActivity activity, DoctorDetailVo.TeamInfoBean bean) {
            this.activity = activity;
            this.teamInfoBean = bean;
        }

        /**
         * Shows a confirm dialog with the doctor's phone number; the dial button is handled by a
         * CallPhonePermissionListener built from this listener, and cancel has no handler.
         */
        @Override
        public void onClick(View v) {
            activity.showDialog(
                    "提示",
                    "是否拨打" + activity.doctorDetailVo.getDocInfo().getPhoneNo(),
                    "拨打",
                    "取消",
                    new CallPhonePermissionListener(this),
                    null
            );
        }
    }
}
