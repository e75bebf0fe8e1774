/*
 * Shows a signing confirmation screen for one family member and one doctor team, then sends a new
 * sign, a renewal or a change of an existing sign to the server. Intent extras seed the shared
 * state: signApplyVo, mFamilymenberVo, mTeamsBean, flage, whereFrom and signId. initData,
 * initView, findView and setOnClick must run in that order, because each one reads what the one
 * before it set. A street lookup runs on a worker thread and reports to a Handler, which builds
 * the address label, and a broadcast receiver takes back the pay method and edited member chosen
 * on other screens. The pay configuration fetched at start decides whether the pay row shows,
 * whether a pay method is required, and the pay countdown after submit.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignPayActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.adapter.sign.SignServicePackageAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignApply;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.app.sign.SignTypeIsOpenVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state lives in instance fields shared by the click handlers, the receiver, the Handler and
 * the AsyncTask inner classes. The tasks read signServicePackageAdapter, mFamilymenberVo,
 * mTeamsBean and the edit fields directly from their background thread.
 */
public class NewSignDetailActivity extends XBaseActivity {

    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    private View mToolbar2;
    private LinearLayout ll_back2;
    private ImageView iv_finish, iv_read;
    private RoundImageView riv_head;
    private TextView tv_name, tv_age, tv_sex, tv_cardnumber, tv_cardtype, tel, tv_phonenumber;
    private ImageView ivback2;
    private RoundImageView iv_header;
    private TextView tv_address;
    private RelativeLayout rl_address;
    private TextView tv_doc_title;
    private TextView tv_doctor;
    private RelativeLayout rl_doctor;
    private TextView tv_team_name, tv_doc_name, tv_organization;
    private LinearLayout ll_doc;
    private TextView tv_service_title, tv_service_num, tv_service;
    private RelativeLayout rl_service;
    private LinearLayout ll_service_wrapper;
    private MaxGridView mgv_service;
    /**
     * Holds the region codes, the free-text address and the display texts for the request. Its
     * codes come from mFamilymenberVo in initData and in the address receiver, and its texts from
     * getAddress. It is passed to the doctor-team chooser, and both submit tasks send it as
     * province, city, district, street and address.
     */
    private NewAddressVo mNewAddressVo = new NewAddressVo();
    private TextView tv_total_price, tv_submit_sign;
    private LinearLayout ll_bottom;
    private TextView tv_pay_type;
    /**
     * Current pay method. Until the user picks one, or signApplyVo carries a payType, it keeps
     * index "0" with an empty name. ChangeApplyTask always sends its index as payType.
     */
    ChoiceItem choiceItems = new ChoiceItem("0", "");
    private EditText tv_emergency_contact;
    private EditText tv_emergency_contact_phone;
    private View dview;
    /**
     * Filled from the Key3 and Key4 extras and used only to pre-fill the two emergency contact
     * edit fields in findView.
     */
    private String emergencyContact;
    private String emergencyContactPhone;
    private RelativeLayout rl_payType;
    /**
     * Toggled by the agreement row; the submit button refuses to send anything while it is false.
     */
    boolean is_agree = false;
    private LinearLayout ll_agreement;
    private TextView tv_agreement;

    /**
     * Replaced from the worker thread in getStreet and read by getAddress on the Handler's thread
     * to turn the member's street code into text.
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();
    /**
     * Taken from the "flag" extra. True means an existing sign is being changed, so submit runs
     * ChangeApplyTask instead of SignApplyTask. The value is forwarded to every screen opened from
     * here.
     */
    boolean flage = false;
    /**
     * These region entries are looked up from RegionCache in getStreet; each one stays null when
     * its code is missing or not in the cache.
     */
    BaseRegionVo province;
    private Toolbar toolbar;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    private LinearLayout l_back;

    private FamilymenberVo mFamilymenberVo;

    public static int FROM_RENEW_STILL = 1;    // 续约当前团队
    public static int FROM_RENEW_OTHER = 2;    // 续约其他团队
    /**
     * Static, so all instances of this class share it, and every initData overwrites it from the
     * Key1 extra. The value is 0 when Key1 is absent, which is neither renewal constant, so a
     * plain new sign is sent.
     */
    public static int whereFrom;                // 是否续约
    /**
     * Taken from the Key2 extra; sent as signId only for renewals, and forwarded alongside
     * FROM_RENEW_STILL.
     */
    private int signId;                         // 续约签约ID
    private TeamsBean mTeamsBean;
    private SignServicePackageAdapter signServicePackageAdapter;
    private SignApplyTask signApplyTask;
    private ChangeApplyTask changeApplyTask;
    private SignApplyVo signApplyVo;
    private GetPayTypeTask mGetPayTypeTask;
    /**
     * Stays null until GetPayTypeTask succeeds. While it is null, validate skips the pay check,
     * the pay picker gets an empty list, SignApplyTask omits payType and no remainTime is set.
     */
    private SignTypeIsOpenVo mSignTypeIsOpenVo;
    /**
     * Region key sent as the parentKey query of the street lookup; set in getStreet from the
     * member's district entry.
     */
    private String parentKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_signdetail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // initData must come first because findView reads signApplyVo, mFamilymenberVo and
        // mTeamsBean. initView must precede findView and setOnClick because those two use the
        // views it binds.
        initData();
        initView();
        findView();
        setOnClick();

        // The receiver handles results that come back by broadcast under these two actions. It
        // stays registered until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.app.signpay.type");
        intentFilter.addAction("com.dallavan.mhealthp.app.change.address.type");
        registerReceiver(broadcastReceiver, intentFilter);

        // The pay configuration is fetched on every creation; its reply decides the pay row's
        // visibility and what validate and the submit tasks require.
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that initData reads the new extras rather than those that
        // created the activity. The whole setup then runs again, including another receiver
        // registration and another pay configuration query.
        setIntent(intent);
        initData();
        initView();
        findView();
        setOnClick();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.app.signpay.type");
        intentFilter.addAction("com.dallavan.mhealthp.app.change.address.type");
        registerReceiver(broadcastReceiver, intentFilter);

        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.app.signpay.type".equals(intent.getAction())) {
                // The picked ChoiceItem replaces choiceItems. Its index is what the submit tasks
                // send as payType, and its name fills the pay row.
                choiceItems = (ChoiceItem) intent.getSerializableExtra("result");
                tv_pay_type.setText(choiceItems.itemName);
            } else if ("com.dallavan.mhealthp.app.change.address.type".equals(intent.getAction())) {
                mFamilymenberVo = (FamilymenberVo) intent.getSerializableExtra("result");
                // The edited member replaces both the field and the copy inside signApplyVo, so
                // later screens launched with signApplyVo see it. This requires signApplyVo to be
                // non-null. All codes and display texts are then copied into mNewAddressVo before
                // the label is rebuilt.
                signApplyVo.setFamilymenberVo(mFamilymenberVo);
                mNewAddressVo.province = mFamilymenberVo.province;
                mNewAddressVo.city = mFamilymenberVo.city;
                mNewAddressVo.district = mFamilymenberVo.district;
                mNewAddressVo.street = mFamilymenberVo.street;
                mNewAddressVo.address = mFamilymenberVo.address;
                mNewAddressVo.districtText = mFamilymenberVo.districtText;
                mNewAddressVo.streetText = mFamilymenberVo.streetText;
                tv_address.setText("居住地址  " + StringUtil.notNull(getAddressText()));
            }
        }
    };

    private void setOnClick() {

        // Only the 《签约协议》 segment gets the beginText colour and clickableSpan1; the leading and
        // trailing text stays plain.
        SpanUtils.with(tv_agreement)
                .append("我同意").append("《签约协议》")
                .setForegroundColor(getResources().getColor(R.color.beginText))
                .setClickSpan(clickableSpan1)
                .append("并授权签约医生查看健康档案,请确保信息真实有效")
                .create();


        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address editor gets the current signApplyVo and a fixed flag of true, unlike
                // the other launches, which forward flage.
                Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                intent.putExtra("item", signApplyVo);
                intent.putExtra("flag", true);
                startActivity(intent);
            }

        });
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every branch first writes the adapter's current list back into signApplyVo, so
                // the team screen receives the packages as edited here, deletions included. Only
                // the non-editing FROM_RENEW_STILL branch adds Key1 and Key2, which carries the
                // renewal context forward.
                if (flage) {
                    Intent intent = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                } else {
                    if (whereFrom == FROM_RENEW_STILL) {
                        Intent intent = new Intent(baseContext, TeamNewDetailActivity.class);
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", FROM_RENEW_STILL);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(baseContext, TeamNewDetailActivity.class);
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        startActivity(intent);
                    }
                }
            }
        });
        tv_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renewing the same team also passes Key1 and Key2 to the doctor-team chooser.
                // Every other case passes only the address, signApplyVo and flage.
                if (whereFrom == FROM_RENEW_STILL) {
                    Intent intent = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);
                    intent.putExtra("Key1", FROM_RENEW_STILL);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                }
            }
        });
        ll_service_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch as tv_service but without the flage branch, so the renewal keys are
                // added whenever whereFrom is FROM_RENEW_STILL, even while editing.
                if (whereFrom == FROM_RENEW_STILL) {
                    Intent intent = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);
                    intent.putExtra("Key1", FROM_RENEW_STILL);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                }

            }
        });
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                intent.putExtra("service", ((ServicePackageBean) signServicePackageAdapter.getItem(i)));
                intent.putExtra("isSigned", false);
                // spbag is true exactly when the package's spServiceId is non-zero; isSigned is
                // always false from this screen.
                intent.putExtra("spbag", ((ServicePackageBean) signServicePackageAdapter.getItem(i)).getSpServiceId() == 0 ? false : true);
                startActivity(intent);
            }
        });
        rl_payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChoiceItem> data = new ArrayList<ChoiceItem>();
                // Options come from the comma-separated ZFFS config in the order listed. For
                // example, "2,1" yields 在线支付 then 到院支付. Codes other than "1" and "2" are dropped,
                // and a missing config or empty ZFFS gives an empty list.
                if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS)) {
                    String[] zffs = mSignTypeIsOpenVo.ZFFS.split(",");
                    for (int i = 0; i < zffs.length; i++) {
                        String item = zffs[i];
                        if (item.equals("1")) {
                            data.add(new ChoiceItem("1", "到院支付"));
                        } else if (item.equals("2")) {
                            data.add(new ChoiceItem("2", "在线支付"));
                        }
                    }
                }

                // DicActivity receives the current selection and the same action string the
                // receiver is registered for, so the pick lands in onReceive.
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "支付方式");
                intent.putExtra("data", (Serializable) data);
                intent.putExtra("result", choiceItems);
                intent.putExtra("action", "com.dallavan.mhealthp.app.signpay.type");
                startActivity(intent);
            }
        });
        ll_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each toggle updates both the check image and the submit button background, so
                // they stay in step with is_agree.
                if (is_agree) {
                    is_agree = false;
                    iv_read.setImageResource(R.drawable.btn_checked_p);
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                } else {
                    is_agree = true;
                    tv_submit_sign.setBackgroundResource(R.drawable.green_corners_n);
                    iv_read.setImageResource(R.drawable.check_common_dx);
                }
            }
        });
        tv_submit_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is agreement, then validate, then flage to choose between change and
                // new/renew. Any earlier task of the same kind is cancelled before a new one
                // starts, so at most one of each kind runs at a time.
                if (is_agree) {
                    if (validate()) {
                        if (flage) {
                            AsyncTaskUtil.cancelTask(changeApplyTask);
                            changeApplyTask = new ChangeApplyTask();
                            changeApplyTask.execute();
                        } else {
                            AsyncTaskUtil.cancelTask(signApplyTask);
                            signApplyTask = new SignApplyTask();
                            signApplyTask.execute();
                        }
                    }
                } else {
                    Toast.makeText(baseContext, "请先阅读协议", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    ClickableSpan clickableSpan1 = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {

        }

        @Override
        public void onClick(View widget) {

            // Only signApplyVo is checked here. mFamilymenberVo and mTeamsBean are read without
            // checks, so both must be set before the agreement link is tapped.
            if (signApplyVo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Key1", mFamilymenberVo.mpiId);
            bundle.putString("Key2", mTeamsBean.getTeamId());
            SignPersonBean signPersonBean = new SignPersonBean();
            signPersonBean.address = getAddressText();
            // The id number and type prefer getIdOrNo and getIdType when those are non-empty, and
            // fall back to idCard and idCardType; findView uses the same rule for the card type.
            signPersonBean.idCard = StringUtil.isEmpty(mFamilymenberVo.getIdOrNo()) ? mFamilymenberVo.idCard : mFamilymenberVo.getIdOrNo();
            signPersonBean.idCardType = DictionariesUtil.getIdtype(StringUtil.isEmpty(mFamilymenberVo.getIdType()) ? mFamilymenberVo.idCardType : mFamilymenberVo.getIdType());
            signPersonBean.personName = mFamilymenberVo.getPersonName();
            signPersonBean.phoneNo = mFamilymenberVo.getPhoneNo();
            // Package names come from signApplyVo, which the delete callback keeps in step with
            // the adapter, so the agreement lists the packages currently shown.
            if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                ArrayList<String> namelist = new ArrayList<String>();
                for (int i = 0; i < signApplyVo.getPcnApplyPack().size(); i++) {
                    namelist.add(signApplyVo.getPcnApplyPack().get(i).getSpPackName());
                }
                signPersonBean.signPackNameList = namelist;
            }
            bundle.putSerializable("Key4", signPersonBean);
            IntentHelper.openClass(baseContext, AgreementDetailActivity.class, bundle);
        }
    };


    private void initData() {
        // Extras read: flag, item (the team), Key1 (whereFrom), Key2 (signId), signVo, Key3 and
        // Key4 (the emergency contact).
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        emergencyContact = getIntent().getStringExtra("Key3");
        emergencyContactPhone = getIntent().getStringExtra("Key4");
        // Without a family member this returns before touching mFamilymenberVo or mNewAddressVo,
        // and no street lookup starts. findView still reads signApplyVo without a check, so a
        // signVo extra is required.
        if (signApplyVo == null || signApplyVo.getFamilymenberVo() == null) return;
        mFamilymenberVo = signApplyVo.getFamilymenberVo();
        // Only the codes and free-text address are copied here; districtText and streetText are
        // filled later by getAddress once the street lookup finishes.
        mNewAddressVo.province = mFamilymenberVo.province;
        mNewAddressVo.city = mFamilymenberVo.city;
        mNewAddressVo.district = mFamilymenberVo.district;
        mNewAddressVo.street = mFamilymenberVo.street;
        mNewAddressVo.address = mFamilymenberVo.address;
        boolean isSuccess = false;
        if (mFamilymenberVo != null) {
            isSuccess = true;
        }
        // The street lookup, and with it the address label, only starts when the member has a
        // province code. Otherwise the label stays as the layout set it until the address receiver
        // fills it.
        if (!StringUtil.isEmpty(mFamilymenberVo.province) & isSuccess) {
            getStreet();

        }

    }


    @Override
    public void findView() {

        // Switches between the expanded header with its own close icon and the collapsed toolbar2,
        // based on how far the app bar has scrolled.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    // 完全展开的时候

                    mToolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_finish.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(NewSignDetailActivity.this, getResources().getColor(R.color.colorPrimary));
                    mToolbar2.setVisibility(View.VISIBLE);
                } else {
                    // In between, 255 pixels of scroll is the switch point. For example, offset
                    // -100 gives alp 155 and the expanded look with a transparent status bar.
                    // Offset -300 gives alp -45, so toolbar2 shows and the status bar colour is
                    // left as it was.
                    int alp = 255 - Math.abs(verticalOffset);
                    if (alp < 0) {
                        Log.e("alpha", alp + "");
                        iv_finish.setVisibility(View.GONE);
                        mToolbar2.setVisibility(View.VISIBLE);
                    } else {
                        iv_finish.setVisibility(View.VISIBLE);
                        StatusBarUtil.setStatusBarColor(NewSignDetailActivity.this, getResources().getColor(R.color.transparent));
                        mToolbar2.setVisibility(View.GONE);
                    }


                }
            }
        });
        if (mFamilymenberVo != null) {
            // Only "1" shows 男; any other value, null included, shows 女.
            if ("1".equals(mFamilymenberVo.getSex())) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
            tv_name.setText(mFamilymenberVo.getPersonName());
            tv_age.setText(mFamilymenberVo.getAge() + "岁");
            tv_cardnumber.setText(mFamilymenberVo.idCard);
            tv_cardtype.setText(DictionariesUtil.getIdtype(StringUtil.isEmpty(mFamilymenberVo.getIdType()) ? mFamilymenberVo.idCardType : mFamilymenberVo.getIdType()));
            tv_phonenumber.setText(mFamilymenberVo.getPhoneNo());

            // Both avatar views load the same image, built by appending photoFileId to a fixed
            // upload base, with avatar_none as the placeholder.
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "http://health-portal.example/hcn-web/upload/" + mFamilymenberVo.photoFileId, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(baseContext, riv_head, "http://health-portal.example/hcn-web/upload/" + mFamilymenberVo.photoFileId, R.drawable.avatar_none);
        }
        if (mTeamsBean != null) {
            tv_team_name.setText(mTeamsBean.getTeamName());
            tv_doc_name.setText(mTeamsBean.getTeamLeaderName());
            tv_organization.setText(mTeamsBean.getLeaderOrgName());
        }
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service, true);
        // Deleting a package also writes the shortened list back into signApplyVo, so later
        // screens and the agreement see the same packages.
        signServicePackageAdapter.setOnClickDelItemListener(new SignServicePackageAdapter.OnClickDelItemListener() {
            @Override
            public void onClickDel(int pos) {
                signServicePackageAdapter.removeItem(pos);

                signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                tv_service_num.setText("共" + signServicePackageAdapter.getCount() + "个");
                // When the last package is removed, ll_service_wrapper is shown and the total
                // reads ¥0.0.
                if (signServicePackageAdapter.getCount() == 0) {
                    ll_service_wrapper.setVisibility(View.VISIBLE);
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);

                    tv_total_price.setText("¥0.0");
                } else {

                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);

                    // The total is recomputed from the packages that remain. For example, prices
                    // "120" and "80" sum to 200.0, which NumUtil formats after the ¥ sign.
                    double totalPrice = 0;
                    for (ServicePackageBean order : signServicePackageAdapter.getmList()) {
                        double price = Double.valueOf(order.price);
                        totalPrice += price;
                    }
                    tv_total_price.setText("¥" + NumUtil.numberFormatString(totalPrice));
                }
            }
        });
        // The adapter is seeded from signApplyVo only when that list is non-empty; otherwise it
        // keeps its own initial list.
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            signServicePackageAdapter.setmList(signApplyVo.getPcnApplyPack());
        }

        mgv_service.setAdapter(signServicePackageAdapter);
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            tv_service_num.setText("共" + signApplyVo.getPcnApplyPack().size() + "个");
        }
        // The initial total uses the same summing as the delete callback, so the two always agree
        // for the same packages.
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            double totalPrice = 0;
            for (ServicePackageBean order : signApplyVo.getPcnApplyPack()) {
                double price = Double.valueOf(order.price);
                totalPrice += price;
            }
            tv_total_price.setText("¥" + NumUtil.numberFormatString(totalPrice));
        }
        if (signApplyVo.getSignApply() != null) {
            // An existing payType of "1" or "2" pre-selects the pay method. Any other value leaves
            // choiceItems at its "0" default and the pay row empty.
            if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("1")) {
                choiceItems = new ChoiceItem("1", "到医支付");
                tv_pay_type.setText(choiceItems.itemName);

            } else if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("2")) {
                choiceItems = new ChoiceItem("2", "在线支付");
                tv_pay_type.setText(choiceItems.itemName);
            }
        }

        // Pre-fills the contact fields only when the extras carry text, so empty extras keep the
        // layout's hint.
        if (!StringUtil.isEmpty(emergencyContact)) {
            tv_emergency_contact.setText(emergencyContact);
        }
        if (!StringUtil.isEmpty(emergencyContactPhone)) {
            tv_emergency_contact_phone.setText(emergencyContactPhone);
        }
    }

    private void initView() {
        // Binds every view used elsewhere; it must run before findView and setOnClick, which
        // dereference these fields.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        mToolbar2 = findViewById(R.id.toolbar2);
        ll_back2 = (LinearLayout) findViewById(R.id.ll_back2);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        tel = (TextView) findViewById(R.id.tel);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        ivback2 = (ImageView) findViewById(R.id.ivback2);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
        tv_service_title = (TextView) findViewById(R.id.tv_service_title);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        tv_service = (TextView) findViewById(R.id.tv_service);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        ll_service_wrapper = (LinearLayout) findViewById(R.id.ll_service_wrapper);
        mgv_service = (MaxGridView) findViewById(R.id.mgv_service);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_emergency_contact = (EditText) findViewById(R.id.tv_emergency_contact);
        tv_emergency_contact_phone = (EditText) findViewById(R.id.tv_emergency_contact_phone);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.mCoordinatorLayout);
        iv_read = (ImageView) findViewById(R.id.iv_read);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_submit_sign = (TextView) findViewById(R.id.tv_submit_sign);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_payType = (RelativeLayout) findViewById(R.id.rl_payType);
        dview = findViewById(R.id.dview);

    }

    private boolean validate() {
        // The pay method is required only when the loaded configuration has KTZF "1". Before the
        // configuration arrives, this check is skipped.
        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.KTZF) && mSignTypeIsOpenVo.KTZF.equals("1")) {
            if (StringUtil.isEmpty(tv_pay_type.getText().toString())) {
                Toast.makeText(baseContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Checks only the address view's text, which getAddress and the address receiver set to a
        // label followed by the joined address.
        if (TextUtils.isEmpty(tv_address.getText().toString())) {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The first failing check shows its toast and returns false, so the user sees one message
        // per tap.
        if (signServicePackageAdapter.getCount() == 0) {
            Toast.makeText(this, "请选择服务包", Toast.LENGTH_SHORT).show();
            return false;
        } else

            return true;

    }

    /**
     * 变更签约申请
     */
    private class ChangeApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... params) {
            // Builds one map per package plus a signApply map, then sends them as one argument to
            // the updateSign service.
            List<Object> arg = new ArrayList<Object>();
            Map<String, Object> params1 = new HashMap<String, Object>();
            List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
            // totalCost is reset and summed here on the worker thread, then read in onPostExecute
            // on the main thread. For example, packages priced 100 and 50 leave 150.
            totalCost = 0;
            if (signServicePackageAdapter.getmList() != null) {
                for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("applyId", mFamilymenberVo.getApplyId());
                    map.put("price", servicePackageBean.price);
                    map.put("serviceId", servicePackageBean.getSpPackId());
                    map.put("serviceName", servicePackageBean.getSpPackName());
                    map.put("tenantId", "hcn.baoshihua");
                    totalCost += servicePackageBean.price;
                    listData.add(map);
                }
            }
            params1.put("pcnApplyPack", listData);

            // This local map shadows the signApplyVo field; only the map is sent, and the field is
            // left untouched.
            Map<String, Object> signApplyVo = new HashMap<String, Object>();
            signApplyVo.put("applyId", mFamilymenberVo.getApplyId());
            // applyDt is the current time formatted with DateUtil.format, and applyUser is the
            // logged-in user's mpiId.
            signApplyVo.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            signApplyVo.put("applyUser", AppApplication.userInfoVo.mpiId);
            signApplyVo.put("doctorId", mTeamsBean.getTeamLeaderId());
            signApplyVo.put("mpiId", mFamilymenberVo.getMpiId());
            // The change flow takes orgId from getOrgId, whereas SignApplyTask takes it from
            // getLeaderOrgId.
            signApplyVo.put("orgId", mTeamsBean.getOrgId());
            signApplyVo.put("personGroup", "");
            signApplyVo.put("signCycle", 1);
            signApplyVo.put("status", 1);
            signApplyVo.put("socialSecurityNo", "");
            signApplyVo.put("teamId", mTeamsBean.getTeamId());
            signApplyVo.put("tel", mFamilymenberVo.phoneNo);
            signApplyVo.put("tenantId", "hcn.baoshihua");
            // The contact name and phone are sent only when they are non-blank after trimming.
            if (!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())) {
                signApplyVo.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            if (!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())) {
                signApplyVo.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }
            // payType is always sent here, as "0" when no pay method was picked.
            signApplyVo.put("payType", choiceItems.index);
            params1.put("signApply", signApplyVo);

            // Each address part is added only when it is non-empty, so missing parts are absent
            // from the request rather than empty.
            if (!StringUtil.isEmpty(mNewAddressVo.province)) {
                params1.put("province", mNewAddressVo.province);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.city)) {
                params1.put("city", mNewAddressVo.city);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.district)) {
                params1.put("district", mNewAddressVo.district);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.street)) {
                params1.put("street", mNewAddressVo.street);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.address)) {
                params1.put("address", mNewAddressVo.address);
            }

            arg.add(params1);
            ResultModel<SignResultBean> resultModel = HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "updateSign", arg);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> signResultBeanResultModel) {
            super.onPostExecute(signResultBeanResultModel);
            closeLoadingDialog();
            // A statue of 1 means success; anything else shows the result's own toast.
            if (signResultBeanResultModel.statue == 1) {
                SignResultBean data = new SignResultBean();
                // Whether payment follows is decided locally, from the summed totalCost and the
                // picked index "2", not from the server's reply. With a total of 150 and online
                // pay chosen, this opens SignPayActivity.
                if (totalCost > 0 && choiceItems.index.equals("2")) {
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                        // ZFSJXZ "1" gives remainTime 1800 and "2" gives 3600; any other non-empty
                        // value gives -1. With no configuration or an empty ZFSJXZ, remainTime is
                        // not set here.
                        if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                            data.remainTime = 30 * 60L;
                        } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                            data.remainTime = 60 * 60L;
                        } else {
                            data.remainTime = -1L;
                        }
                    }

                    // The pay screen's data is assembled locally from the adapter, totalCost, the
                    // team's orgId and the member's applyId and status.
                    data.pcnApplyPack = signServicePackageAdapter.getmList();
                    data.totalFee = totalCost;
                    data.signPackNum = "" + signServicePackageAdapter.getCount();
                    SignApply signApply = new SignApply();
                    signApply.orgId = mTeamsBean.getOrgId();
                    signApply.applyId = mFamilymenberVo.getApplyId();
                    signApply.status = mFamilymenberVo.getStatus();
                    data.signApply = signApply;
                    Intent intent = new Intent(baseContext, SignPayActivity.class);
                    data.doctorName = tv_doctor.getText().toString();
                    intent.putExtra("vo", data);
                    startActivity(intent);
                    finish();
                } else {

                    // Without payment, a completion broadcast goes out and the result screen
                    // opens, showing the doctor text.
                    Intent intent = new Intent(baseContext, NewSignResultActivity.class);
                    intent.putExtra("doctorname", tv_doctor.getText().toString());
                    Intent intent1 = new Intent();
                    intent1.setAction("com.dallavan.mhealthp.sign.signcomplete");
                    sendBroadcast(intent1);
                    startActivity(intent);
                    finish();
                }
            } else {
                closeLoadingDialog();
                signResultBeanResultModel.showToast(baseContext);

            }


        }
    }

    /**
     * 签约申请
     */
    private class SignApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... params) {
            // Builds the same package maps and signApply map as ChangeApplyTask, without the
            // totalCost sum, and picks the service by whereFrom.
            List<Object> arg = new ArrayList<Object>();
            Map<String, Object> params1 = new HashMap<String, Object>();
            List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
            if (signServicePackageAdapter.getmList() != null) {
                for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("applyId", mFamilymenberVo.getApplyId());
                    map.put("price", servicePackageBean.price);
                    map.put("serviceId", servicePackageBean.getSpPackId());
                    map.put("serviceName", servicePackageBean.getSpPackName());
                    map.put("tenantId", "hcn.baoshihua");
                    listData.add(map);
                }
            }
            params1.put("pcnApplyPack", listData);

            Map<String, Object> signApplyVo = new HashMap<String, Object>();
            signApplyVo.put("applyId", mFamilymenberVo.getApplyId());
            signApplyVo.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            signApplyVo.put("applyUser", AppApplication.userInfoVo.mpiId);
            signApplyVo.put("doctorId", mTeamsBean.getTeamLeaderId());
            signApplyVo.put("mpiId", mFamilymenberVo.getMpiId());
            // The new and renew flows take orgId from the team leader's organisation.
            signApplyVo.put("orgId", mTeamsBean.getLeaderOrgId());
            signApplyVo.put("personGroup", "");
            signApplyVo.put("signCycle", 1);
            signApplyVo.put("status", 1);
            signApplyVo.put("teamId", mTeamsBean.getTeamId());
            signApplyVo.put("tel", mFamilymenberVo.phoneNo);
            signApplyVo.put("tenantId", "hcn.baoshihua");
            if (!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())) {
                signApplyVo.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            if (!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())) {
                signApplyVo.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }
            // payType is sent only when the configuration is loaded, ZFFS is non-empty and KTZF is
            // "1"; otherwise the key is absent.
            if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS) && "1".equals(mSignTypeIsOpenVo.KTZF)) {
                signApplyVo.put("payType", choiceItems.index);
            }

            params1.put("signApply", signApplyVo);

            if (!StringUtil.isEmpty(mNewAddressVo.province)) {
                params1.put("province", mNewAddressVo.province);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.city)) {
                params1.put("city", mNewAddressVo.city);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.district)) {
                params1.put("district", mNewAddressVo.district);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.street)) {
                params1.put("street", mNewAddressVo.street);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.address)) {
                params1.put("address", mNewAddressVo.address);
            }
            // Both renewal kinds add signId and call confirmRenewSign. For example, whereFrom 2
            // renews with the signId from Key2. Any other value, including the default 0, calls
            // confirmSign.
            if (whereFrom == FROM_RENEW_STILL || whereFrom == FROM_RENEW_OTHER) {
                params1.put("signId", signId);
                arg.add(params1);
                ResultModel<SignResultBean> resultModel = HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "confirmRenewSign", arg);
                return resultModel;
            }


            arg.add(params1);
            ResultModel<SignResultBean> resultModel = HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "confirmSign", arg);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> signResultBeanResultModel) {
            closeLoadingDialog();
            super.onPostExecute(signResultBeanResultModel);
            // Success here also requires a non-null data object, because the pay decision below
            // reads it.
            if (signResultBeanResultModel.statue == 1 && signResultBeanResultModel.data != null) {
                // Renewing with the same team goes straight to the result screen, without a pay
                // check or broadcasts.
                if (whereFrom == FROM_RENEW_STILL) {
                    com.dalroro.healthy.utils.IntentHelper.openClass(NewSignDetailActivity.this, NewSignResultActivity.class);
                    finish();
                } else {

                    SignResultBean data = signResultBeanResultModel.data;
                    // Here payment is decided from the server's data: a totalFee above 0 and a
                    // signApply payType of "2". data.signApply must therefore be present.
                    if (data.totalFee > 0 && !StringUtil.isEmpty(data.signApply.payType) && data.signApply.payType.equals("2")) {
                        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                            if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                                data.remainTime = 30 * 60L;
                            } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                                data.remainTime = 60 * 60L;
                            } else {
                                data.remainTime = -1L;
                            }
                        }
                        Intent intent = new Intent(baseContext, SignPayActivity.class);
                        data.doctorName = tv_doctor.getText().toString();
                        intent.putExtra("vo", data);
                        startActivity(intent);
                        finish();
                    } else {

                        // The same Intent object is sent twice, first with the completion action
                        // and then, after its action is reset, with the refresh action.
                        Intent intent = new Intent(baseContext, NewSignResultActivity.class);
                        intent.putExtra("doctorname", tv_doctor.getText().toString());
                        Intent intent1 = new Intent();
                        intent1.setAction("com.dallavan.mhealthp.sign.signcomplete");
                        sendBroadcast(intent1);
                        intent1.setAction("com.dallavan.mhealthp.sign.refresh");
                        sendBroadcast(intent1);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {

                signResultBeanResultModel.showToast(baseContext);

            }


        }
    }

    /**
     * 查询支付方式配置
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<SignTypeIsOpenVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignTypeIsOpenVo> doInBackground(Void... params) {
            List<Object> arg = new ArrayList<Object>();
            // Asks the parameter service for the "QYZF" parameter type; the reply fills
            // SignTypeIsOpenVo with KTZF, ZFFS and ZFSJXZ.
            arg.add("QYZF");
            ResultModel<SignTypeIsOpenVo> signTypeIsOpenVoResultModel = HttpApi2.parserData(SignTypeIsOpenVo.class, "*.jsonRequest", "pcn.pcnBaseParamService", "queryPayByParamType", arg);

            return signTypeIsOpenVoResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<SignTypeIsOpenVo> signTypeIsOpenVoResultModel) {
            super.onPostExecute(signTypeIsOpenVoResultModel);
            closeLoadingDialog();
            // On success the configuration is stored. KTZF "0" hides the pay row and its divider,
            // and any other value, null included, shows them.
            if (signTypeIsOpenVoResultModel.statue == 1 && signTypeIsOpenVoResultModel.data != null) {
                mSignTypeIsOpenVo = signTypeIsOpenVoResultModel.data;
                if ("0".equals(mSignTypeIsOpenVo.KTZF)) {
                    rl_payType.setVisibility(View.GONE);
                    dview.setVisibility(View.GONE);
                } else {

                    rl_payType.setVisibility(View.VISIBLE);
                    dview.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure only a toast is shown, and mSignTypeIsOpenVo stays as it was.
                signTypeIsOpenVoResultModel.showToast(baseContext);

            }


        }
    }

    /**
     * 获取街道信息
     */

    private void getStreet() {
        // The loading dialog opened here is closed by the Handler, and every path of the worker
        // thread sends a message, so it always closes.
        showLoadingDialog();
        if (mFamilymenberVo.province != null) {
            // Each region entry is looked up only when the member has that code; a code missing
            // from the cache gives null.
            province = RegionCache.getInstance().allMap.get(mFamilymenberVo.province);
        }
        if (mFamilymenberVo.city != null) {
            city = RegionCache.getInstance().allMap.get(mFamilymenberVo.city);
        }
        if (mFamilymenberVo.district != null) {
            district = RegionCache.getInstance().allMap.get(mFamilymenberVo.district);
            // A non-empty district regionCode is preferred as the parent key, with the district's
            // parent as fallback. When there is no district entry, parentKey keeps its previous
            // value, which is null on first use.
            if (district != null && district.regionCode != null && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else if (district != null) {
                parentKey = district.parent;
            }
        }
        // The network call runs off the main thread, and the results reach the UI only through
        // hander.
        new Thread() {
            @Override
            public void run() {
                try {
                    // A null or empty response sends 2, so the address is still built from the
                    // region entries alone.
                    String lastr = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "").responseJson;
                    if (lastr == null || lastr.equals("")) {
                        hander.sendEmptyMessage(2);
                        return;
                    }

                    JSONObject json = new JSONObject(lastr);

                    // The response's items array becomes the street list, and an empty list also
                    // sends 2.
                    streetVoList = JSON.parseArray(json
                            .getString("items"), StreetVo.class);
                    if (streetVoList != null && streetVoList.size() > 0) {
                        hander.sendEmptyMessage(1);
                    } else {
                        hander.sendEmptyMessage(2);
                        return;
                    }


                } catch (Exception e) {
                    // Any parse or network exception sends 2, so the dialog closes and the address
                    // falls back to the region entries.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();


                }

            }
        }.start();
    }
    /**
     * Runs on the Handler's thread after the street lookup. It writes the region and street
     * display texts into mFamilymenberVo and mNewAddressVo and refreshes the address label.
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
            mFamilymenberVo.districtText = district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo st : streetVoList) {
                // The first street whose key equals the member's street code supplies streetText.
                // With no match, any earlier streetText is kept. Each key is compared with equals,
                // so every key must be non-null.
                if (st.key.equals(mFamilymenberVo.street)) {
                    address += st.text;
                    mFamilymenberVo.streetText = st.text;
                    break;
                }
            }
        }
        // A street entry is built only when both the code and its text are present.
        if (!StringUtil.isEmpty(mFamilymenberVo.street) && !StringUtil.isEmpty(mFamilymenberVo.streetText)) {
            street = new BaseRegionVo();
            street.street = mFamilymenberVo.streetText;
            street.regionCode = mFamilymenberVo.street;
        }
        // The texts are copied back so that getAddressText and the submit tasks use the names that
        // were just resolved.
        if (province != null) mFamilymenberVo.provinceText = province.province;
        if (city != null) mFamilymenberVo.cityText = city.city;
        if (district != null) mFamilymenberVo.districtText = district.district;
        mNewAddressVo.districtText = mFamilymenberVo.districtText;
        mNewAddressVo.streetText = mFamilymenberVo.streetText;
        tv_address.setText("居住地址  " + StringUtil.notNull(getAddressText()));

    }

    /**
     * Joins the member's texts in order, province, city, district, street and free-text address,
     * with no separators. For example, texts "A", "B", "C", "D" and address "E" give "ABCDE".
     */
    private String getAddressText() {
        StringBuilder builder = new StringBuilder();
        if (mFamilymenberVo.provinceText != null) {
            builder.append(mFamilymenberVo.provinceText);
        }
        if (mFamilymenberVo.cityText != null) {
            builder.append(mFamilymenberVo.cityText);
        }
        if (mFamilymenberVo.districtText != null) {
            builder.append(mFamilymenberVo.districtText);
        }
        // The street text is appended whenever a street code is present.
        if (mFamilymenberVo.street != null) {
            builder.append(mFamilymenberVo.streetText);
        }
        if (mFamilymenberVo.address != null) {
            builder.append(mFamilymenberVo.address);
        }
        return builder.toString();

    }

    /**
     * The message's what value is ignored, so success (1) and failure (2) both close the dialog
     * and build the address.
     */
    private Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };
    /**
     * Written in ChangeApplyTask.doInBackground and read in its onPostExecute to decide whether to
     * open the pay screen.
     */
    double totalCost = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pay-configuration and change tasks are cancelled. The receiver is unregistered and
        // set to null, so the guard skips any later unregister.
        AsyncTaskUtil.cancelTask(mGetPayTypeTask);
        AsyncTaskUtil.cancelTask(changeApplyTask);

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

}
