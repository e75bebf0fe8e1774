/*
 * Shows the final confirmation screen for a resident signing with a doctor team: the person's
 * details, the chosen team, the selected service packages with their totals, the payment method,
 * emergency contact and address, and then submits the sign request. onCreate and onNewIntent both
 * run initData, initView, findView and setOnClick in that order, because findView fills views that
 * initView binds with data that initData reads from the launching intent. GetPayTypeTask loads a
 * SignTypeIsOpenVo whose KTZF, ZFFS and ZFSJXZ fields later decide whether the payment row shows,
 * which payment choices are offered, what validate demands and what remainTime is passed on.
 * Submitting runs ChangeApplyTask when flage is set and SignApplyTask otherwise, then opens either
 * the pay screen or the result screen. A broadcast receiver takes back the payment choice and an
 * edited person from other screens, and a background thread loads street names so the address line
 * can be built.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.CHooseMyDoctorTeamActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewMyInfoAddarssActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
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
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Holds the in-progress SignApplyVo, team and person for the duration of the screen; several click
 * handlers write the adapter's current package list back into signApplyVo before handing it to the
 * next screen, so the object passed on always reflects deletions made here.
 */
public class NewestSignDetailActivity extends XBaseActivity {
    /**
     * TYPEUP and TYPEDOWN are the two states handed to SignServicePackageAdapter.setType; tv_more
     * switches between them and its label follows the current state.
     */
    public static final int TYPEDOWN = 2;
    public static final int TYPEUP = 1;
    private TextView tv_name, tv_age, tv_sex, tv_cardtype, tv_cardnumber, tv_phonenumber, tv_address, tv_doc_title, tv_doc_name, tv_service_title, tv_service_num, tv_service;
    private LinearLayout l_back, ll_doc, ll_service_wrapper, ll_agreement, ll_bottom;
    private FamilymenberVo mFamilymenberVo;
    private CoordinatorLayout mCoordinatorLayout;
    private EditText tv_emergency_contact;//紧急联系人
    private EditText tv_emergency_contact_phone;//紧急联系人号码
    private RelativeLayout rl_payType;
    private ImageView iv_read;
    private TextView tv_agreement;//签约协议
    private TextView tv_total_price;
    private RoundImageView iv_header;
    private TextView tv_doctor, tv_submit_sign, tv_team_name, tv_organization, tv_pay_type;
    private RoundImageView riv_head;
    private ImageView iv_finish;
    private MaxGridView mgv_service;
    /**
     * Region entries looked up in RegionCache by getStreet; street is only built in getAddress
     * when both a street code and its text are known.
     */
    BaseRegionVo province, city, district, street;
    private TextView tv_more;
    private RelativeLayout rl_doctor;
    private View dview;
    private RelativeLayout rl_service;
    private AppBarLayout mAppBarLayout;
    private View mToolbar2;
    private LinearLayout ll_back2;
    private ImageView ivback2;
    private TextView tel;
    private RelativeLayout rl_address;
    private Toolbar toolbar;
    /**
     * Starts at TYPEUP; findView only applies it to the adapter when there are more than four
     * packages.
     */
    public int currenType =TYPEUP;
    private GetPayTypeTask mGetPayTypeTask;
    private SignTypeIsOpenVo mSignTypeIsOpenVo;
    private TextView tv_discount_price;
    /**
     * Mirror of the person's region codes and texts; its non-empty fields are sent with either
     * request and it is passed as "item" to the doctor-team chooser.
     */
    private NewAddressVo mNewAddressVo = new NewAddressVo();
    /**
     * Current payment choice, starting with index "0" and no name; replaced by the broadcast from
     * DicActivity or by an existing payType in findView. Its index is sent as payType, and index
     * "2" selects the online-pay path after ChangeApplyTask.
     */
    ChoiceItem choiceItems = new ChoiceItem("0", "");
    private SignServicePackageAdapter signServicePackageAdapter;
    /**
     * Original and discounted totals from the intent; they are shown as-is at startup and only
     * replaced by computed sums after a package is deleted.
     */
    private double cost, discount;
    private TeamsBean mTeamsBean;
    private SignApplyVo signApplyVo;
    /**
     * Set by the agreement row toggle; submission is refused with a toast until it is true.
     */
    boolean is_agree = false;
    private ChangeApplyTask changeApplyTask;
    /**
     * Street dictionary entries for the person's district, replaced by the background thread in
     * getStreet and read on the main thread in getAddress.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    /**
     * Read from the "flag" extra; when true submission updates an existing sign through
     * ChangeApplyTask, otherwise SignApplyTask creates or renews one. The value is forwarded to
     * every screen opened from here.
     */
    boolean flage = false;
    public static int FROM_RENEW_STILL = 1;//第一次点中续约
    public static int FROM_RENEW_OTHER = 2;//其他续约
    /**
     * Static, so the value is shared by all instances of this activity; each initData overwrites
     * it from "Key1", defaulting to 0 when the extra is absent, which means neither renewal kind.
     */
    public static int whereFrom = 0;// 1 点中 2 其他
    /**
     * Renewal target read from "Key2"; only sent to the server, and forwarded to the next screens,
     * when whereFrom marks a renewal.
     */
    private int signId;

    /**
     * Handles the two custom actions registered in onCreate and onNewIntent; both update shared
     * state and then a view, so the views must already be bound before registration.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DicActivity is launched with this action string, so the chosen payment item arrives
            // here and becomes the value sent as payType.
            if ("com.dallavan.mhealthp.app.signpay.type".equals(intent.getAction())) {
                choiceItems = (ChoiceItem) intent.getSerializableExtra("result");
                tv_pay_type.setText(choiceItems.itemName);
            } else if ("com.dallavan.mhealthp.app.change.address.type".equals(intent.getAction())) {
                // The edited person replaces mFamilymenberVo and is written back into signApplyVo;
                // its codes and already-resolved texts are copied directly, without reloading
                // streets, before the address line is rebuilt.
                mFamilymenberVo = (FamilymenberVo) intent.getSerializableExtra("result");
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
    //签约协议
    ClickableSpan clickableSpan1 = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
        }

        @Override
        public void onClick(View widget) {
            // Guards only signApplyVo; the lines below also read mFamilymenberVo and mTeamsBean,
            // which initData and the caller are expected to have supplied.
            if (signApplyVo == null) {
                return;
            }
            Bundle bundle1 = new Bundle();
            bundle1.putString("Key1", mFamilymenberVo.mpiId);//mpiId
            bundle1.putString("Key2", mTeamsBean.getTeamId());//团队服务id
            SignPersonBean mSignPersonBean = new SignPersonBean();
            mSignPersonBean.address = getAddressText();
            // Prefers getIdOrNo and getIdType and falls back to idCard and idCardType when they
            // are empty, the same rule findView uses for the card type label.
            mSignPersonBean.idCard = StringUtil.isEmpty(mFamilymenberVo.getIdOrNo()) ? mFamilymenberVo.idCard : mFamilymenberVo.getIdOrNo();
            mSignPersonBean.idCardType = DictionariesUtil.getIdtype(StringUtil.isEmpty(mFamilymenberVo.getIdType()) ? mFamilymenberVo.idCardType : mFamilymenberVo.getIdType());
            mSignPersonBean.personName = mFamilymenberVo.getPersonName();
            mSignPersonBean.phoneNo = mFamilymenberVo.getPhoneNo();
            //获取服务包名
            if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                ArrayList<String> stringArrayList = new ArrayList<String>();
                for(int i =0;i<signApplyVo.getPcnApplyPack().size();i++) {
                    stringArrayList.add(signApplyVo.getPcnApplyPack().get(i).getSpPackName());
                }
                mSignPersonBean.signPackNameList = stringArrayList;
            }
            bundle1.putSerializable("Key4", mSignPersonBean);
            IntentHelper.openClass(baseContext, AgreementDetailActivity.class, bundle1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initData loads the intent data, initView binds views, findView
        // fills them and setOnClick wires listeners that use both. The pay-type query is started
        // on every creation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_signdetail_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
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

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new extras, so the repeated initData reads the new
        // intent rather than the one that first created the activity.
        super.onNewIntent(intent);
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

    /**
     * Installs every listener on the screen; it relies on initView having bound the views and
     * findView having created signServicePackageAdapter.
     */
    private void setOnClick() {
        // Builds the agreement sentence so that only the middle part is coloured and clickable
        // through clickableSpan1; the text before and after stays plain.
        SpanUtils.with(tv_agreement)
                .append("我同意")
                .append("《签约协议》")
                .setForegroundColor(getResources().getColor(R.color.beginText))
                .setClickSpan(clickableSpan1)
                .append("并授权签约医生查看健康档案,请确保信息真实有效")
                .create();
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //修改地址
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole signApplyVo with flag true; broadcastReceiver listens for the
                // change-address action to pick up the edited person.
                Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                intent.putExtra("item", signApplyVo);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });
        // 修改服务包
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the adapter's current list by spServiceId: non-zero entries go to list1
                // as special services, zero entries to list as regular packages. Both are written
                // into signApplyVo so the next screen sees any deletions made here.
                List<ServicePackageBean> list = new ArrayList<>();
                List<ServicePackageBean> list1 = new ArrayList<>();
                if (signServicePackageAdapter.getmList() != null) {
                    for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                        if (servicePackageBean.spServiceId != 0) {
                            list1.add(servicePackageBean);
                        } else {
                            list.add(servicePackageBean);
                        }
                    }
                }
                // All three branches open NewTeamDetailActivity with the same extras; only when
                // flage is false and whereFrom is FROM_RENEW_STILL are the renewal extras Key1 and
                // Key2 added. For example flage true with whereFrom 1 sends no renewal extras.
                if (flage) {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(list);
                    signApplyVo.setSpecialServiceListPack(list1);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                } else {
                    if (whereFrom == FROM_RENEW_STILL) {
                        Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(list);
                        signApplyVo.setSpecialServiceListPack(list1);
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);//续约
                        intent.putExtra("Key1", FROM_RENEW_STILL);//续约
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(list);
                        signApplyVo.setSpecialServiceListPack(list1);
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        startActivity(intent);
                    }
                }
            }
        });
        // 修改医生
        tv_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the package screens, the chooser receives mNewAddressVo as "item", so it
                // works from the person's region rather than the current team.
                if (whereFrom == FROM_RENEW_STILL) {
                    Intent intent = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);//续约
                    intent.putExtra("Key1", FROM_RENEW_STILL);//续约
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
        //添加服务包
        ll_service_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pack lists in signApplyVo are emptied before opening the team detail, so
                // adding starts from an empty selection instead of the packages shown here.
                if (whereFrom == FROM_RENEW_STILL) {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(new ArrayList<ServicePackageBean>());
                    signApplyVo.setSpecialServiceListPack(new ArrayList<ServicePackageBean>());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);//续约
                    intent.putExtra("Key1", FROM_RENEW_STILL);//续约
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(new ArrayList<ServicePackageBean>());
                    signApplyVo.setSpecialServiceListPack(new ArrayList<ServicePackageBean>());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                }
            }
        });
        //查看更多
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the grid between the two adapter types; setting the same list and
                // adapter again makes the grid rebuild its cells with the new type.
                if (currenType == TYPEUP) {
                    currenType =TYPEDOWN;
                    tv_more.setText("收起");
                    signServicePackageAdapter.setType(currenType);
                    signServicePackageAdapter.setmList(signServicePackageAdapter.getmList());
                    mgv_service.setAdapter(signServicePackageAdapter);
                } else if (currenType == TYPEDOWN) {
                    currenType =TYPEUP;
                    tv_more.setText("查看更多");
                    signServicePackageAdapter.setType(currenType);
                    signServicePackageAdapter.setmList(signServicePackageAdapter.getmList());
                    mgv_service.setAdapter(signServicePackageAdapter);
                }
            }
        });
        //服务包详情
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                // spbag is true for special services, identified the same way as elsewhere by a
                // non-zero spServiceId.
                intent.putExtra("service", (ServicePackageBean) signServicePackageAdapter.getItem(position));
                intent.putExtra("isSigned", false);
                intent.putExtra("spbag", ((ServicePackageBean) signServicePackageAdapter.getItem(position)).getSpServiceId() != 0);
                startActivity(intent);
            }
        });
        //支付方式
        rl_payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the choices from the comma-separated ZFFS value: "1" and "2" map to fixed
                // items and anything else is skipped. For "1,2" both items appear, for "2" only
                // online payment, and with no config yet the list is empty.
                ArrayList<ChoiceItem> choiceItemList = new ArrayList<>();
                if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS)) {
                    String[] split = mSignTypeIsOpenVo.ZFFS.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String choiceItemString = split[i];
                        if (choiceItemString.equals("1")) {
                            choiceItemList.add(new ChoiceItem("1", "到院支付"));
                        } else if (choiceItemString.equals("2")) {
                            choiceItemList.add(new ChoiceItem("2", "在线支付"));
                        }
                    }
                }
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "支付方式");
                intent.putExtra("data", choiceItemList);
                // The current choice is passed so it can be preselected, and the action string
                // tells DicActivity which broadcast to send back to broadcastReceiver.
                intent.putExtra("result", choiceItems);
                intent.putExtra("action", "com.dallavan.mhealthp.app.signpay.type");
                startActivity(intent);
            }
        });
        //我同意
        ll_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips is_agree and swaps the checkbox image and the submit button background to
                // match.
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
        //立即签约
        EffectUtil.addClickEffect(tv_submit_sign);
        tv_submit_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs both agreement and a passing validate. Any earlier task of the
                // chosen kind is cancelled first so only one request of that kind runs.
                if (is_agree) {
                    if (validate()) {
                        if (flage) {
                            AsyncTaskUtil.cancelTask(changeApplyTask);
                            // ChangeApplyTask adds every package cost into totalCost, so it must
                            // be reset here before each run or repeated taps would keep adding to
                            // the previous sum.
                            totalCost = 0;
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

    private void initData() {
        // Missing extras fall back to defaults: 0 for the totals, false for flag, 0 for Key1 and
        // Key2, and null for the objects and emergency contact strings.
        cost = getIntent().getDoubleExtra("cost", 0.00);
        discount = getIntent().getDoubleExtra("discount", 0.00);
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        whereFrom = getIntent().getIntExtra("Key1", 0);// 续约类型
        signId = getIntent().getIntExtra("Key2", 0);// 续约
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        // Stored here and only written into the text fields by findView, which runs after initView
        // has bound them.
        emergencyContact = getIntent().getStringExtra("Key3");//紧急联系人
        emergencyContactPhone = getIntent().getStringExtra("Key4");//紧急联系人号码
        // With no signApplyVo or no family member, the method returns early and mFamilymenberVo
        // keeps its previous value, null on first creation.
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
            mNewAddressVo.province = mFamilymenberVo.province;
            mNewAddressVo.city = mFamilymenberVo.city;
            mNewAddressVo.district = mFamilymenberVo.district;
            mNewAddressVo.street = mFamilymenberVo.street;
            mNewAddressVo.address = mFamilymenberVo.address;
            boolean b = mFamilymenberVo != null ? true : false;
            // getStreet is only started when the person has a province code; otherwise the address
            // line is never built from region data and tv_address keeps its layout text.
            boolean b1 = StringUtil.isEmpty(mFamilymenberVo.province);
            if (b & !b1) {
                getStreet();
            }
        } else {
            return;
        }
    }

    @Override
    public void findView() {
        //渐变
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    mToolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_finish.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(NewestSignDetailActivity.this, getResources().getColor(R.color.colorPrimary));
                    mToolbar2.setVisibility(View.VISIBLE);
                } else if (255 - Math.abs(verticalOffset) < 0) {
                    iv_finish.setVisibility(View.GONE);
                    mToolbar2.setVisibility(View.VISIBLE);
                } else {
                    iv_finish.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarColor(NewestSignDetailActivity.this, getResources().getColor(R.color.transparent));
                    mToolbar2.setVisibility(View.GONE);
                }
            }
        });
        if (mFamilymenberVo != null) {

            // Only "1" shows male; every other value, including null, shows female.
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

            // Both avatar views load the same photoFileId, falling back to avatar_none.
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "http://health-portal.example/hcn-web/upload/" + mFamilymenberVo.photoFileId, R.drawable.avatar_none);
            //头像
            BitmapUtil.showNetWorkImage(baseContext, riv_head, "http://health-portal.example/hcn-web/upload/" + mFamilymenberVo.photoFileId, R.drawable.avatar_none);
        }
        if (mTeamsBean != null) {
            tv_team_name.setText(mTeamsBean.getTeamName());
            tv_doc_name.setText(mTeamsBean.getTeamLeaderName());
            tv_organization.setText(mTeamsBean.getLeaderOrgName());
        }
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service_new, true);
        signServicePackageAdapter.setOnClickDelItemListener(new SignServicePackageAdapter.OnClickDelItemListener() {
            @Override
            public void onClickDel(int position) {
                // After removing the item, the count, the more button (shown above four items) and
                // the totals are recomputed from what is left in the adapter.
                signServicePackageAdapter.removeItem(position);
                tv_service_num.setText("共" + signServicePackageAdapter.getmList().size() + "个");
                if (signServicePackageAdapter.getmList().size() <= 4) {
                    tv_more.setVisibility(View.GONE);
                } else {
                    tv_more.setVisibility(View.VISIBLE);
                }
                // An empty list brings back the add-package row and shows zero for both totals.
                if (signServicePackageAdapter.getmList().size() == 0) {
                    ll_service_wrapper.setVisibility(View.VISIBLE);
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                    tv_total_price.setText("¥" + "0.0");
                    tv_discount_price.setText("¥" + "0.0");
                    tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                    // Sums price times times for the original total and discountPrice times times
                    // for the discounted one. Two packages at price 100 x1 and 50 x2 with
                    // discountPrice 80 x1 and 40 x2 give 200 and 160; tv_total_price shows 160 and
                    // tv_discount_price shows 200 struck through.
                    double totalPrice = 0;//原价
                    double discountTotalPrice = 0;//折扣价
                    for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                        totalPrice += servicePackageBean.price * servicePackageBean.times;
                        discountTotalPrice += servicePackageBean.discountPrice * servicePackageBean.times;
                    }
                    tv_total_price.setText("¥" + NumUtil.numberFormatString(discountTotalPrice));
                    tv_discount_price.setText("¥" + NumUtil.numberFormatString(totalPrice));
                    tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        });
        // Regular packages go first, then special services; the adapter holds both together and
        // spServiceId tells them apart when requests are built.
        List<ServicePackageBean> list = new ArrayList<>();
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            list.addAll(signApplyVo.getPcnApplyPack());
        }
        if (signApplyVo.getSpecialServiceListPack() != null && signApplyVo.getSpecialServiceListPack().size() > 0) {
            list.addAll(signApplyVo.getSpecialServiceListPack());
        }
        signServicePackageAdapter.setmList(list);
        // The more button and the collapsed type only apply above four packages; with four or
        // fewer the adapter keeps its default type.
        if (list.size()>4){
            signServicePackageAdapter.setType(currenType);
            tv_more.setVisibility(View.VISIBLE);
        }else {
            tv_more.setVisibility(View.GONE);
        }
        mgv_service.setAdapter(signServicePackageAdapter);
        tv_service_num.setText("共" + signServicePackageAdapter.getCount() + "个");
        // Startup totals come from the intent extras, not from the list; only a deletion replaces
        // them with computed sums.
        tv_total_price.setText("¥" + NumUtil.numberFormatString(discount));
        tv_discount_price.setText("¥" + NumUtil.numberFormatString(cost));
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // An existing payType of "1" or "2" preselects that choice; any other value keeps the
        // default choiceItems with index "0".
        if (signApplyVo.getSignApply() != null) {
            if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("1")) {
                choiceItems = new ChoiceItem("1", "到医支付");
                tv_pay_type.setText(choiceItems.itemName);
            } else if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("2")) {
                choiceItems = new ChoiceItem("2", "在线支付");
                tv_pay_type.setText(choiceItems.itemName);
            }
        }
        //紧急联系人
        if (!StringUtil.isEmpty(emergencyContact)) {
            tv_emergency_contact.setText(emergencyContact);
        }
        //紧急联系人号码
        if (!StringUtil.isEmpty(emergencyContactPhone)) {
            tv_emergency_contact_phone.setText(emergencyContactPhone);
        }
    }

    /**
     * Binds every view used by the screen; it must run before findView and setOnClick, which
     * dereference these fields.
     */
    private void initView() {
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

        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
    }

    // 支付方式、地址、服务包不能为空
    private boolean validate() {

        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.KTZF) && mSignTypeIsOpenVo.KTZF.equals("1")) {
            if (StringUtil.isEmpty(tv_pay_type.getText().toString())) {
                Toast.makeText(baseContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(tv_address.getText().toString())) {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (signServicePackageAdapter.getCount() == 0) {
            Toast.makeText(this, "请选择服务包", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Sends the edited package list and person details to updateSign for an existing application,
     * accumulating totalCost for the choice made in onPostExecute.
     */
    private class ChangeApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... params) {
            // The service takes a single positional argument, so the whole request map is wrapped
            // in a one-element list.
            List<Object> param = new ArrayList<>();
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            ArrayList<HashMap<String, Object>> pcnApplyPack = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> pcnApplySpecialService = new ArrayList<HashMap<String, Object>>();
            if (signServicePackageAdapter.getmList() != null) {
                // Each package becomes a map whose price is discountPrice times times, placed in
                // the special list when spServiceId is non-zero. With discountPrice 40 and times
                // 3, price is 120 and totalCost grows by 120.
                for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("applyId", mFamilymenberVo.getApplyId());
                    hashMap.put("price", servicePackageBean.discountPrice * servicePackageBean.times);
                    hashMap.put("serviceId", servicePackageBean.getSpPackId());//修改服务id
                    hashMap.put("serviceName", servicePackageBean.getSpPackName());
                    hashMap.put("tenantId", "hcn.baoshihua");
                    hashMap.put("times", servicePackageBean.times);
                    hashMap.put("spPackId", servicePackageBean.spPackId);
                    hashMap.put("spServiceId", servicePackageBean.spServiceId);
                    hashMap.put("spServiceName", servicePackageBean.spServiceName);
                    if (servicePackageBean.spServiceId != 0) {
                        pcnApplySpecialService.add(hashMap);
                    } else {
                        pcnApplyPack.add(hashMap);
                    }
                    totalCost += servicePackageBean.discountPrice * servicePackageBean.times;
                }
            }
            paramMap.put("pcnApplyPack", pcnApplyPack);
            paramMap.put("pcnApplySpecialService", pcnApplySpecialService);//特色包
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("applyId", mFamilymenberVo.getApplyId());
            // applyDt is the current time formatted with DateUtil.format.
            hashMap.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            hashMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            // doctorId is the team leader; orgId here comes from getOrgId, while SignApplyTask
            // sends getLeaderOrgId.
            hashMap.put("doctorId", mTeamsBean.getTeamLeaderId());
            hashMap.put("mpiId", mFamilymenberVo.getMpiId());
            hashMap.put("orgId", mTeamsBean.getOrgId());
            hashMap.put("personGroup", "");//用户分类
            hashMap.put("signCycle", 1);//几年签约
            hashMap.put("status", 1);// 签约状态
            hashMap.put("socialSecurityNo", "");//社保号
            hashMap.put("teamId", mTeamsBean.getTeamId());//团队id
            hashMap.put("tel", mFamilymenberVo.phoneNo);//联系号码
            hashMap.put("tenantId", "hcn.baoshihua");
            hashMap.put("source", "1");
            //紧急联系人
            if (!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())) {
                hashMap.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            //紧急联系人号码
            if (!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())) {
                hashMap.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }
            // Unlike SignApplyTask, payType is always sent here, including the default index "0".
            hashMap.put("payType", choiceItems.index);
            paramMap.put("signApply", hashMap);
            //省
            if (!StringUtil.isEmpty(mNewAddressVo.province)) {
                paramMap.put("province", mNewAddressVo.province);
            }
            //市
            if (!StringUtil.isEmpty(mNewAddressVo.city)) {
                paramMap.put("city", mNewAddressVo.city);
            }
            //区
            if (!StringUtil.isEmpty(mNewAddressVo.district)) {
                paramMap.put("district", mNewAddressVo.district);
            }
            //街道
            if (!StringUtil.isEmpty(mNewAddressVo.street)) {
                paramMap.put("street", mNewAddressVo.street);
            }
            //地址描述
            if (!StringUtil.isEmpty(mNewAddressVo.address)) {
                paramMap.put("address", mNewAddressVo.address);
            }
            param.add(paramMap);
            return HttpApi2.<SignResultBean>parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "updateSign", param);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 means success. The pay screen opens only when totalCost is above zero and
            // the chosen index is "2"; its SignResultBean is assembled locally from this screen's
            // data rather than taken from result.data.
            if (result.statue == 1) {
                SignResultBean signResultBean = new SignResultBean();
                if (totalCost > 0 && choiceItems.index.equals("2")) {
                    // ZFSJXZ "1" gives remainTime 1800, "2" gives 3600 and any other non-empty
                    // value -1; with no config or an empty value remainTime keeps the bean's
                    // default.
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                        if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                            signResultBean.remainTime = 1800L;
                        } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                            signResultBean.remainTime = 3600L;
                        } else {
                            signResultBean.remainTime = -1L;
                        }
                    }
                    // Here list collects the special services and list1 the regular packages, the
                    // reverse of the naming in the tv_service handler, and they are assigned
                    // accordingly.
                    List<ServicePackageBean> list = new ArrayList<>();
                    List<ServicePackageBean> list1 = new ArrayList<>();
                    for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                        if (servicePackageBean.spServiceId != 0) {
                            list.add(servicePackageBean);
                        } else {
                            list1.add(servicePackageBean);
                        }
                    }
                    signResultBean.pcnApplyPack = list1;
                    signResultBean.specialServiceList = list;
                    signResultBean.totalFee = totalCost;
                    signResultBean.signPackNum = signServicePackageAdapter.getCount() + "";
                    SignApply signApply = new SignApply();
                    signApply.orgId = mTeamsBean.getOrgId();
                    signApply.applyId = mFamilymenberVo.getApplyId();
                    signApply.status = mFamilymenberVo.getStatus();
                    signResultBean.signApply = signApply;
                    Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                    signResultBean.doctorName = tv_doctor.getText().toString();
                    intent.putExtra("vo", signResultBean);
                    startActivity(intent);
                    finish();
                } else {
                    // Free or offline-pay updates go straight to the result screen, after
                    // announcing completion with the signcomplete broadcast.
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
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Only ChangeApplyTask adds to this total; the submit handler resets it before each update.
     */
    double totalCost = 0;
    private SignApplyTask signApplyTask;
    private String emergencyContact;
    private String emergencyContactPhone;

    /**
     * Creates a new sign through confirmSign, or a renewal through confirmRenewSign, then decides
     * between the pay and result screens from the server's SignResultBean.
     */
    private class SignApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            ArrayList<HashMap<String, Object>> pcnApplyPack = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> pcnApplySpecialService = new ArrayList<HashMap<String, Object>>();
            if (signServicePackageAdapter.getmList() != null) {
                for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    // Unlike ChangeApplyTask, suitableObject is included, spServiceId is only put
                    // when non-zero, and totalCost is not touched.
                    hashMap.put("suitableObject", servicePackageBean.suitableObject);
                    hashMap.put("applyId", mFamilymenberVo.getApplyId());
                    hashMap.put("price", servicePackageBean.discountPrice * servicePackageBean.times);
                    hashMap.put("serviceId", servicePackageBean.getSpPackId());//修改服务id
                    hashMap.put("serviceName", servicePackageBean.getSpPackName());
                    hashMap.put("tenantId", "hcn.baoshihua");
                    hashMap.put("times", servicePackageBean.times);
                    hashMap.put("spPackId", servicePackageBean.spPackId);
                    if (servicePackageBean.spServiceId != 0) {
                        hashMap.put("spServiceId", servicePackageBean.spServiceId);
                    }
                    hashMap.put("spServiceName", servicePackageBean.spServiceName);
                    if (servicePackageBean.spServiceId != 0) {
                        pcnApplySpecialService.add(hashMap);
                    } else {
                        pcnApplyPack.add(hashMap);
                    }
                }
            }
            paramMap.put("pcnApplyPack", pcnApplyPack);
            paramMap.put("pcnApplySpecialService", pcnApplySpecialService);//特色包
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("applyId", mFamilymenberVo.getApplyId());
            hashMap.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            hashMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            hashMap.put("doctorId", mTeamsBean.getTeamLeaderId());
            hashMap.put("mpiId", mFamilymenberVo.getMpiId());
            hashMap.put("orgId", mTeamsBean.getLeaderOrgId());
            hashMap.put("personGroup", "");//用户分类
            hashMap.put("source", "1");
            hashMap.put("signCycle", 1);//几年签约
            hashMap.put("status", 1);// 签约状态
            hashMap.put("teamId", mTeamsBean.getTeamId());//团队id
            hashMap.put("tel", mFamilymenberVo.phoneNo);//联系号码
            hashMap.put("tenantId", "hcn.baoshihua");
            //紧急联系人
            if (!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())) {
                hashMap.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            //紧急联系人号码
            if (!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())) {
                hashMap.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }
            // payType is only sent when the config lists payment methods in ZFFS and KTZF is "1".
            if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS) && "1".equals(mSignTypeIsOpenVo.KTZF)) {
                hashMap.put("payType", choiceItems.index);
            }
            paramMap.put("signApply", hashMap);
            //省
            if (!StringUtil.isEmpty(mNewAddressVo.province)) {
                paramMap.put("province", mNewAddressVo.province);
            }
            //市
            if (!StringUtil.isEmpty(mNewAddressVo.city)) {
                paramMap.put("city", mNewAddressVo.city);
            }
            //区
            if (!StringUtil.isEmpty(mNewAddressVo.district)) {
                paramMap.put("district", mNewAddressVo.district);
            }
            //街道
            if (!StringUtil.isEmpty(mNewAddressVo.street)) {
                paramMap.put("street", mNewAddressVo.street);
            }
            //地址描述
            if (!StringUtil.isEmpty(mNewAddressVo.address)) {
                paramMap.put("address", mNewAddressVo.address);
            }

            // Both renewal kinds add signId and call confirmRenewSign; whereFrom 0 or any other
            // value calls confirmSign without it.
            if (whereFrom == FROM_RENEW_STILL || whereFrom == FROM_RENEW_OTHER) {
                paramMap.put("signId", signId);
                param.add(paramMap);
                return HttpApi2.<SignResultBean>parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "confirmRenewSign", param);
            } else {
                param.add(paramMap);
                return HttpApi2.<SignResultBean>parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "confirmSign", param);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            // Success also requires data, because the fee, payType and signApply are read from the
            // server result below.
            if (result.statue == 1 && result.data != null) {
                // The first-renewal case goes to the pay screen when totalFee is above zero and
                // signApply.payType is "2", and otherwise opens the result screen without sending
                // the completion broadcasts; it finishes and returns either way.
                if (whereFrom == FROM_RENEW_STILL) {
                    SignResultBean signResultBean = result.data;
                    if (signResultBean.totalFee > 0 && !StringUtil.isEmpty(signResultBean.signApply.payType) && signResultBean.signApply.payType.equals("2")) {
                        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                            if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                                signResultBean.remainTime = 1800L;
                            } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                                signResultBean.remainTime = 3600L;
                            } else {
                                signResultBean.remainTime = -1L;
                            }
                        }
                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        signResultBean.doctorName = tv_doctor.getText().toString();
                        intent.putExtra("vo", signResultBean);
                        startActivity(intent);
                    } else {
                        com.dalroro.healthy.utils.IntentHelper.openClass(NewestSignDetailActivity.this, NewSignResultActivity.class);
                    }
                    finish();
                    return;
                }
                SignResultBean signResultBean = result.data;
                // Same pay rule as the renewal branch, but the free path also passes the doctor
                // name and sends two broadcasts.
                if (signResultBean.totalFee > 0 && !StringUtil.isEmpty(signResultBean.signApply.payType) && signResultBean.signApply.payType.equals("2")) {
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                        if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                            signResultBean.remainTime = 1800L;
                        } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                            signResultBean.remainTime = 3600L;
                        } else {
                            signResultBean.remainTime = -1L;
                        }
                    }
                    Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                    signResultBean.doctorName = tv_doctor.getText().toString();
                    intent.putExtra("vo", signResultBean);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(baseContext, NewSignResultActivity.class);
                    intent.putExtra("doctorname", tv_doctor.getText().toString());
                    // The same Intent object is sent twice, first as signcomplete and then, after
                    // changing its action, as refresh.
                    Intent intent1 = new Intent();
                    intent1.setAction("com.dallavan.mhealthp.sign.signcomplete");
                    sendBroadcast(intent1);
                    intent1.setAction("com.dallavan.mhealthp.sign.refresh");
                    sendBroadcast(intent1);
                    startActivity(intent);
                    finish();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetPayTypeTask);
        AsyncTaskUtil.cancelTask(changeApplyTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Queries the payment settings with the single argument "QYZF"; the result is kept in
     * mSignTypeIsOpenVo for validate, the payment chooser and both submit tasks.
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<SignTypeIsOpenVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignTypeIsOpenVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add("QYZF");
            return HttpApi2.<SignTypeIsOpenVo>parserData(SignTypeIsOpenVo.class, "*.jsonRequest", "pcn.pcnBaseParamService", "queryPayByParamType", param);
        }

        @Override
        protected void onPostExecute(ResultModel<SignTypeIsOpenVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                mSignTypeIsOpenVo = result.data;
                // Objects.equals tolerates a null KTZF: only "0" hides the payment row and its
                // divider, anything else including null shows them.
                if (Objects.equals(mSignTypeIsOpenVo.KTZF, "0")) {
                    rl_payType.setVisibility(View.GONE);
                    dview.setVisibility(View.GONE);
                } else {
                    rl_payType.setVisibility(View.VISIBLE);
                    dview.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Resolves province, city and district from RegionCache by the person's codes, then loads the
     * district's streets on a background thread. The loading dialog opened here is closed by
     * hander.
     */
    private void getStreet() {
        showLoadingDialog();
        if (mFamilymenberVo.province != null) {
            province = RegionCache.getInstance().allMap.get(mFamilymenberVo.province);
        }
        if (mFamilymenberVo.city != null) {
            city = RegionCache.getInstance().allMap.get(mFamilymenberVo.city);
        }
        if (mFamilymenberVo.district != null) {
            district = RegionCache.getInstance().allMap.get(mFamilymenberVo.district);
            // parentKey is the district's regionCode, falling back to its parent when the code is
            // null or empty, and null when the district is not in the cache.
            if (district == null) {
                parentKey = null;
            } else if (district.regionCode == null || district.regionCode.equals("")) {
                parentKey = district.parent;
            } else {
                parentKey = district.regionCode;
            }
        }
        // The request runs off the main thread; every outcome posts a message to hander so
        // getAddress updates views on the main thread.
        new Thread() {
            public void run() {
                try {
                    String urlPath1 = "hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4";
                    String result = HttpApi.get(urlPath1, "", "").responseJson;
                    if (result != null && !result.equals("")) {
                        JSONObject jsonStr0 = new JSONObject(result);
                        // The response's items array is parsed with fastjson into StreetVo
                        // entries; an empty or missing list posts message 2 instead of 1.
                        streetVoList = JSON.parseArray(jsonStr0.getString("items"), StreetVo.class);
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

    private String parentKey;
    /**
     * Both message codes are handled the same way: the dialog closes and the address line is
     * rebuilt with whatever streetVoList holds, which stays the initial empty list if the request
     * failed.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Writes resolved region texts onto mFamilymenberVo and mNewAddressVo, then shows the address
     * built by getAddressText.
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
            // The first street whose key equals the person's street code supplies streetText; when
            // none matches, streetText keeps its earlier value.
            for (StreetVo streetVo : streetVoList) {
                if (streetVo.key.equals(mFamilymenberVo.street)) {
                    address += streetVo.text;
                    mFamilymenberVo.streetText = streetVo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(mFamilymenberVo.street) && !StringUtil.isEmpty(mFamilymenberVo.streetText)) {
            street = new BaseRegionVo();
            street.street = mFamilymenberVo.streetText;
            street.regionCode = mFamilymenberVo.street;
        }
        // Region texts are overwritten from the lookups, so an unresolved level becomes null and
        // getAddressText leaves it out.
        mFamilymenberVo.provinceText = province != null ? province.province : null;
        mFamilymenberVo.cityText = city != null ? city.city : null;
        mFamilymenberVo.districtText = district != null ? district.district : null;
        mNewAddressVo.districtText = mFamilymenberVo.districtText;
        mNewAddressVo.streetText = mFamilymenberVo.streetText;
        tv_address.setText("居住地址  " + StringUtil.notNull(getAddressText()));
    }

    /**
     * Concatenates the person's province, city and district texts when present, the street text
     * when a street code exists, and always the address. With province "A", city "B", no district,
     * no street and address "No.5" the result is "ABNo.5".
     */
    private String getAddressText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mFamilymenberVo.provinceText != null) {
            stringBuilder.append(mFamilymenberVo.provinceText);
        }
        if (mFamilymenberVo.cityText != null) {
            stringBuilder.append(mFamilymenberVo.cityText);
        }
        if (mFamilymenberVo.districtText != null) {
            stringBuilder.append(mFamilymenberVo.districtText);
        }
        if (mFamilymenberVo.street != null) {
            stringBuilder.append(mFamilymenberVo.streetText);
        }
        stringBuilder.append(mFamilymenberVo.address);
        return stringBuilder.toString();
    }
}
