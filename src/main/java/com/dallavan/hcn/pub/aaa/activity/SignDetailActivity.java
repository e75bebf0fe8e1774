/*
 * Shows a family member's signing application for review and lets the user change the address,
 * doctor team, service packages and pay type before submitting it. The application arrives in the
 * "signApplyVo" intent extra, and setData copies its member data into userInfoVo and the views.
 * Picker screens send their results back as broadcasts; the receiver registered in onCreate
 * applies them to userInfoVo, signApplyVo, organizationVo and the text views. The submit click
 * checks those text views, then either updates an existing application (ChangeApplyTask followed
 * by GetOnePPPTask) or creates one (SignApplyTask, first or renewal by whereFrom). GetPayTypeTask
 * runs once at creation and fills mSignTypeIsOpenVo, which decides whether a pay type is shown,
 * required and sent.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddarssActivity;
import com.dallavan.hcn.pub.activity.resign.ReSignSuccessActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.OnePPPBean;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.app.sign.SignTypeIsOpenVo;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签约信息填写确认
 */
public class SignDetailActivity extends BaseActivity {
    RoundImageView rivHead;
    ImageView ivSex;
    TextView tv_name;
    TextView tv_age;
    TextView tv_cardType;
    TextView tv_cardNumber;
    TextView tv_phonenumber;
    TextView tv_agreement;
    TextView tv_address;//居住地址
    TextView tv_organization;//机构
    TextView tv_doctor;//医生
    TextView tv_signCycle;//签约周期
    TextView tv_service;//服务包
    LinearLayout llSocialnumber;//社保卡号
    TextView tv_socailNumber;//社保卡号
    RelativeLayout rl_address, rl_service, rl_doctor, rl_signCycle;//居住地址、服务包、医生团队、签约周期
    LinearLayout llRead;
    ImageView ivRead;
    Button bt_commit;//提交

    /**
     * Toggled by the agreement row; the submit button refuses to do anything but show a toast
     * until this is true.
     */
    boolean is_agree = false;

    /**
     * Created empty in onCreate and filled by setData and the address broadcast; it holds the
     * region codes, street and detail address that both submit tasks send, and it is handed whole
     * to the address editor.
     */
    UserInfoVo userInfoVo;
    /**
     * Read from the "signApplyVo" extra; setData returns early when it is absent, and the
     * broadcast handlers and tasks write the chosen doctor, team, org and packages back into it so
     * the submit tasks read one object.
     */
    SignApplyVo signApplyVo;
    private SignHistoryDetailVo signHistoryDetailVo;
    /**
     * Filled by the "chooseorg" broadcast; the "choosedoctor" branch writes the chosen org id and
     * name into it, so that broadcast expects it to be set already, and the success paths prefer
     * its org name over the one in signApplyVo.
     */
    OrganizationVo organizationVo;

    /**
     * Looked up from RegionCache.allMap in getStreet; getAddress concatenates their province, city
     * and district names, skipping any that were not found.
     */
    BaseRegionVo district, province, city;
    /**
     * Replaced either by the background street request or by a non-empty "streetList" from the
     * address broadcast, and passed on as "Key1" to the hospital picker.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    private boolean isAddressChanged = false;
    Map<String, String> map = new LinkedHashMap<>();

    public static int FROM_RENEW_STILL = 1;// 减免续签
    public static int FROM_RENEW_OTHER = 2;// 其他续签
    /**
     * Static, so the value is shared by every instance of this screen; onCreate overwrites it from
     * the "Key1" extra each time, defaulting to 0 for a first signing.
     */
    public static int whereFrom = 0;// 0-首签 1-减免续签 2-续签
    /**
     * Read from the "Key2" extra and sent only for the two renewal cases in SignApplyTask.
     */
    private int signId;// 签约id
    EditText etEmergencyContact;
    EditText etEmergencyContactPhone;
    /**
     * Prefilled from the "Key3" and "Key4" extras; the submit click overwrites both from the edit
     * texts before either task reads them on its background thread.
     */
    private String emergencyContact;
    private String emergencyContactPhone;

    RelativeLayout rl_payType;
    TextView tv_payType;
    /**
     * Starts with index "0" and an empty name; setData replaces it when the stored pay type is "1"
     * or "2", and the pay type broadcast replaces it with the picker's choice. Its index is what
     * SignApplyTask sends as payType.
     */
    ChoiceItem choiceItems = new ChoiceItem("0", "");
    /**
     * Stays null until GetPayTypeTask succeeds; every check on it treats null as online payment
     * not configured, so the pay type is then neither required nor sent.
     */
    private SignTypeIsOpenVo mSignTypeIsOpenVo;
    private GetPayTypeTask mGetPayTypeTask;
    private String signOrgName;//签约机构名称

    GetOrgInfoByIdTask getOrgInfoByIdTask;
    GetOrgInfoByAddressTask getOrganizationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_signdetail);
        userInfoVo = new UserInfoVo();
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        // The numbered extras carry, in order, the entry mode, the existing sign id for renewals,
        // and the stored emergency contact name and phone.
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        emergencyContact = getIntent().getStringExtra("Key3");
        emergencyContactPhone = getIntent().getStringExtra("Key4");
        findView();
        setClick();
        setData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
        intentFilter.addAction("com.dallavan.mhealthp.sign.choosedoctor");
        intentFilter.addAction("com.dallavan.mhelthp.sign.chooseservice");
        intentFilter.addAction("com.dallavan.mhealthp.sign.chooseorg");
        intentFilter.addAction("com.dallavan.mhealthp.app.signpay.type");
        // From API 33 the flag is available and keeps the receiver from taking these actions from
        // other apps; older releases only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        mGetPayTypeTask = new GetPayTypeTask();
        // Started last; its result decides whether the pay type row is visible and whether a pay
        // type must be chosen before submitting.
        mGetPayTypeTask.execute();
    }

    @Override
    public void findView() {
        llSocialnumber = (LinearLayout) findViewById(R.id.ll_socialnumber);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_cardType = (TextView) findViewById(R.id.tv_cardtype);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        llRead = (LinearLayout) findViewById(R.id.ll_agreement);
        ivRead = (ImageView) findViewById(R.id.iv_read);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_signCycle = (TextView) findViewById(R.id.tv_signcycle);
        tv_socailNumber = (TextView) findViewById(R.id.tv_socialnumber);
        etEmergencyContact = (EditText) findViewById(R.id.tv_emergency_contact);
        etEmergencyContactPhone = (EditText) findViewById(R.id.tv_emergency_contact_phone);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        rl_signCycle = (RelativeLayout) findViewById(R.id.rl_signCycle);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        rl_payType = (RelativeLayout) findViewById(R.id.rl_payType);
        tv_payType = (TextView) findViewById(R.id.tv_payType);
    }

    public void setData() {
        // Copies identity, certificate, address codes and demographics from the family member into
        // userInfoVo, then fills the header, doctor, service, social number, cycle and emergency
        // contact views.
        if (signApplyVo == null) return;
        userInfoVo.personName = signApplyVo.getFamilymenberVo().getPersonName();
        userInfoVo.mpiId = signApplyVo.getFamilymenberVo().getMpiId();
        CertificateVo certificateVo = new CertificateVo();
        certificateVo.certificateType = signApplyVo.getFamilymenberVo().getIdType();
        // The certificate source is not stored on the member; it is derived from the id type
        // through DictionariesUtil.
        certificateVo.source = DictionariesUtil.getSourceByidtype(signApplyVo.getFamilymenberVo().getIdType());
        certificateVo.certificateNo = signApplyVo.getFamilymenberVo().getIdOrNo();
        userInfoVo.certificate = certificateVo;

        if (signApplyVo.getFamilymenberVo() != null) {
            userInfoVo.address = signApplyVo.getFamilymenberVo().getAddress();
            userInfoVo.province = signApplyVo.getFamilymenberVo().getProvince();
            userInfoVo.city = signApplyVo.getFamilymenberVo().getCity();
            userInfoVo.district = signApplyVo.getFamilymenberVo().getDistrict();
            userInfoVo.street = signApplyVo.getFamilymenberVo().getStreet();
        }

        // The street lookup runs only when the member had its own province code; getStreet
        // resolves the region codes synchronously, so it sees only the member's codes and never
        // the defaults filled in just below. With no province, the address text stays empty until
        // the user picks one.
        if (!StringUtil.isEmpty(userInfoVo.province)) {
            getStreet();
        }
        // Missing province, city or district codes are filled with fixed defaults so that the
        // submit tasks have a code to send for each of them.
        if (StringUtil.isEmpty(userInfoVo.province)) {
            userInfoVo.province = "320000000000";
        }
        if (StringUtil.isEmpty(userInfoVo.city)) {
            userInfoVo.city = "320900000000";
        }
        if (StringUtil.isEmpty(userInfoVo.district)) {
            userInfoVo.district = "320981000000";
        }

        // Only stored pay types "1" and "2" preselect a choice and show its name; any other value
        // keeps the "0" default and leaves the pay type text empty.
        if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType())
                && signApplyVo.getSignApply().getPayType().equals("1")) {// 1 到医支付 2 在线支付
            choiceItems = new ChoiceItem("1", "到医支付");
            tv_payType.setText(choiceItems.itemName);
        } else if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType())
                && signApplyVo.getSignApply().getPayType().equals("2")) {// 1 到医支付 2 在线支付
            choiceItems = new ChoiceItem("2", "在线支付");
            tv_payType.setText(choiceItems.itemName);
        }

        userInfoVo.sex = signApplyVo.getFamilymenberVo().getSex();
        userInfoVo.dob = signApplyVo.getFamilymenberVo().getDob();
        userInfoVo.photoFileId = signApplyVo.getFamilymenberVo().photoFileId;
        // The photo file id is appended to a fixed upload path; the avatar_none drawable is used
        // as the placeholder image.
        BitmapUtil.showNetWorkImage(baseContext, rivHead, "http://app.example/hcn-web/upload/" + signApplyVo.getFamilymenberVo().photoFileId, R.drawable.avatar_none);
        // Sex code "1" shows the male icon and any other value the female icon.
        if (signApplyVo.getFamilymenberVo().getSex().equals("1")) {
            ivSex.setImageResource(R.drawable.sign_male);
        } else {
            ivSex.setImageResource(R.drawable.sign_female);
        }
        tv_name.setText(signApplyVo.getFamilymenberVo().getPersonName());
        tv_age.setText(signApplyVo.getFamilymenberVo().getAge() + "岁");
        tv_cardNumber.setText(signApplyVo.getFamilymenberVo().getIdOrNo());
        tv_cardType.setText(DictionariesUtil.getIdtype(signApplyVo.getFamilymenberVo().getIdType()));
        tv_phonenumber.setText(signApplyVo.getFamilymenberVo().getPhoneNo());
        // The org name is shown only when an org id is present, so an application without an org
        // leaves the field empty and blocks submit.
        if (signApplyVo.getSignApply().getOrgId() != null) {
            tv_organization.setText(signApplyVo.getSignApply().getOrgName());
        }
        if (signApplyVo.getSignApply().getDoctorName() != null) {
            tv_doctor.setText(signApplyVo.getSignApply().getDoctorName());
        }
        // The team name is appended after a space; a doctor "A" with team "T" shows "A T", and a
        // null doctor with team "T" shows " T".
        if (signApplyVo.getSignApply().getTeamname() != null) {
            tv_doctor.setText(tv_doctor.getText().toString() + " " + signApplyVo.getSignApply().getTeamname());
        }
        // 服务包
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            StringBuilder servicePackage = new StringBuilder();
            for (int i = 0; i < signApplyVo.getPcnApplyPack().size(); i++) {
                servicePackage.append(signApplyVo.getPcnApplyPack().get(i).getSpPackName());
                if (i < signApplyVo.getPcnApplyPack().size() - 1) {
                    servicePackage.append(",");
                }
            }
            tv_service.setText(servicePackage.toString());
        }
        // 社保卡号
        if (StringUtil.isEmpty(signApplyVo.getSignApply().getSocialSecurityNo())) {
            llSocialnumber.setVisibility(View.GONE);
        } else {
            tv_socailNumber.setText(signApplyVo.getSignApply().getSocialSecurityNo());
        }
        // The cycle is shown with a year suffix, so a cycle of 1 displays "1年"; the submit tasks
        // still send a fixed cycle of 1.
        tv_signCycle.setText(signApplyVo.getSignApply().getSignCycle() + "年");

        // Emergency fields are prefilled only when the extras carried text, so any hint in the
        // layout stays otherwise.
        if (!StringUtil.isEmpty(emergencyContact)) {
            etEmergencyContact.setText(emergencyContact);
        }
        if (!StringUtil.isEmpty(emergencyContactPhone)) {
            etEmergencyContactPhone.setText(emergencyContactPhone);
        }
    }

    /**
     * 设置地址
     */
    private void getStreet() {
        // Opens the loading dialog, resolves the region codes, picks the parent key and fetches
        // the street list on a new thread; the dialog is closed by hander when the thread reports
        // back, whatever the outcome.
        showLoadingDialog();
        if (userInfoVo.province != null) {
            RegionCache.getInstance();
            province = RegionCache.allMap.get(userInfoVo.province);
        }
        if (userInfoVo.city != null) {
            RegionCache.getInstance();
            city = RegionCache.allMap.get(userInfoVo.city);
        }

        if (userInfoVo.district != null) {
            RegionCache.getInstance();
            district = RegionCache.allMap.get(userInfoVo.district);
            // The parent key is the district's regionCode when that is non-empty, otherwise the
            // district's parent; when the district is not in the cache, parentKey keeps whatever
            // value it held before.
            if (district != null && district.regionCode != null && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else if (district != null) {
                parentKey = district.parent;
            }
        }
        // The street list is assigned on this background thread and read later on the UI thread
        // through hander, which only acts after the message is posted.
        new Thread() {
            @Override
            public void run() {
                try {
                    String json = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey
                            + "&sliceType=4", "", "").responseJson;
                    if (json != null && !json.equals("")) {
                        JSONObject obj = new JSONObject(json);
                        // The "items" array of the response is parsed with fastjson into StreetVo
                        // objects.
                        streetVoList = JSON.parseArray(obj.getString("items"),
                                StreetVo.class);
                        // Message 1 means streets were found and 2 means none; hander handles both
                        // the same way, so the address is rebuilt either way.
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }

                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // Network and JSON failures also post message 2, so the loading dialog still
                    // closes and the address shows without a street.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void getAddress() {
        // Joins the names with no separators, for example province "P", city "C", district "D",
        // matching street "S" and detail "12" give "PCDS12".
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
            // Only the first street whose key equals the saved street code is used; its text is
            // also stored as streetText, which the hospital picker later receives as "Key2".
            for (StreetVo streetVo : streetVoList) {
                if (streetVo.key.equals(userInfoVo.street)) {
                    address += streetVo.text;
                    userInfoVo.streetText = streetVo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(userInfoVo.address)) {
            address += userInfoVo.address;
        }
        tv_address.setText(address);
    }

    /**
     * Set only in getStreet and read by the street request threads.
     */
    String parentKey;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the UI thread
     * and may touch views; the message code is ignored.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    private void setClick() {
        // Sets the title and back action, then attaches a listener to each editable row, the
        // agreement link and toggle, and the submit button.
        findActionBar();
        actionBar.setTitle("签约详情");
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
        //服务地址点击
        rl_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userInfoVo);
                startActivity(intent);
            }
        });
        // 服务套餐
        rl_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without member data the package picker cannot be given an age, so it is blocked
                // with a toast.
                if (signApplyVo == null || signApplyVo.getFamilymenberVo() == null) {
                    showToast("家庭成员信息为空");
                    return;
                }
                // When the status is set, is not one of the listed codes and the screen is not a
                // non-reduced renewal, the picker opens with the applyId only for codes 16, 11 and
                // 41, and other codes do nothing. A null status, a listed code or whereFrom 2
                // takes the branch below instead.
                if (signApplyVo.getFamilymenberVo().getStatus() != null
                        && !"42".equals(signApplyVo.getFamilymenberVo().getStatus()) && !"44".equals(signApplyVo.getFamilymenberVo().getStatus())
                        && !"12".equals(signApplyVo.getFamilymenberVo().getStatus()) && !"14".equals(signApplyVo.getFamilymenberVo().getStatus())
                        && !"33".equals(signApplyVo.getFamilymenberVo().getStatus()) && !"15".equals(signApplyVo.getFamilymenberVo().getStatus())
                        && !"21".equals(signApplyVo.getFamilymenberVo().getStatus()) && !"22".equals(signApplyVo.getFamilymenberVo().getStatus())
                        && !"25".equals(signApplyVo.getFamilymenberVo().getStatus()) && !"26".equals(signApplyVo.getFamilymenberVo().getStatus())
                        && !"27".equals(signApplyVo.getFamilymenberVo().getStatus()) && !"28".equals(signApplyVo.getFamilymenberVo().getStatus())
                        && whereFrom != FROM_RENEW_OTHER) {
                    if (signApplyVo.getFamilymenberVo().getStatus() != null
                            && "16".equals(signApplyVo.getFamilymenberVo().getStatus()) || "11".equals(
                            signApplyVo.getFamilymenberVo().getStatus()) || "41".equals(signApplyVo.getFamilymenberVo().getStatus())) {
                        Intent intent = new Intent(baseContext,
                                ChooseServiceActivity.class);
                        intent.putExtra("age", signApplyVo.getFamilymenberVo()
                                .getAge());
                        intent.putExtra("applyId", signApplyVo.getSignApply()
                                .getApplyId());
                        intent.putExtra("teamid", signApplyVo.getSignApply()
                                .getTeamId());
                        intent.putExtra("showchoose", true);
                        // Passes the current selection, which starts empty and is replaced by the
                        // "chooseservice" broadcast.
                        intent.putExtra("servicelist", servicelist);
                        startActivity(intent);
                    }
                } else if (!StringUtil.isEmpty(tv_doctor.getText().toString())) {
                    Intent intent = new Intent(baseContext,
                            ChooseServiceActivity.class);
                    intent.putExtra("showchoose", true);
                    intent.putExtra("teamid", signApplyVo.getSignApply()
                            .getTeamId());
                    intent.putExtra("age", signApplyVo.getFamilymenberVo()
                            .getAge());
                    intent.putExtra("whereyoufrom", 1);
                    intent.putExtra("servicelist", servicelist);
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "请先选择家庭医生", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 服务医生
        rl_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A QR code signing keeps its doctor, so the doctor row cannot be changed.
                if (signApplyVo.isQrcode()) {
                    Toast.makeText(baseContext, "扫码签约不允许修改家医", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(tv_address.getText().toString())) {
                    Toast.makeText(baseContext, "请先填写居住地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This fixed region-only address text counts as incomplete and must be completed
                // before an org can be chosen.
                if (tv_address.getText().toString().equals("浙江省杭州市市辖区")) {
                    Toast.makeText(baseContext, "请先完善地址信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                //只有该市的地址可以选择签约机构
                if ("320900000000".equals(userInfoVo.city)) {
                    Bundle bundle = new Bundle();
                    // The picker gets the loaded street list, the saved street text and the street
                    // code as "Key1" to "Key3".
                    bundle.putSerializable("Key1", (Serializable) streetVoList);
                    bundle.putSerializable("Key2", userInfoVo.streetText);
                    bundle.putSerializable("Key3", userInfoVo.street);
                    IntentHelper.openClass(baseContext, ChooseSignHosActivity.class, bundle);

                } else {
                    Toast.makeText(baseContext, "当前地址暂无可选机构", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 签约协议
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement needs an org, so a missing org id only shows a toast.
                String orgId = signApplyVo.getSignApply().getOrgId();
                if (orgId == null) {
                    Toast.makeText(baseContext, "请先选择机构",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1",
                            userInfoVo.mpiId);
                    bundle.putString("Key2",
                            signApplyVo.getSignApply().getTeamId());
                    // The person data sent to the agreement screen uses the address as currently
                    // displayed and the id type name from DictionariesUtil, not its code.
                    SignPersonBean signPersonBean = new SignPersonBean();
                    signPersonBean.address = tv_address.getText().toString();
                    signPersonBean.idCard = signApplyVo.getFamilymenberVo().getIdOrNo();
                    signPersonBean.idCardType = DictionariesUtil.getIdtype(signApplyVo.getFamilymenberVo().getIdType());
                    signPersonBean.personName = signApplyVo.getFamilymenberVo().getPersonName();
                    signPersonBean.phoneNo = signApplyVo.getFamilymenberVo().getPhoneNo();
                    // Package names are passed as a list only when packages exist; otherwise
                    // signPackNameList is left as SignPersonBean sets it.
                    if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                        ArrayList<String> servicePackage = new ArrayList<String>();
                        for (int i = 0; i < signApplyVo.getPcnApplyPack().size(); i++) {
                            servicePackage.add(signApplyVo.getPcnApplyPack().get(i).getSpPackName());
                        }
                        signPersonBean.signPackNameList = servicePackage;
                    }
                    bundle.putSerializable("Key4", signPersonBean);
                    IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);
                }
            }
        });

        // 请阅读协议
        llRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the check image and the submit button
                // background between gray and green, so the button's look follows is_agree.
                if (is_agree) {
                    is_agree = false;
                    ivRead.setImageResource(R.drawable.btn_checked_p);
                    bt_commit.setBackgroundResource(R.drawable.gray_corners);
                } else {
                    is_agree = true;
                    bt_commit.setBackgroundResource(R.drawable.green_corners_n);
                    ivRead.setImageResource(R.drawable.btn_checked_n);
                }
            }
        });
        // 提交
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: agreement read, address,
                // doctor, service and org texts non-empty, a pay type when KTZF is "1", both
                // emergency fields or neither, and a mobile-format phone.
                if (is_agree) {
                    if (StringUtil.isEmpty(tv_address.getText().toString())
                            || StringUtil.isEmpty(tv_doctor.getText()
                            .toString())
                            || StringUtil.isEmpty(tv_service.getText()
                            .toString())
                            || StringUtil.isEmpty(tv_organization.getText()
                            .toString())) {
                        Toast.makeText(baseContext, "请填写完整的信息", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // A pay type is required only when online payment is configured as "1"; with a
                    // null or differently set config this check is skipped.
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.KTZF)
                            && mSignTypeIsOpenVo.KTZF.equals("1")
                            && StringUtil.isEmpty(tv_payType.getText().toString())) {
                        Toast.makeText(baseContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The edit texts are copied into fields here because the tasks read them on a
                    // background thread.
                    emergencyContact = etEmergencyContact.getText().toString();
                    emergencyContactPhone = etEmergencyContactPhone.getText().toString();
                    // The emergency contact is optional, but name and phone must be given
                    // together: a phone without a name or a name without a phone is refused.
                    if (StringUtil.isEmpty(emergencyContact) && !StringUtil.isEmpty(emergencyContactPhone)) {
                        showToast("紧急联系人未填写");
                        return;
                    }
                    if (!StringUtil.isEmpty(emergencyContact) && StringUtil.isEmpty(emergencyContactPhone)) {
                        showToast("联系方式未填写");
                        return;
                    }
                    if (!StringUtil.isEmpty(emergencyContactPhone) && !StringUtils.isMobile(emergencyContactPhone)) {
                        showToast("手机号码格式不正确");
                        return;
                    }

                    // A non-empty applyId means the application already exists and is updated;
                    // otherwise a new signing is confirmed.
                    if (!StringUtil.isEmpty(signApplyVo.getSignApply().getApplyId())) {
                        changeApplyTask = new ChangeApplyTask();
                        changeApplyTask.execute();
                    } else {
                        signApplyTask = new SignApplyTask();
                        signApplyTask.execute();
                    }
                } else {
                    Toast.makeText(baseContext, "请先阅读协议", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // 支付方式
        rl_payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choices come from the comma-separated ZFFS value: "1,2" gives both options,
                // "2" gives only online payment, unknown tokens are skipped, and a missing config
                // gives an empty list.
                ArrayList<ChoiceItem> data = new ArrayList<ChoiceItem>();
                if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS)) {
                    String[] temp = mSignTypeIsOpenVo.ZFFS.split(",");
                    for (int x = 0; x < temp.length; x++) {
                        if (temp[x].equals("1")) {
                            data.add(new ChoiceItem("1", "到院支付"));
                        } else if (temp[x].equals("2")) {
                            data.add(new ChoiceItem("2", "在线支付"));
                        }
                    }
                }
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "支付方式");
                intent.putExtra("data", data);
                // The current choice and the reply action are passed along; the action matches the
                // one the receiver listens for, so the picker's result lands in the pay type
                // branch.
                intent.putExtra("result", choiceItems);
                intent.putExtra("action",
                        "com.dallavan.mhealthp.app.signpay.type");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receiver is nulled after unregistering so a second onDestroy call does not
        // unregister it again.
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.dallavan.hcn.pub.info.setting.action"
                    .equals(intent.getAction())) {
                String address = intent.getStringExtra("value");
                // Only index 6, the address result, is handled; other index values are ignored.
                switch (intent.getIntExtra("index", 0)) {
                    case 6:
                        // 选择服务地址
                        if (StringUtil.isEmpty(address)) {
                            tv_address.setHint("请选择");
                        } else {
                            // All codes and the detail address are taken from the extras,
                            // replacing the values setData loaded.
                            userInfoVo.address = intent
                                    .getStringExtra("detailadr");
                            userInfoVo.province = intent
                                    .getStringExtra("provinceid");
                            userInfoVo.district = intent
                                    .getStringExtra("districtid");
                            userInfoVo.city = intent.getStringExtra("cityid");
                            userInfoVo.street = intent.getStringExtra("streetid");
                            userInfoVo.streetText = intent.getStringExtra("streetText");
                            tv_address.setText(address);
                            // Unless the signing came from a QR code or is a reduced renewal, a
                            // new address clears the doctor, service and org texts, which forces
                            // the user to pick them again before submit passes its checks.
                            if (!signApplyVo.isQrcode() && whereFrom != FROM_RENEW_STILL) {
                                tv_doctor.setText("");// 重置医生
                                tv_doctor.setHint("请选择");
                                tv_service.setText("");// 重置服务包
                                tv_service.setHint("请选择");
                                tv_organization.setText("");// 重置机构
                            }
                            List<StreetVo> streetVoList = (List<StreetVo>) intent.
                                    getSerializableExtra("streetList");
                            // The street list is replaced only when the broadcast carried a
                            // non-empty one; otherwise the previous list is kept.
                            if (streetVoList != null && streetVoList.size() > 0) {
                                SignDetailActivity.this.streetVoList = (List<StreetVo>) intent.
                                        getSerializableExtra("streetList");
                            }
                        }
                        isAddressChanged = true;
                        break;
                }
            } else if ("com.dallavan.mhealthp.sign.choosedoctor".equals(intent
                    .getAction())) {
                // The chosen org is written into organizationVo first and then copied into
                // signApplyVo, so both agree on the org id.
                organizationVo.setOrgId(intent.getStringExtra("orgid"));
                organizationVo.setOrgName(intent.getStringExtra("orgname"));

                signApplyVo.getSignApply().setDoctorName(
                        intent.getStringExtra("doctorname"));
                signApplyVo.getSignApply().setTeamname(
                        intent.getStringExtra("teamname"));
                signApplyVo.getSignApply().setDoctorId(
                        intent.getStringExtra("doctorid"));
                signApplyVo.getSignApply().setTeamId(
                        intent.getStringExtra("teamid"));
                signApplyVo.getSignApply().setOrgId(
                        intent.getStringExtra("orgid"));
                signApplyVo.getSignApply().setApplyUser(
                        AppApplication.userInfoVo.mpiId);
                tv_doctor.setText(intent.getStringExtra("doctorname") + " "
                        + intent.getStringExtra("teamname"));
                // A new doctor choice sets protocol id "1" and status 1 on the application.
                signApplyVo.getSignApply().setProtocolId("1");
                signApplyVo.getSignApply().setStatus(1);

                // 显示所选机构
                tv_organization.setText(organizationVo.getOrgName());
                signApplyVo.getSignApply().setOrgId(organizationVo.getOrgId());
                // Packages depend on the team, so the service text is cleared and must be picked
                // again.
                tv_service.setText("");// 重置服务包
            } else if ("com.dallavan.mhelthp.sign.chooseservice"
                    .equals(intent.getAction())) {
                servicelist = (ArrayList<ServicePackageBean>) intent
                        .getSerializableExtra("servicelist");
                // A null list is ignored; a non-empty one replaces the application's packages and
                // is shown comma-joined like in setData.
                if (servicelist != null) {
                    signApplyVo.setPcnApplyPack(servicelist);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < servicelist.size(); i++) {
                        sb.append(servicelist.get(i).getSpPackName());
                        if (i < servicelist.size() - 1) {
                            sb.append(",");
                        }
                    }
                    tv_service.setText(sb.toString());
                }
            } else if (intent.getAction().equals("com.dallavan.mhealthp.sign.chooseorg")) {
                organizationVo = (OrganizationVo) intent.getSerializableExtra("org");

            } else if ("com.dallavan.mhealthp.app.signpay.type".equals(intent.getAction())) {
                // The picker's choice replaces choiceItems, whose index SignApplyTask sends as
                // payType.
                choiceItems = (ChoiceItem) intent.getSerializableExtra("result");
                tv_payType.setText(choiceItems.itemName);
            }
        }
    };

    @Deprecated
    class SaveInfoTask extends AsyncTask<UserInfoVo, Object, ResultModel<UpdateUserInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(UserInfoVo... vo) {
            return HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest", "hcn.person", "saveSelfInfo", getParms(userInfoVo));
        }

        private ArrayList<Object> getParms(UserInfoVo vo) {

            ArrayList<Object> task = new ArrayList<Object>();
            Map<String, Object> item = new HashMap<String, Object>();

            item.put("personName", vo.personName);
            item.put("mpiId", vo.mpiId);
            item.put("sex", vo.sex);
            item.put("dob", vo.dob);
            if (vo.phoneNo != null && !vo.phoneNo.equals("")) {
                item.put("phoneNo", vo.phoneNo);
            } else {
                item.put("phoneNo", AppApplication.phone);
            }

            if (vo.photoFileId != null) {
                item.put("avatar", vo.photoFileId);
            }
            if (vo.certificate != null) {
                Map<String, Object> certificate = new HashMap<String, Object>();
                certificate.put("certificateNo", vo.certificate.certificateNo);
                certificate.put("certificateType", vo.certificate.certificateType);
                certificate.put("source", vo.certificate.source);
                item.put("certificate", certificate);
            }
            if (!StringUtil.isEmpty(vo.province)) {
                item.put("province", vo.province);
            }
            if (!StringUtil.isEmpty(vo.city)) {
                item.put("city", vo.city);
            }
            if (!StringUtil.isEmpty(vo.district)) {
                item.put("district", vo.district);
            }
            if (!StringUtil.isEmpty(vo.street)) {
                item.put("street", vo.street);
            }
            item.put("address", vo.address);
            task.add(item);
            return task;
        }

        @Override
        protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            if (result != null && result.statue != 1) {
                result.showToast(baseContext);
            }
        }
    }

    private void setDefaultAddress() {
        userInfoVo.province = "440000000000";
        userInfoVo.city = "442000000000";
        userInfoVo.district = "442001000000";
    }

    /**
     * 服务医生机构信息
     */
    private class GetOrgInfoByIdTask extends AsyncTask<Void, Void, ResultModel<OrganizationVo>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<OrganizationVo> doInBackground(Void... voids) {
            ArrayList<Object> task = new ArrayList<Object>();
            task.add(signApplyVo.getSignApply().getOrgId());
            ResultModel<OrganizationVo> model = HttpApi2.parserData(OrganizationVo.class, "*.jsonRequest", "pcn.teamService", "getOrgVOByOrgId", task);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<OrganizationVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                organizationVo = result.data;
            } else {
                tv_organization.setText("");
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 根据街道查询机构
     */
    private class GetOrgInfoByAddressTask extends AsyncTask<Void, Void, ResultModel<OrganizationVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<OrganizationVo> doInBackground(Void... vs) {
            ArrayList<Object> task = new ArrayList<Object>();
            task.add(userInfoVo.street);
            ResultModel<OrganizationVo> model = HttpApi2.parserData(OrganizationVo.class, "*.jsonRequest", "pcn.searchOrgDeptTeamService", "queryOrgsByRegionCode", task);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<OrganizationVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.data == null) {
                    //没有查到机构
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Key1", (Serializable) streetVoList);
                    bundle.putSerializable("Key2", userInfoVo.streetText);
                    bundle.putSerializable("Key3", userInfoVo.street);
                    IntentHelper.openClass(baseContext, ChooseSignHosActivity.class, bundle);
                } else {
                    organizationVo = result.data;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Key1", organizationVo);
                    com.ralvomex.xlibs.core.bridge.IntentHelper.openClass(mContext, ChooseSignDocActivity.class, bundle);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    private void GetStreetList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String json = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey
                            + "&sliceType=4", "", "").responseJson;
                    if (json != null && !json.equals("")) {
                        JSONObject obj = new JSONObject(json);
                        streetVoList = JSON.parseArray(obj.getString("items"),
                                StreetVo.class);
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

    private ArrayList<ServicePackageBean> servicelist = new ArrayList<ServicePackageBean>();

    class GetSignRenewSpPack extends AsyncTask<UserInfoVo, Object, ResultModel<List<ServicePackageBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ServicePackageBean>> doInBackground(UserInfoVo... vo) {
            List<Object> paramList = new ArrayList<Object>();
            Map<String, String> param = new HashMap<String, String>();
            param.put("teamId", signApplyVo.getSignApply().getTeamId());
            paramList.add(param);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignRenewService", "getSignRenewSpPack", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServicePackageBean>> result) {
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null) {
                        setPackage(result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }

    private void setPackage(List<ServicePackageBean> packbean) {
        if (packbean != null) {
            signApplyVo.setPcnApplyPack(packbean);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < packbean.size(); i++) {
                sb.append(packbean.get(i).getSpPackName());
                if (i < packbean.size() - 1) {
                    sb.append(",");
                }
            }
            tv_service.setText(sb.toString());
        }
    }

    /**
     * 签约申请
     */
    SignApplyTask signApplyTask;

    private class SignApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {

        @Override
        protected void onPreExecute() {
            signApplyVo.getSignApply().setTel(tv_phonenumber.getText().toString().trim());
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... vs) {
            // The apply date is stamped with the current time in DateUtil.format just before the
            // request is built.
            signApplyVo.getSignApply().setApplyDt(DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            List<Object> list = new ArrayList<>();
            String confirmSignUrl = "";
            Map<String, Object> signInfoList = new HashMap<>();
            //服务包
            List<HashMap<String, Object>> packageList = new ArrayList<>();
            // Each package becomes a map of price, id, name, fixed tenant id and its
            // suitableObject as personGroup; a null package list is sent as an empty list.
            if (signApplyVo.getPcnApplyPack() != null) {
                for (ServicePackageBean item : signApplyVo.getPcnApplyPack()) {
                    HashMap<String, Object> servicePackageMap = new HashMap<>();
                    servicePackageMap.put("price", item.price);
                    servicePackageMap.put("serviceId", item.getSpPackId());
                    servicePackageMap.put("serviceName", item.getSpPackName());
                    servicePackageMap.put("tenantId", "hcn.baoshihua");
                    servicePackageMap.put("personGroup", item.suitableObject);
                    packageList.add(servicePackageMap);
                }
            }
            signInfoList.put("pcnApplyPack", packageList);
            //签约信息
            HashMap<String, Object> signApplyMap = new HashMap<>();
            signApplyMap.put("applyDt", signApplyVo.getSignApply().getApplyDt());
            signApplyMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            signApplyMap.put("doctorId", signApplyVo.getSignApply().getDoctorId());
            signApplyMap.put("mpiId", signApplyVo.getSignApply().getMpiId());
            signApplyMap.put("orgId", signApplyVo.getSignApply().getOrgId());
            signApplyMap.put("personGroup", signApplyVo.getSignApply().getPersonGroup());
            // The cycle and status are sent as fixed values of 1, independent of the displayed
            // cycle.
            signApplyMap.put("signCycle", 1);//签约年限
            signApplyMap.put("status", 1);
            signApplyMap.put("teamId", signApplyVo.getSignApply().getTeamId());
            signApplyMap.put("tel", signApplyVo.getSignApply().getTel());
            signApplyMap.put("tenantId", "hcn.baoshihua");
            signApplyMap.put("contactName", emergencyContact);
            signApplyMap.put("contactPhone", emergencyContactPhone);
            // payType is sent only when pay options exist and KTZF is "1"; the submit check has
            // then already required a chosen pay type.
            if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS) && "1".equals(mSignTypeIsOpenVo.KTZF)) {
                signApplyMap.put("payType", choiceItems.index);
            }
            //入参
            signInfoList.put("signApply", signApplyMap);
            // Region codes are added only when non-empty, while the detail address is always
            // added, even when null.
            if (!StringUtil.isEmpty(userInfoVo.province)) {
                signInfoList.put("province", userInfoVo.province);
            }
            if (!StringUtil.isEmpty(userInfoVo.city)) {
                signInfoList.put("city", userInfoVo.city);
            }
            if (!StringUtil.isEmpty(userInfoVo.district)) {
                signInfoList.put("district", userInfoVo.district);
            }
            if (!StringUtil.isEmpty(userInfoVo.street)) {
                signInfoList.put("street", userInfoVo.street);
            }
            signInfoList.put("address", userInfoVo.address);
            // Both renewal modes call confirmRenewSign and include the existing signId; a first
            // signing calls confirmSign without it.
            if (whereFrom == FROM_RENEW_STILL || whereFrom == FROM_RENEW_OTHER) {
                confirmSignUrl = "confirmRenewSign";
                signInfoList.put("signId", signId);
            } else {//首签
                confirmSignUrl = "confirmSign";
            }
            list.add(signInfoList);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", confirmSignUrl, list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                if (whereFrom == FROM_RENEW_STILL) {
                    com.dalroro.healthy.utils.IntentHelper.openClass(SignDetailActivity.this, ReSignSuccessActivity.class);
                    finish();
                } else {
                    SignResultBean sign = result.data;
                    if (sign.nextStep) {//判断是否签约成功后进入首诊机构选择页面
                        if (sign.signApply != null) {
                            Bundle bundle = new Bundle();
                            // Key1 is the new applyId from the server; Key2 is the org name, taken
                            // from organizationVo when it has a non-empty name and from
                            // signApplyVo otherwise; Key3 is the org id and Key4 the doctor text.
                            // This screen is not finished in this branch.
                            bundle.putLong("Key1", sign.signApply.applyId);
                            if (organizationVo != null) {
                                bundle.putString("Key2", StringUtil.isEmpty(organizationVo.getOrgName()) ?
                                        signApplyVo.getSignApply().getOrgName() : organizationVo.getOrgName());
                            } else if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                                bundle.putString("Key2", signApplyVo.getSignApply().getOrgName());
                            }
                            bundle.putString("Key3", signApplyVo.getSignApply().getOrgId());
                            bundle.putString("Key4", tv_doctor.getText().toString());
                            IntentHelper.openClass(mContext, OnePPPChooseHospitalActivity.class, bundle);
                        }
                    } else {
                        // Payment is needed only for a positive total fee with pay type "2"; any
                        // other combination goes straight to the result screen.
                        if (sign.totalFee > 0 && !StringUtil.isEmpty(sign.signApply.payType) && sign.signApply.payType.equals("2")) {// 1 到医支付 2 在线支付
                            //到支付页面
                            if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {// 1 半小时付款 2 一小时付款 其他 不限时
                                if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {// 30分钟
                                    sign.remainTime = 1800L;
                                } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                                    sign.remainTime = 3600L;
                                } else {
                                    sign.remainTime = -1L;// 支付页面不显示倒计时
                                }
                            }
                            Intent intent = new Intent(baseContext, SignPayActivity.class);
                            sign.doctorName = tv_doctor.getText().toString();
                            intent.putExtra("vo", sign);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(baseContext, SignResultActivity.class);
                            intent.putExtra("doctorname", tv_doctor.getText().toString());
                            Intent signintent = new Intent();
                            // The sign-complete broadcast goes out before the result screen starts
                            // and this screen finishes.
                            signintent.setAction("com.dallavan.mhealthp.sign.signcomplete");
                            sendBroadcast(signintent);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 签约变更
     */
    ChangeApplyTask changeApplyTask;

    private class ChangeApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {

        @Override
        protected void onPreExecute() {
            // The dialog opened here stays open on success because GetOnePPPTask closes it; only a
            // failure closes it in this task.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... vs) {
            signApplyVo.getSignApply().setApplyDt(DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            List<Map<String, Object>> packageList = new ArrayList<Map<String, Object>>();
            if (signApplyVo.getPcnApplyPack() != null) {
                for (ServicePackageBean item : signApplyVo.getPcnApplyPack()) {
                    Map<String, Object> spack = new HashMap<String, Object>();
                    spack.put("price", item.price);
                    spack.put("serviceId", item.getSpPackId());
                    spack.put("serviceName", item.getSpPackName());
                    spack.put("applyId", signApplyVo.getSignApply().getApplyId());
                    spack.put("tenantId", "hcn.baoshihua");
                    spack.put("personGroup", item.suitableObject);
                    packageList.add(spack);
                }
            }
            map.put("pcnApplyPack", packageList);
            Map<String, Object> signApplyMap = new HashMap<String, Object>();
            signApplyMap.put("applyId", signApplyVo.getSignApply().getApplyId());//签约ID
            signApplyMap.put("applyDt", signApplyVo.getSignApply().getApplyDt());//签约日期
            signApplyMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            signApplyMap.put("doctorId", signApplyVo.getSignApply().getDoctorId());
            signApplyMap.put("mpiId", signApplyVo.getSignApply().getMpiId());
            signApplyMap.put("orgId", signApplyVo.getSignApply().getOrgId());
            signApplyMap.put("personGroup", signApplyVo.getSignApply().getPersonGroup());
            signApplyMap.put("signCycle", 1);
            signApplyMap.put("status", 1);
            signApplyMap.put("teamId", signApplyVo.getSignApply().getTeamId());
            signApplyMap.put("tel", signApplyVo.getSignApply().getPhoneNo());
            signApplyMap.put("tenantId", "hcn.baoshihua");
            signApplyMap.put("contactName", emergencyContact);
            signApplyMap.put("contactPhone", emergencyContactPhone);
            map.put("signApply", signApplyMap);
            if (!StringUtil.isEmpty(userInfoVo.province)) {
                map.put("province", userInfoVo.province);
            }
            if (!StringUtil.isEmpty(userInfoVo.city)) {
                map.put("city", userInfoVo.city);
            }
            if (!StringUtil.isEmpty(userInfoVo.district)) {
                map.put("district", userInfoVo.district);
            }
            if (!StringUtil.isEmpty(userInfoVo.street)) {
                map.put("street", userInfoVo.street);
            }
            map.put("address", userInfoVo.address);
            list.add(map);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "updateSign", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            super.onPostExecute(result);
            // A successful update asks the server whether the first-visit hospital choice comes
            // next instead of leaving the screen at once.
            if (result.statue == 1) {
                //变更成功后判断是否进入首诊机构选择
                new GetOnePPPTask().execute();
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }
    }

    /**
     * 判断签约成功后是否进入首诊机构选择页面
     */
    private class GetOnePPPTask extends AsyncTask<Void, Void, ResultModel<OnePPPBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<OnePPPBean> doInBackground(Void... voids) {
            ArrayList<Object> task = new ArrayList<>();
            task.add(signApplyVo.getSignApply().getOrgId());
            ResultModel<OnePPPBean> model = HttpApi2.parserData(OnePPPBean.class, "*.jsonRequest", "fds.myResidentDoctorService", "nextStepCfg", task);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<OnePPPBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (result.data.nextStep) {
                    Bundle bundle = new Bundle();
                    // The existing applyId is passed as a long, with the same org name fallback
                    // and extras as the new-signing path.
                    bundle.putLong("Key1", signApplyVo.getSignApply().getApplyIdLong());
                    if (organizationVo != null) {
                        bundle.putString("Key2", StringUtil.isEmpty(organizationVo.getOrgName()) ?
                                signApplyVo.getSignApply().getOrgName() : organizationVo.getOrgName());
                    } else if (signApplyVo != null && signApplyVo.getSignApply() != null) {
                        bundle.putString("Key2", signApplyVo.getSignApply().getOrgName());
                    }
                    bundle.putString("Key3", signApplyVo.getSignApply().getOrgId());
                    bundle.putString("Key4", tv_doctor.getText().toString());
                    IntentHelper.openClass(mContext, OnePPPChooseHospitalActivity.class, bundle);
                } else {
                    // Without a next step the result screen opens, the sign-complete broadcast is
                    // sent and this screen finishes, as after a new signing.
                    Intent intent = new Intent(baseContext, SignResultActivity.class);
                    intent.putExtra("doctorname", tv_doctor.getText().toString());
                    Intent signintent = new Intent();
                    signintent.setAction("com.dallavan.mhealthp.sign.signcomplete");
                    sendBroadcast(signintent);
                    startActivity(intent);
                    finish();
                }
            } else {
                // On failure the org text is cleared, so submit fails its completeness check until
                // an org is chosen again.
                tv_organization.setText("");
                result.showToast(baseContext);
            }
        }
    }

    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<SignTypeIsOpenVo>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignTypeIsOpenVo> doInBackground(Void... params) {
            ArrayList<Object> task = new ArrayList<>();
            task.add("QYZF");
            return HttpApi2.parserData(SignTypeIsOpenVo.class, "*.jsonRequest", "pcn.pcnBaseParamService", "queryPayByParamType", task);
        }

        @Override
        protected void onPostExecute(ResultModel<SignTypeIsOpenVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                mSignTypeIsOpenVo = result.data;
                // Only KTZF "0" hides the pay type row; any other value, including null, shows it.
                if ("0".equals(mSignTypeIsOpenVo.KTZF)) {
                    rl_payType.setVisibility(View.GONE);
                } else {
                    rl_payType.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure mSignTypeIsOpenVo stays null, so pay type is neither required on
                // submit nor sent.
                result.showToast(baseContext);
            }
        }
    }
}
