/*
 * Shows the details of one sign-up record and lets the user act on it. onCreate reads a
 * SignApplyVo extra, binds views and listeners, then GetSignHistoryDetailTask fetches the record
 * by the member's apply id. When the fetch succeeds, detailVo is set and setData fills the views,
 * choosing rows, labels and buttons from the record's status code; it also starts a payment
 * countdown when one is present and calls getStreet, which looks up region names, loads street
 * names on a worker thread and then lets getAddress build the address line. Click handlers read
 * detailVo and return early until it is loaded; they open the agreement, service, doctor, edit and
 * payment screens, or run tasks that cancel the record and close the screen on success.
 */
package com.dallavan.hcn.pub.aaa.activity.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignPayActivity;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetail;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignApply;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity that owns every view reference on the detail screen, the SignApplyVo it was started
 * with and the loaded SignHistoryDetailVo. The fields are filled in three stages: onCreate and
 * findView first, then the click handlers, then setData once the record arrives. streetVoList is
 * written by a background thread and read on the main thread only after a Handler message.
 */
@Deprecated
public class SignHistoryDetailActivity extends BaseActivity {
    /**
     * Header avatar. setData loads it from the member's photo file id, or shows the default avatar
     * when that id is null.
     */
    private RoundImageView iv_header;//用户头像

    //返回键
    private ImageView ivback, ivback1;
    //标题
    TextView tv_tittle, tv_text, tv_right_tittle;
    //社保卡号
    LinearLayout llSocialnumber;

    /**
     * Community, district and city hospital rows. In the status branches that show an
     * organisation, these are revealed only when the record has an empty organisation name, and
     * the single organisation row is hidden instead.
     */
    TextView tvCommunityHos, tvDistinctHos, tvCityHos;
    /**
     * Emergency contact rows. The block after the status switch shows them only when both
     * contactName and contactPhone are non-empty, and hides them otherwise.
     */
    RelativeLayout rlEmergencyContact, rlEmergencyContactPhone;
    TextView tvEmergencyContact, tvEmergencyContactPhone;


    /**
     * Expiry row, made visible only for status "15". Its text is the record's beginDate moved
     * forward by one year.
     */
    RelativeLayout rlExpertDate;
    TextView tvExpertDate;
    /**
     * Header copies of name, age and status. setData fills them together with the body fields, so
     * both places show the same values.
     */
    TextView tv_name_new, tv_age_new, tv_state_new;
    /**
     * Sections that findView hides at start-up so that setData only has to reveal the ones a
     * status needs. layReason is the exception: it is shown for "12"/"42" and explicitly hidden
     * for "32".
     */
    LinearLayout llRelice, llNotPass, llCancelMsg, layReason;
    /**
     * Bottom button bar. setData makes it visible only for statuses "11"/"41", "21"/"22" and "31".
     */
    private LinearLayout llayout;
    /**
     * Collapsing app bar. Its offset listener in findView switches between mToolbar1 and
     * mToolbar2.
     */
    private AppBarLayout mAppBarLayout;
    /**
     * Pull-to-refresh container. findView disables it, so no refresh gesture reaches this screen.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scrolling body. setClick attaches a scroll listener to its ViewTreeObserver.
     */
    private NestedScrollView scrollView;
    private View mToolbar1;
    private View mToolbar2;
    //状态
    TextView tv_state, tvCancelPerson, tvReliceCancelTIme, tvConfirmMark, tvConfirmPerson,
            tv_confirmtime, tv_signtimeBottom, tvTimes;
    /**
     * Cancel button. Its handler confirms the choice and then runs CancelSignTask, but only after
     * detailVo and its sign info have loaded.
     */
    Button bt_cancel;
    //基本信息
    TextView tv_name, tv_age, tv_cardType, tv_cardNumber, tv_socailNumber, tv_phoneNumber, tv_address;
    /**
     * Body avatar. It gets the same image source as iv_header.
     */
    RoundImageView rivHead;
    /**
     * Sex icon, chosen in setData from the record's sex code.
     */
    ImageView ivSex;
    /**
     * Rows whose visibility setData switches per status. Each row's divider line is listed
     * separately below and is toggled together with it.
     */
    RelativeLayout rl_organization, rl_signCycle, re_release_user, rl_signTime, rl_confirmTime, rl_confirmStyle, rl_remarks, rl_release;
    RelativeLayout rl_cancelTime;
    TextView tv_organization, tvConfirmStyle, tvSigntime;
    TextView tv_signCycle, tv_signTime, tv_remarks, tv_release_time, tv_release_user, tvCancelTime, tvSubmitTime;
    View lineOrganization;
    View lineSigncycle;
    View lineSignTime;
    View lineCancelTime;
    View lineConfirmTime;
    View lineConfirmStyle;
    //服务包
    TextView tv_service;
    RelativeLayout rl_service;
    //医生组
    TextView tv_doctor;
    RelativeLayout rl_doctor;
    //合同
    TextView tv_agreement;
    RelativeLayout rl_agreement;
    // 修改签约、修改续约、取消解约
    Button btChange;
    /**
     * Pay button, made visible only for statuses "21"/"22". It opens SignPayActivity with a
     * SignResultBean built from detailVo.
     */
    Button bt_pay;
    /**
     * Extra passed in through the intent under "signApplyVo". It supplies the member's apply id,
     * id card, address codes and photo id, and the edit button overwrites its fields in place
     * before passing it on.
     */
    SignApplyVo signApplyVo;
    /**
     * Loaded record. It stays null until GetSignHistoryDetailTask succeeds with both sign info and
     * package info present, which is why every click handler checks it first.
     */
    SignHistoryDetailVo detailVo;
    /**
     * Kept in fields, but each use creates a new task instance, because an AsyncTask can only be
     * executed once.
     */
    GetSignHistoryDetailTask getSignHistoryDetailTask;
    CancelSignTask cancekSignTask;
    /**
     * Id card type and number taken from the intent extra. setData writes them back into the
     * loaded record, overriding whatever the server returned.
     */
    String cardType;
    String cardNumber;

    /**
     * The steps must run in this order: the extra is read first because findView's neighbours and
     * the task all use signApplyVo, views are bound before setClick attaches listeners to them,
     * and the fetch starts last so that its result finds every view ready. A missing extra, or one
     * without a FamilymenberVo, throws here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signhistorydetail_new);

        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        cardNumber = signApplyVo.getFamilymenberVo().getIdOrNo();
        cardType = signApplyVo.getFamilymenberVo().getIdType();
        findView();
        setClick();
        getSignHistoryDetailTask = new GetSignHistoryDetailTask();
        getSignHistoryDetailTask.execute();

    }

    /**
     * Street entries for the member's district. getStreet's worker thread replaces this list, and
     * getAddress reads it on the main thread after the handler message arrives.
     */
    List<StreetVo> streetVoList = new ArrayList<>();

    /**
     * Sets the title and attaches every click and scroll listener. The handlers only read detailVo
     * at click time, so they can be attached before the data has loaded.
     */
    private void setClick() {
        tv_tittle.setText("签约详情");
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Logs scrollY on every scroll change. The countdown text background turns yellow
                // only when scrollY is below zero.
                Log.e("a==a", "" + scrollView.getScrollY());
                if (scrollView.getScrollY() < 0) {
                    tvTimes.setBackgroundColor(getResources().getColor(R.color.yellow));
                }
            }
        });
        // Both back icons call back(). They belong to different views, and the app bar listener
        // shows one or the other.
        ivback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ivback1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        //合同
        rl_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement screen, passing the record's mpiId as Key1 and its teamId as
                // Key2.
                if (detailVo == null)
                    return;
                if (detailVo.getApplySignInfo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", detailVo.getApplySignInfo().getMpiId());
                bundle.putString("Key2", detailVo.getApplySignInfo().getTeamId());

                // Key3 (the signId) is added only when the member status from the intent extra,
                // not the loaded record, is "13" or "33". A null status skips it.
                if (signApplyVo.getFamilymenberVo().getStatus() != null && (signApplyVo.getFamilymenberVo().getStatus().equals("13") || signApplyVo.getFamilymenberVo().getStatus().equals("33")))
                    bundle.putString("Key3", detailVo.getApplySignInfo().signId);

                IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);

            }
        });

        //取消签约
        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailVo == null)
                    return;
                if (detailVo.getApplySignInfo() == null)
                    return;
                // The record's status picks the wording: "41" asks to cancel a renewal, anything
                // else asks to cancel the sign-up. Only the confirm button starts a new
                // CancelSignTask. A null status would throw in equals here.
                showDialog(null, detailVo.getApplySignInfo().getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancekSignTask = new CancelSignTask();
                        cancekSignTask.execute();
                    }
                }, null);


            }
        });

        btChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (detailVo == null)
                    return;
                if (detailVo.getApplySignInfo() == null)
                    return;
                // Copies the loaded record's person, address, team, organisation, doctor, cycle,
                // pay type, protocol and status fields into signApplyVo, so that
                // SignDetailActivity opens pre-filled. The copy changes the object held by this
                // activity rather than a new one.
                Intent intent = new Intent(baseContext, SignDetailActivity.class);
                signApplyVo.setPcnApplyPack(detailVo.getApplyPackageInfo());
                signApplyVo.getFamilymenberVo().setSex(detailVo.getApplySignInfo().getSex());
                signApplyVo.getFamilymenberVo().setStreet(detailVo.getApplySignInfo().getStreet());
                signApplyVo.getFamilymenberVo().setPhoneNo(detailVo.getApplySignInfo().getTel());
                signApplyVo.getSignApply().setSignCycle(detailVo.getApplySignInfo().getSignCycle());
                signApplyVo.getSignApply().setTeamId(detailVo.getApplySignInfo().getTeamId());
                signApplyVo.getFamilymenberVo().setPersonName(detailVo.getApplySignInfo().getPersonName());
                signApplyVo.getFamilymenberVo().setCity(detailVo.getApplySignInfo().getCity());
                signApplyVo.getSignApply().setOrgId(detailVo.getApplySignInfo().getOrgId());
                signApplyVo.getSignApply().setPayType(detailVo.getApplySignInfo().payType);
                signApplyVo.getFamilymenberVo().setNowDate(detailVo.getApplySignInfo().getNowDate());
                signApplyVo.getFamilymenberVo().setProvince(detailVo.getApplySignInfo().getProvince());
                signApplyVo.getFamilymenberVo().setDistrict(detailVo.getApplySignInfo().getDistrict());
                signApplyVo.getSignApply().setDoctorName(detailVo.getApplySignInfo().getDoctorName());
                signApplyVo.getSignApply().setPersonGroup(detailVo.getApplySignInfo().getPersonGroup());
                signApplyVo.getFamilymenberVo().setIdOrNo(detailVo.getApplySignInfo().getIdCard());
                signApplyVo.getSignApply().setMpiId(detailVo.getApplySignInfo().getMpiId());
                signApplyVo.getSignApply().setOrgName(detailVo.getApplySignInfo().getOrgName());
                signApplyVo.getSignApply().setDoctorId(detailVo.getApplySignInfo().getDoctorId());
                signApplyVo.getFamilymenberVo().setDob(detailVo.getApplySignInfo().getDob());
                signApplyVo.getSignApply().setProtocolId(detailVo.getApplySignInfo().getProtocolId());
                // The apply id comes from the member object and is stored as text. For example,
                // apply id 57 becomes "57".
                signApplyVo.getSignApply().setApplyId(signApplyVo.getFamilymenberVo().getApplyId() + "");
                signApplyVo.getSignApply().setTeamname(detailVo.getApplySignInfo().getTeamName());
                signApplyVo.getFamilymenberVo().setStatus(detailVo.getApplySignInfo().getStatus());
                intent.putExtra("signApplyVo", signApplyVo);

                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    // The emergency contact name and phone travel separately as Key3 and Key4,
                    // because they are not copied into signApplyVo.
                    intent.putExtra("Key3", detailVo.getApplySignInfo().contactName);
                    intent.putExtra("Key4", detailVo.getApplySignInfo().contactPhone);
                }
                // Uses request code 1. onActivityResult closes this screen whenever the result is
                // RESULT_OK, so a completed edit also leaves the details.
                startActivityForResult(intent, 1);

            }
        });

        //查看签约服务
        rl_service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each guard returns silently, so a tap before loading, or on a record without a
                // status, does nothing.
                if (detailVo == null)
                    return;
                if (detailVo.getApplySignInfo() == null)
                    return;
                if (detailVo.getApplySignInfo().getStatus() == null)
                    return;
                // For status "13" the service list is looked up by mpiId with whereyoufrom 3. For
                // any other status it is looked up by the member's apply id with whereyoufrom 2,
                // and only when signApplyVo and its SignApply are both present.
                if (detailVo.getApplySignInfo().getStatus().equals("13")) {
                    Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                    intent.putExtra("showchoose", false);
                    intent.putExtra("Key1", detailVo.getApplySignInfo().getMpiId());
                    intent.putExtra("whereyoufrom", 3);
                    startActivity(intent);
                } else if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                    Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                    intent.putExtra("showchoose", false);
                    intent.putExtra("applyId", signApplyVo.getFamilymenberVo().getApplyId() + "");
                    intent.putExtra("whereyoufrom", 2);
                    startActivity(intent);
                }
            }
        });

        //医生团队详情
        rl_doctor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored for statuses "14", "12", "33", "15", "44" and "42". These are
                // the same statuses for which setData removes the compound drawable from
                // tv_doctor.
                if (detailVo == null)
                    return;
                if (detailVo.getApplySignInfo() == null)
                    return;
                String status = detailVo.getApplySignInfo().getStatus();
                if (StringUtil.isEmpty(status)) {
                    return;
                }
                if (status.equals("14") || status.equals("12") || status.equals("33") || status.equals("15") || status.equals("44") || status.equals("42")) {
                    return;
                }
                // The doctor and team models carry only their ids. isread=true and Key2=1 are
                // passed on unchanged to DoctorDetailActivity.
                Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                DoctorModel doctorModel = new DoctorModel();
                doctorModel.setDocId(detailVo.getApplySignInfo().getDoctorId());
                TeamModel teamModel = new TeamModel();
                teamModel.setTeamId(detailVo.getApplySignInfo().getTeamId());
                intent.putExtra("doctor", doctorModel);
                intent.putExtra("team", teamModel);
                intent.putExtra("isread", true);
                intent.putExtra("Key2", 1);
                startActivity(intent);
            }
        });

        //支付
        bt_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the payment request from detailVo: the SignApply copies the sign info
                // fields one by one, while the SignResultBean adds the package list, the fee and
                // the package count.
                SignResultBean sb = new SignResultBean();
                SignApply sa = new SignApply();
                if (detailVo != null && detailVo.getApplySignInfo() != null)
                    sb.pcnApplyPack = detailVo.getApplyPackageInfo();
                sb.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                sa.applyDt = detailVo.getApplySignInfo().getApplyDt();
                // Integer.valueOf throws NumberFormatException when the apply id text is not a
                // whole number.
                sa.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                sa.applyUser = detailVo.getApplySignInfo().getApplyUser();
                sa.beginDate = detailVo.getApplySignInfo().beginDate;
                // endDate is read from the top-level detailVo, while beginDate comes from the sign
                // info.
                sa.endDate = detailVo.endDate;
                sa.contactName = detailVo.getApplySignInfo().contactName;
                sa.contactPhone = detailVo.getApplySignInfo().contactPhone;
                sa.doctorId = detailVo.getApplySignInfo().getDoctorId();
                sa.isCancel = detailVo.getApplySignInfo().getIsCancel();
                sa.mpiId = detailVo.getApplySignInfo().getMpiId();
                sa.orgId = detailVo.getApplySignInfo().getOrgId();
                sa.payType = detailVo.getApplySignInfo().payType;
                sa.signCycle = detailVo.getApplySignInfo().getSignCycle();
                sa.status = detailVo.getApplySignInfo().getStatus();
                sa.teamId = detailVo.getApplySignInfo().getTeamId();
                sa.tel = detailVo.getApplySignInfo().getTel();
                sa.totalFee = detailVo.getApplySignInfo().totalFee;
                sb.signApply = sa;
                // The fee is parsed from text. For example, "120.5" becomes 120.5, and text that
                // is not a number throws.
                sb.totalFee = Double.valueOf(detailVo.getApplySignInfo().totalFee);
                // The package count is sent as text, for example "3" for three packages.
                // GetSignHistoryDetailTask only stores detailVo when the package list is non-null,
                // so size() has a list to work on.
                sb.signPackNum = "" + detailVo.getApplyPackageInfo().size();
                // remainTime is set to zero, so no time remaining is carried into the payment
                // screen.
                sb.remainTime = 0L;
                sb.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();

                Intent intent = new Intent(baseContext, SignPayActivity.class);
                intent.putExtra("vo", sb);
                startActivity(intent);
            }

        });
    }

    /**
     * Checks only the result code, not the request code. Any child activity that returns RESULT_OK
     * closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            finish();
    }

    /**
     * Binds every view reference, hides the three optional status sections, disables
     * pull-to-refresh and attaches the app bar offset listener. It must run before setClick and
     * setData, which use these fields.
     */
    @Override
    public void findView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mToolbar1 = findViewById(R.id.toolbar1);
        mToolbar2 = findViewById(R.id.toolbar2);

        ivback = (ImageView) findViewById(R.id.ivback);
        ivback1 = (ImageView) findViewById(R.id.ivback1);

        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_right_tittle = (TextView) findViewById(R.id.tv_right_tittle);

        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name_new = (TextView) findViewById(R.id.tv_name_new);
        tv_age_new = (TextView) findViewById(R.id.tv_age_new);
        tv_state_new = (TextView) findViewById(R.id.tv_state_new);
        llSocialnumber = (LinearLayout) findViewById(R.id.ll_socialnumber);
        llRelice = (LinearLayout) findViewById(R.id.llRelice);
        llNotPass = (LinearLayout) findViewById(R.id.llNotPass);
        llCancelMsg = (LinearLayout) findViewById(R.id.llCancelMsg);
        // Hidden here so that the sections stay invisible unless a status branch in setData turns
        // them on.
        llRelice.setVisibility(View.GONE);
        llCancelMsg.setVisibility(View.GONE);
        llNotPass.setVisibility(View.GONE);


        tv_state = (TextView) findViewById(R.id.tv_state);
        tvCancelPerson = (TextView) findViewById(R.id.tvCancelPerson);
        tvReliceCancelTIme = (TextView) findViewById(R.id.tvReliceCancelTIme);
        tvConfirmMark = (TextView) findViewById(R.id.tvConfirmMark);
        tvConfirmPerson = (TextView) findViewById(R.id.tvConfirmPerson);
        tv_confirmtime = (TextView) findViewById(R.id.tv_confirmtime);
        tv_signtimeBottom = (TextView) findViewById(R.id.tv_signtimeBottom);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_cardType = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_socailNumber = (TextView) findViewById(R.id.tv_socialnumber);
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_signCycle = (TextView) findViewById(R.id.tv_signcycle);
        tv_signTime = (TextView) findViewById(R.id.tv_signtime);
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        tv_release_time = (TextView) findViewById(R.id.tv_release_time);
        tv_release_user = (TextView) findViewById(R.id.tv_release_username);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_aggrement);


        rl_signCycle = (RelativeLayout) findViewById(R.id.rl_signCycle);
        rl_signTime = (RelativeLayout) findViewById(R.id.rl_signtime);
        rl_confirmTime = (RelativeLayout) findViewById(R.id.rl_confirmtime);
        rl_confirmStyle = (RelativeLayout) findViewById(R.id.rl_confirmstyle);
        rl_remarks = (RelativeLayout) findViewById(R.id.rl_remarks);
        rl_release = (RelativeLayout) findViewById(R.id.rl_release_time);
        re_release_user = (RelativeLayout) findViewById(R.id.rl_release_username);


        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        ivSex = (ImageView) findViewById(R.id.iv_sex);

        btChange = (Button) findViewById(R.id.bt_change);
        bt_pay = (Button) findViewById(R.id.bt_pay);

        rl_cancelTime = (RelativeLayout) findViewById(R.id.rl_canceltime);
        tvCancelTime = (TextView) findViewById(R.id.tv_canceltime);
        tvSubmitTime = (TextView) findViewById(R.id.tvSubmitTime);
        lineOrganization = findViewById(R.id.line_organization);
        lineSigncycle = findViewById(R.id.line_signcycle);
        lineSignTime = findViewById(R.id.line_signtime);
        lineCancelTime = findViewById(R.id.line_canceltime);
        lineConfirmTime = findViewById(R.id.line_confirmtime);
        lineConfirmStyle = findViewById(R.id.line_confirmstyle);
        rl_organization = (RelativeLayout) findViewById(R.id.rl_organization);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tvConfirmStyle = (TextView) findViewById(R.id.tv_confirmstyle);
        tvSigntime = (TextView) findViewById(R.id.signtime);

        tvCommunityHos = (TextView) findViewById(R.id.tv_community_hos);
        tvDistinctHos = (TextView) findViewById(R.id.tv_distinct_hos);
        tvCityHos = (TextView) findViewById(R.id.tv_city_hos);


        rlEmergencyContact = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        rlEmergencyContactPhone = (RelativeLayout) findViewById(R.id.rl_emergency_contact_phone);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact);
        tvEmergencyContactPhone = (TextView) findViewById(R.id.tv_emergency_contact_phone);


        rlExpertDate = (RelativeLayout) findViewById(R.id.rl_expert_date);
        tvExpertDate = (TextView) findViewById(R.id.tv_expert_date);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        llayout = (LinearLayout) findViewById(R.id.llayout);
        layReason = (LinearLayout) findViewById(R.id.layReason);

        swipeRefreshLayout.setEnabled(false);

        // Shows mToolbar1 while the app bar is fully expanded and mToolbar2 once it is fully
        // collapsed, using getTotalScrollRange as the limit.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mToolbar1.setVisibility(View.VISIBLE);
                    mToolbar2.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mToolbar1.setVisibility(View.GONE);
                    mToolbar2.setVisibility(View.VISIBLE);
                } else {
                    // Between the two ends, the switch point is 255 px of offset. An offset of
                    // -100 gives alpha 155 and keeps toolbar1, while -300 gives alpha -45 and
                    // shows toolbar2. At exactly -255 the alpha is 0, so toolbar1 still shows.
                    final int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        Log.e("alpha", "" + alpha);
                        mToolbar1.setVisibility(View.GONE);
                        mToolbar2.setVisibility(View.VISIBLE);
                    } else {
                        mToolbar1.setVisibility(View.VISIBLE);
                        mToolbar2.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    public void setToolbar1Alpha(int alpha) {

    }

    public void setToolbar2Alpha(int alpha) {

    }

    /**
     * Runs on the main thread from GetSignHistoryDetailTask.onPostExecute, after detailVo has been
     * assigned. It fills the header, shows rows by status, fills the common fields and the service
     * list, and starts getStreet for the address.
     */
    private void setData(SignHistoryDetailVo vo) {

        // The countdown starts only when the sign info has a non-empty countdown value.
        // setTimeDown reads it through detailVo, which is the same object as vo here.
        if (vo.getApplySignInfo() != null)
            if (!StringUtil.isEmpty(vo.getApplySignInfo().countdown)) {
                setTimeDown();
            }
        // Despite the variable name, this holds the record's sign info: person, status,
        // organisation, dates, doctor and team.
        final SignHistoryDetail doctorInfo = vo.getApplySignInfo();
        // The id card number and type always come from the intent extra, so the card fields show
        // the values the screen was opened with.
        doctorInfo.setIdCard(cardNumber);
        doctorInfo.setIdType(cardType);
        if (doctorInfo == null)
            return;


        {
            tv_name_new.setText(doctorInfo.getPersonName());
            tv_age_new.setText(doctorInfo.getAge() + "岁");
            // Builds an upload URL from the member's photo file id. When there is no id, the
            // default avatar drawable is shown.
            if (signApplyVo.getFamilymenberVo().photoFileId != null) {
                BitmapUtil.showNetWorkImage(baseContext, iv_header, "http://app.example" + "/hcn-web/upload/" + signApplyVo.getFamilymenberVo().photoFileId, R.drawable.avatar_none);
            } else {
                iv_header.setImageResource(R.drawable.avatar_none);
            }
            if (doctorInfo.getStatus().equals("41")) {
                btChange.setText("修改续约");
            }
            // The status label text comes from SignHistoryDetail.getDoctorType for the status
            // code. The branches below may still change the label or its background.
            tv_state.setText(SignHistoryDetail.getDoctorType(doctorInfo.getStatus()));
            tv_state_new.setText(SignHistoryDetail.getDoctorType(doctorInfo.getStatus()));

        }


        //文本栏对象调整
        switch (doctorInfo.getStatus()) {
            // Branches on the status code as text. A null status throws NullPointerException, and
            // a code that matches no case keeps the layout and findView defaults. Afterwards the
            // common fields below are filled for every status.
            case "11":
            case "41":
                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                rl_organization.setVisibility(View.VISIBLE);
                lineOrganization.setVisibility(View.VISIBLE);
                // Shows a single organisation row when the organisation name is non-empty.
                // Otherwise it shows the community, district and city rows and hides the single
                // row together with its divider. The same block repeats in cases "43", "13", "16",
                // "15" and "33".
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                } else {
                    findViewById(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                    tvCommunityHos.setText(doctorInfo.getOrgName());
                    tvDistinctHos.setText(doctorInfo.districtOrgName);
                    tvCityHos.setText(doctorInfo.cityOrgName);
                    findViewById(R.id.rl_organization).setVisibility(View.GONE);
                    lineOrganization.setVisibility(View.GONE);
                }


                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                llayout.setVisibility(View.VISIBLE);
                // Shows the edit button with the sign-up wording and a blue background. This text
                // replaces the renewal wording set earlier for "41".
                btChange.setVisibility(View.VISIBLE);
                btChange.setVisibility(View.VISIBLE);

                btChange.setText("修改签约");
                btChange.setBackgroundColor(mContext.getResources().getColor(R.color.bluebg));

                // The top-right title doubles as a cancel control. Its handler shows the same
                // confirmation and runs the same CancelSignTask as bt_cancel, with renewal wording
                // for "41".
                tv_right_tittle.setText(doctorInfo.getStatus().equals("41") ? "取消续约" : "取消签约");
                tv_right_tittle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(null, doctorInfo.getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancekSignTask = new CancelSignTask();
                                cancekSignTask.execute();
                            }
                        }, null);
                    }
                });
                break;
            // Shows the organisation, cycle and sign time, and opens the not-pass block with the
            // check time, the check way and the remark.
            case "43":
                rl_organization.setVisibility(View.VISIBLE);
                lineOrganization.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                } else {
                    findViewById(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                    tvCommunityHos.setText(doctorInfo.getOrgName());
                    tvDistinctHos.setText(doctorInfo.districtOrgName);
                    tvCityHos.setText(doctorInfo.cityOrgName);
                    findViewById(R.id.rl_organization).setVisibility(View.GONE);
                    lineOrganization.setVisibility(View.GONE);
                }


                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());

                lineConfirmTime.setVisibility(View.VISIBLE);
                tv_confirmtime.setText(doctorInfo.getCheckDt());
                llNotPass.setVisibility(View.VISIBLE);

                tvConfirmPerson.setText("确认时间  " + doctorInfo.getCheckDt());
                if (!StringUtil.isEmpty(doctorInfo.getCheckWay())) {

                    // The check way code is turned into display text by
                    // DictionariesUtil.getConfirmStyle2text, and only when the code is non-empty.
                    tv_confirmtime.setText("确认方式  " + DictionariesUtil.getConfirmStyle2text(doctorInfo.getCheckWay()));
                }
                // An empty result description is shown as the fixed placeholder "无" both here and
                // in the remarks row.
                tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc()));

                rl_remarks.setVisibility(View.VISIBLE);
                tv_remarks.setText(StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc());
                break;


            // Shows the organisation and the not-pass block with the check time, check way and
            // remark, then the cycle and sign time. No bottom buttons are revealed for this
            // status.
            case "13":
                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                rl_organization.setVisibility(View.VISIBLE);
                lineOrganization.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                } else {
                    findViewById(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                    tvCommunityHos.setText(doctorInfo.getOrgName());
                    tvDistinctHos.setText(doctorInfo.districtOrgName);
                    tvCityHos.setText(doctorInfo.cityOrgName);
                    findViewById(R.id.rl_organization).setVisibility(View.GONE);
                    lineOrganization.setVisibility(View.GONE);
                }
                llNotPass.setVisibility(View.VISIBLE);
                tvConfirmPerson.setText("确认时间  " + doctorInfo.getCheckDt());

                if (!StringUtil.isEmpty(doctorInfo.getCheckWay())) {

                    tv_confirmtime.setText("确认方式  " + DictionariesUtil.getConfirmStyle2text(doctorInfo.getCheckWay()));
                }
                tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc()));


                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());


                break;
            // Like "43", but the check way goes into its own confirm style row rather than into
            // tv_confirmtime.
            case "16":
                rl_organization.setVisibility(View.VISIBLE);
                lineOrganization.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                } else {
                    findViewById(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                    tvCommunityHos.setText(doctorInfo.getOrgName());
                    tvDistinctHos.setText(doctorInfo.districtOrgName);
                    tvCityHos.setText(doctorInfo.cityOrgName);
                    findViewById(R.id.rl_organization).setVisibility(View.GONE);
                    lineOrganization.setVisibility(View.GONE);
                }

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                llNotPass.setVisibility(View.VISIBLE);

                lineConfirmTime.setVisibility(View.VISIBLE);
                tv_confirmtime.setText(doctorInfo.getCheckDt());

                rl_confirmStyle.setVisibility(View.VISIBLE);
                lineConfirmStyle.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(doctorInfo.getCheckWay())) {

                    tvConfirmStyle.setText(DictionariesUtil.getConfirmStyle2text(doctorInfo.getCheckWay()));
                }
                rl_remarks.setVisibility(View.VISIBLE);
                tv_remarks.setText(StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc());
                break;
            // Shows the countdown text and the pay button, and hides the edit button. The header
            // status label is overwritten with a fixed cancel-sign-up text after getDoctorType set
            // it.
            case "21":
            case "22":
                // The sign time row is hidden and then shown again a few lines below. The later
                // call wins, so the row ends up visible.
                rl_signTime.setVisibility(View.GONE);
                tvTimes.setVisibility(View.VISIBLE);

                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                tv_state_new.setText("取消签约");
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }


                llayout.setVisibility(View.VISIBLE);
                bt_pay.setVisibility(View.VISIBLE);
                btChange.setVisibility(View.GONE);
                btChange.setTextColor(getResources().getColor(R.color.bluebg));
                tv_right_tittle.setText(doctorInfo.getStatus().equals("41") ? "取消续约" : "取消签约");
                tv_right_tittle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(null, doctorInfo.getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancekSignTask = new CancelSignTask();
                                cancekSignTask.execute();
                            }
                        }, null);
                    }
                });
                break;
            // Hides the sign time, confirm time, confirm style and remarks rows even though their
            // texts are still set, and shows the expiry row. The doctor row loses its compound
            // drawable.
            case "15":
                tv_doctor.setCompoundDrawables(null, null, null, null);
                rl_organization.setVisibility(View.VISIBLE);
                lineOrganization.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                } else {
                    findViewById(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                    tvCommunityHos.setText(doctorInfo.getOrgName());
                    tvDistinctHos.setText(doctorInfo.districtOrgName);
                    tvCityHos.setText(doctorInfo.cityOrgName);
                    findViewById(R.id.rl_organization).setVisibility(View.GONE);
                    lineOrganization.setVisibility(View.GONE);
                }


                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.GONE);
                lineSignTime.setVisibility(View.GONE);
                tv_signTime.setText(doctorInfo.getApplyDt());

                rl_confirmTime.setVisibility(View.GONE);
                lineConfirmTime.setVisibility(View.GONE);
                tv_confirmtime.setText(doctorInfo.getCheckDt());

                rl_confirmStyle.setVisibility(View.GONE);
                lineConfirmStyle.setVisibility(View.GONE);

                if (!StringUtil.isEmpty(doctorInfo.getCheckWay())) {

                    tvConfirmStyle.setText(DictionariesUtil.getConfirmStyle2text(doctorInfo.getCheckWay()));
                }
                rl_remarks.setVisibility(View.GONE);
                tv_remarks.setText(StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc());

                rlExpertDate.setVisibility(View.VISIBLE);
                // The expiry date is beginDate parsed as yyyy-MM-dd plus one calendar year.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();

                Calendar time = Calendar.getInstance();


                // If beginDate does not parse, the stack trace is printed and time keeps its
                // initial value from Calendar.getInstance, so the current date is shown without a
                // year added.
                try {
                    Date date1 = sdf.parse(vo.getApplySignInfo().beginDate);
                    time.setTime(date1);
                    time.set(Calendar.YEAR, time.get(Calendar.YEAR) + 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //设置截止日期时间
                tvExpertDate.setText(time.get(Calendar.YEAR) + "-" + (time.get(Calendar.MONTH) + 1) + "-" + time.get(Calendar.DATE));
                // Calendar months are zero-based, hence the +1. No zero padding is applied, so a
                // beginDate of year Y, month 03, day 05 displays as "(Y+1)-3-5".
                break;
            // Shows the cycle, sign time and remarks, and opens the not-pass block. The confirm
            // person line has its text set but is then hidden, so only the check time and the
            // remark appear.
            case "14":
            case "44":
                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());

                rl_remarks.setVisibility(View.VISIBLE);
                tv_remarks.setText(StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc());

                llNotPass.setVisibility(View.VISIBLE);

                tvConfirmPerson.setText("确认人    " + doctorInfo.lastmodifyUser);
                tvConfirmPerson.setVisibility(View.GONE);
                tv_confirmtime.setText("确认时间  " + doctorInfo.getCheckDt());
                tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc()));

                break;
            // Shows the cycle and sign time, the reason section and the cancel time row, which is
            // filled from getCancelDt.
            case "12":
            case "42":
                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());

                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                layReason.setVisibility(View.VISIBLE);
                rl_cancelTime.setVisibility(View.VISIBLE);
                tvCancelTime.setText(doctorInfo.getCancelDt());


                break;
            // Shows the cancellation request section. Its submit time comes from cancelDt, and the
            // comma-separated reasons are turned into a numbered list.
            case "31":
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);
                llRelice.setVisibility(View.VISIBLE);
                tvSubmitTime.setText("提交时间    " + doctorInfo.cancelDt);
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                StringBuilder str = new StringBuilder();
                if (!StringUtil.isEmpty(doctorInfo.reason)) {
                    // Splits the reason text on commas and numbers each part on its own line. For
                    // example, "a,b" becomes "1.a\n2.b\n". An empty reason leaves the list blank.
                    for (int i = 0; i < doctorInfo.reason.split(",").length; i++) {
                        str.append((i + 1) + "." + doctorInfo.reason.split(",")[i] + "\n");
                    }
                }
                tv_signtimeBottom.setText(str.toString());

                llayout.setVisibility(View.VISIBLE);
                // Relabels the edit button and gives it an orange background. Its listener is
                // replaced, so tapping it no longer opens the edit screen; it sends the record's
                // signId as text to CancelReliceTask instead.
                btChange.setText("取消解约");
                btChange.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
                btChange.setVisibility(View.VISIBLE);
                btChange.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CancelReliceTask().execute("" + vo.getApplySignInfo().signId);
                    }
                });
                break;
            // Shows both the cancellation request section and the cancel message block, and hides
            // the not-pass block, the remarks and the reason layout. The cancel message names who
            // cancelled and when, taken from the lastmodify fields.
            case "32":
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                llCancelMsg.setVisibility(View.VISIBLE);
                llNotPass.setVisibility(View.GONE);
                llRelice.setVisibility(View.VISIBLE);
                rl_remarks.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }

                tvSubmitTime.setText("提交时间  " + doctorInfo.cancelDt);
                layReason.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                if (!StringUtil.isEmpty(doctorInfo.reason)) {
                    for (int i = 0; i < doctorInfo.reason.split(",").length; i++) {
                        sb.append((i + 1) + "." + doctorInfo.reason.split(",")[i] + "\n");
                    }
                }
                tv_signCycle.setText(vo.getSignDate());
                tv_signtimeBottom.setText(sb.toString());
                tvCancelPerson.setText("取消人  " + doctorInfo.lastmodifyUser);
                tvReliceCancelTIme.setText("取消时间  " + doctorInfo.lastmodifyDt);

                break;
            // Shows the organisation, cycle and sign time, the release time and the release user
            // (both from the cancel fields), and the numbered reasons. The not-pass block takes
            // its confirm person and time from the lastmodify fields.
            case "33":
                tv_doctor.setCompoundDrawables(null, null, null, null);
                rl_organization.setVisibility(View.VISIBLE);
                lineOrganization.setVisibility(View.VISIBLE);
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                } else {
                    findViewById(R.id.rl_community_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_distinct_hos).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_city_hos).setVisibility(View.VISIBLE);
                    tvCommunityHos.setText(doctorInfo.getOrgName());
                    tvDistinctHos.setText(doctorInfo.districtOrgName);
                    tvCityHos.setText(doctorInfo.cityOrgName);
                    findViewById(R.id.rl_organization).setVisibility(View.GONE);
                    lineOrganization.setVisibility(View.GONE);
                }

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());

                rl_confirmTime.setVisibility(View.GONE);
                lineConfirmTime.setVisibility(View.GONE);

                rl_confirmStyle.setVisibility(View.GONE);
                lineConfirmStyle.setVisibility(View.GONE);

                rl_remarks.setVisibility(View.GONE);
                rl_release.setVisibility(View.VISIBLE);
                re_release_user.setVisibility(View.VISIBLE);
                tv_release_time.setText(doctorInfo.getCancelDt());
                tv_release_user.setText(doctorInfo.cancelUser);
                llRelice.setVisibility(View.VISIBLE);
                tvSubmitTime.setText("提交时间    " + doctorInfo.cancelDt);

                StringBuilder str3 = new StringBuilder();
                if (!StringUtil.isEmpty(doctorInfo.reason)) {
                    for (int i = 0; i < doctorInfo.reason.split(",").length; i++) {
                        str3.append((i + 1) + "." + doctorInfo.reason.split(",")[i] + "\n");
                    }
                }
                tv_signtimeBottom.setText(str3.toString());
                llNotPass.setVisibility(View.VISIBLE);
                tvConfirmPerson.setText("确认人    " + doctorInfo.lastmodifyUser);
                tv_confirmtime.setText("确认时间  " + doctorInfo.lastmodifyDt);
                tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc()));

                break;
            // Shows the reasons and the not-pass block. Unlike "31", "32" and "33", the submit
            // time here is the apply date rather than cancelDt.
            case "34":
                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                llNotPass.setVisibility(View.VISIBLE);
                llRelice.setVisibility(View.VISIBLE);
                tvSubmitTime.setText("提交时间  " + doctorInfo.getApplyDt());

                StringBuilder str4 = new StringBuilder();
                if (!StringUtil.isEmpty(doctorInfo.reason)) {
                    for (int i = 0; i < doctorInfo.reason.split(",").length; i++) {
                        str4.append((i + 1) + "." + doctorInfo.reason.split(",")[i] + "\n");
                    }
                }
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                tv_signtimeBottom.setText(str4.toString());
                tvConfirmPerson.setText("确认人    " + doctorInfo.lastmodifyUser);
                tv_confirmtime.setText("确认时间  " + doctorInfo.lastmodifyDt);
                tvConfirmMark.setText("备注    " + (StringUtil.isEmpty(doctorInfo.getResultDesc()) ? "无" : doctorInfo.getResultDesc()));

                break;
            // Hides the sign time row and then shows it again below, so it ends up visible. This
            // branch also removes tv_doctor's compound drawable and fills the cycle, sign time and
            // organisation. Cases "25"/"26", "27"/"28" and "201"/"202" do the same, without
            // changing the status label background.
            case "23":
            case "24":
                rl_signTime.setVisibility(View.GONE);

                tv_state.setBackgroundResource(R.drawable.bg_qyxq_qy);

                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());

                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                break;
            case "25":
            case "26":
                rl_signTime.setVisibility(View.GONE);
                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());

                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                break;
            case "27":
            case "28":
                rl_signTime.setVisibility(View.GONE);
                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());

                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                break;
            case "201":
            case "202":
                rl_signTime.setVisibility(View.GONE);
                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());

                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                break;
            //退款失败
            case "203":
            case "204":
                rl_signTime.setVisibility(View.GONE);
                // Overwrites both status labels with a fixed refund-failed text, replacing what
                // getDoctorType produced.
                tv_state.setText("退款失败");
                tv_state_new.setText("退款失败");
                tv_doctor.setCompoundDrawables(null, null, null, null);

                rl_signCycle.setVisibility(View.VISIBLE);
                lineSigncycle.setVisibility(View.VISIBLE);
                tv_signCycle.setText(vo.getSignDate());

                rl_signTime.setVisibility(View.VISIBLE);
                tv_signTime.setText(doctorInfo.getApplyDt());
                if (!StringUtil.isEmpty(doctorInfo.getOrgName())) {
                    tv_organization.setText(doctorInfo.getOrgName());
                }
                break;

        }


        // Sets the sign cycle text again after the switch, so every status, including unmatched
        // ones, shows vo.getSignDate.
        tv_signCycle.setText(vo.getSignDate());
        if (vo != null && vo.getApplySignInfo() != null) {
            // The emergency rows need both the contact name and the phone. If either one is empty,
            // both rows are hidden.
            if (!StringUtil.isEmpty(vo.getApplySignInfo().contactName) && !StringUtil.isEmpty(vo.getApplySignInfo().contactPhone)) {
                rlEmergencyContact.setVisibility(View.VISIBLE);
                rlEmergencyContactPhone.setVisibility(View.VISIBLE);
                tvEmergencyContact.setText(vo.getApplySignInfo().contactName);
                tvEmergencyContactPhone.setText(vo.getApplySignInfo().contactPhone);


            } else {
                rlEmergencyContact.setVisibility(View.GONE);
                rlEmergencyContactPhone.setVisibility(View.GONE);
            }
        } else {
            rlEmergencyContact.setVisibility(View.GONE);
            rlEmergencyContactPhone.setVisibility(View.GONE);
        }


        //隐藏社保卡号

        if (StringUtil.isEmpty(doctorInfo.getSocialSecurityNo())) {
            // An empty social security number hides the whole row, so the setText call below then
            // has no visible effect.
            llSocialnumber.setVisibility(View.GONE);
        } else {
            tv_socailNumber.setText(doctorInfo.getSocialSecurityNo());
        }
        //头像设置
        if (signApplyVo.getFamilymenberVo().photoFileId != null) {
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "http://app.example" + "/hcn-web/upload/" + signApplyVo.getFamilymenberVo().photoFileId, R.drawable.avatar_none);
        } else {
            rivHead.setImageResource(R.drawable.avatar_none);
        }
        //性别图标设置
        if (!StringUtil.isEmpty(doctorInfo.getSex())) {
            // Sex code "1" shows the male icon and any other non-empty code shows the female icon.
            // An empty code leaves the icon set by the layout.
            ivSex.setImageResource(doctorInfo.getSex().equals("1") ? R.drawable.sign_male : R.drawable.sign_female);
        }
        //姓名
        tv_name.setText(doctorInfo.getPersonName());
        //设置年龄
        tv_age.setText(doctorInfo.getAge() + "岁");

        // The id type code is turned into display text by DictionariesUtil.getIdtype.
        tv_cardType.setText(DictionariesUtil.getIdtype(doctorInfo.getIdType()));
        tv_cardNumber.setText(doctorInfo.getIdCard());

        tv_socailNumber.setText(doctorInfo.getSocialSecurityNo());
        tv_phoneNumber.setText(doctorInfo.getTel());


        // Starts the address lookup in the background. tv_address is filled later by getAddress,
        // when the handler message arrives.
        getStreet();


        //设置医生团队信息
        tv_doctor.setText(doctorInfo.getDoctorName() + " " + doctorInfo.getTeamName());
        //设置服务包信息
        if (vo.getApplyPackageInfo() != null) {
            // Joins the package names with a full-width comma and puts none after the last one.
            // For example, A, B and C become "A，B，C", and an empty list gives an empty string.
            String str = "";
            for (int i = 0; i < vo.getApplyPackageInfo().size(); i++) {
                ServicePackageBean bean = vo.getApplyPackageInfo().get(i);
                if (i != vo.getApplyPackageInfo().size() - 1) {
                    str = str + bean.getSpPackName();
                    str = str + "，";
                } else {
                    str = str + bean.getSpPackName();
                }
            }
            tv_service.setText(str);
        }

    }

    /**
     * 倒计时
     */
    private void setTimeDown() {
        // Turns the countdown from seconds into milliseconds, so "90" becomes 90000. A value that
        // is not a number throws NumberFormatException. The first tick runs one second later.
        countdownTime = (Long.valueOf(detailVo.getApplySignInfo().countdown)) * 1000;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Region lookups made by getStreet and read by getAddress. parentKey is the district code sent
     * to the street dictionary request.
     */
    String parentKey;
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;

    /**
     * Shows the loading dialog and looks up province, city and district in RegionCache.allMap,
     * using the member's codes as keys. It then fetches the district's streets on a worker thread,
     * and whatever happens, posts a message that closes the dialog and builds the address.
     */
    private void getStreet() {
        showLoadingDialog();

        if (signApplyVo.getFamilymenberVo().getProvince() != null) {
            province = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getProvince());
        }
        if (signApplyVo.getFamilymenberVo().getCity() != null) {
            city = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getCity());
        }
        if (signApplyVo.getFamilymenberVo().getDistrict() != null) {
            district = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getDistrict());
            if (district != null) {
                // Prefers the district's own regionCode. When that is null or empty it falls back
                // to the district's parent value.
                if (district.regionCode != null&&!district.regionCode.equals("")) {
                    parentKey = district.regionCode;
                }else {
                    parentKey = district.parent;
                }

            }
        }
        new Thread() {
            public void run() {
                try {
                    // Runs off the main thread because HttpApi.get performs a network call. Only
                    // the "items" array of the response is parsed into StreetVo objects.
                    String josnString = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "").responseJson;
                    if (josnString != null && !josnString.equals("")) {
                        JSONObject json = new JSONObject(josnString);
                        streetVoList = JSON.parseArray(json.getString("items"), StreetVo.class);
                        // Message 1 means streets were found and message 2 means none were found
                        // or the call failed. hander treats both the same, so the address is built
                        // either way; without streets it just has no street part.
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * main thread and may touch views. It ignores the message code.
     */
    private Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Joins the province, city and district names, the matching street text and the member's
     * detail address with no separators. For example, "P", "C", "D", "S" and "addr" give
     * "PCDSaddr", and a missing part is simply skipped.
     */
    public void getAddress() {
        String address = "";
        if (province != null) {
            address += province.province;
        }
        if (city != null) {
            address += city.city;
        }
        if (district != null) {
            address += district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo l : streetVoList) {
                // Compares each street key with the member's street code and appends only the
                // first match.
                if (l.key.equals(signApplyVo.getFamilymenberVo().getStreet())) {
                    address += l.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(signApplyVo.getFamilymenberVo().getAddress())) {
            address += signApplyVo.getFamilymenberVo().getAddress();

        }

        tv_address.setText(address);
    }

    /**
     * Each tick first subtracts one second, shows what remains as minutes and seconds, and
     * schedules the next tick. Starting from 90000 ms, the first tick shows 01分29秒.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime = countdownTime - 1000;
            // The pattern shows only the minute within the hour and the seconds, so 3700 seconds
            // would display as 01分40秒.
            SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
            tvTimes.setText("请尽快支付，在" + formatter.format(countdownTime) + "后自动取消签约");
            handler.postDelayed(this, 1000);
            // The check runs after postDelayed, so removeCallbacks cancels the tick that was just
            // posted. When the text reaches 00分00秒 the countdown text is hidden.
            if (formatter.format(countdownTime).equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }

        }
    };

    /**
     * Remaining payment time in milliseconds, set by setTimeDown and decreased by the runnable.
     */
    private long countdownTime;

    /**
     * Main-thread handler that is used only to schedule countdown ticks. It is separate from
     * hander, which receives the street lookup results.
     */
    Handler handler = new Handler();

    /**
     * Fetches the record through HttpApi2.parserData using the residentSignService
     * getSignRecordDetail method, with the member's apply id as the only argument.
     */
    private class GetSignHistoryDetailTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The apply id is parsed to an Integer on the background thread. Text that is not a
            // number throws there.
            list.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));
            return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getSignRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> model) {
            super.onPostExecute(model);
            // Succeeds only when statue is 1 and data is present. A record without sign info or
            // package info is rejected with a toast and leaves detailVo null, so later code can
            // rely on both being present.
            if (model.statue == 1 && model.data != null) {
                if (model.data.getApplySignInfo() == null || model.data.getApplyPackageInfo() == null) {
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // detailVo must be set before setData runs, because setTimeDown reads the
                // countdown through detailVo rather than through its argument.
                detailVo = model.data;
                setData(detailVo);
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 取消签约
     */
    private class CancelSignTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            // Sends the apply id as an Integer. For status "41" it calls cancelRenewSignInfo on
            // renewSignService, and for any other status it calls cancelSign on
            // residentSignService.
            List<Object> list = new ArrayList<>();
            list.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));
            if (detailVo.getApplySignInfo().getStatus().equals("41")) {
                return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.renewSignService", "cancelRenewSignInfo", list);
            } else {
                return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.residentSignService", "cancelSign", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> model) {
            // Closes the loading dialog opened in onPreExecute, whatever the result.
            closeLoadingDialog();
            super.onPostExecute(model);
            // On success it shows a toast with renewal or sign-up wording, sends a broadcast with
            // a fixed action so that other screens can react, and closes this screen.
            if (model.statue == 1) {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约成功" : "取消签约成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
                sendBroadcast(intent);
                finish();
            } else {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约失败" : "取消签约失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 取消解约
     */
    private class CancelReliceTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // params[0] is the record's signId as text, as passed by the "31" branch of setData.
            // It goes to cancelApply on pcnSignCancelService through parserArray with NullModel.
            list.add(params[0]);

            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "fds.pcnSignCancelService", "cancelApply", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            super.onPostExecute(model);
            // On success it posts a MedicineRemindEvent on the default EventBus before leaving
            // through back(). On failure it only shows a toast and the screen stays open.
            if (model.statue == 1) {
                Toast.makeText(baseContext, "解约取消成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MedicineRemindEvent());
                back();
            } else {
                Toast.makeText(baseContext, "解约取消失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
