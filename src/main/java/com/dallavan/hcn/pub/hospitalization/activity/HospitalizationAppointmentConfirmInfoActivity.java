/*
 * Collects and checks the inpatient's addresses, native place, birthplace, marital status,
 * occupation, work unit and emergency contact, then passes everything to the submit screen.
 * onCreate reads the patient profile, hospital and card extras and fills the fixed labels. It also
 * makes the patient their own default contact. The four address rows open a shared picker for a
 * result, and currentType records which row asked. Marital status, occupation and relation come
 * back as broadcasts instead. All choices gather in mAppointmentUserInfo, which the next button
 * validates before copying in the profile fields and building the submit info.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.my.info.MyInfoWorkActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentAddressVo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentUserInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认住院人信息
 */
public class HospitalizationAppointmentConfirmInfoActivity extends BaseActivity {

    /**
     * 现居地址
     */
    public static final int TYPE_ADDRESS = 0;
    /**
     * 籍贯
     */
    public static final int TYPE_NATIVEPLACE = 1;
    /**
     * 出生地
     */
    public static final int TYPE_BIRTHPLACE = 2;
    /**
     * 户口地址
     */
    public static final int TYPE_HOUSEHOLD = 3;

    /**
     * Bottom sheet returned by ShowFamilyBottomDialogx in the family-member task; it is kept so
     * the item click handler can dismiss it.
     */
    Dialog dialog;

    private TextView mTvName;

    private TextView mTvCertificate;

    private TextView mTvNation;

    private TextView mTvSex;

    private TextView mTvBirthday;

    private TextView mTvMobile;

    private TextView mTvAddress;

    private TextView mTvNativePlace;

    private TextView mTvBirthPlace;

    private TextView mTvHousehold;

    private TextView mTvMatrimony;
    private TextView mTvOccupation;
    /**
     * Company, contact name and contact phone are the only editable fields; their trimmed text is
     * read only when the next button is pressed.
     */
    private EditText mTvCompany;
    private EditText et_liaison;
    private TextView mTvRelationship;
    private EditText mTvLiaisonMobile;

    private TextView mHospitalizationAppointmentConfirmInfoNextBtn;
    /**
     * Patient profile from the "UserInfo" extra; showDefaultData and the next button read it and
     * its certificate directly, so the starting activity must supply both.
     */
    private UserInfoVo mUserInfo;
    private String mImgPath;
    /**
     * Falls back to 0 when the "recordId" extra is absent, and is copied unchanged into the submit
     * info.
     */
    private int recordId;
    /**
     * Hospital and card extras are read only at submit time for hospital code and name,
     * department, doctor, diagnosis and proof fields, so both extras must be present before the
     * next button is pressed.
     */
    private PMSelectHospitalVo mHospitalVo;
    private ElectronicResidentCardInfo mCardInfo;

    /**
     * Holds picker results, broadcast results and, at submit, the copied profile fields.
     * Validation reads this object and not the labels, so an address row counts as filled only
     * after a picker result.
     */
    private HospitalizationAppointmentUserInfo mAppointmentUserInfo = new HospitalizationAppointmentUserInfo();

    /**
     * Source-retention annotation with no members; it is discarded at compile time and does not
     * constrain any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {
    }

    /**
     * All four address rows start the picker with request code 100, so onActivityResult routes the
     * result by this field and not by the request code.
     */
    private int currentType = TYPE_ADDRESS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_confirm_info);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        // findView must run before showDefaultData and setClick, because both dereference the view
        // fields it assigns.
        findView();
        showDefaultData();
        setClick();
        // Marital status, occupation and relation screens are started without a result, so their
        // choices can only arrive through this receiver.
        initBroadcastReceiver();
        // The guard avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // onReceive acts only on this setting action and on the relation action; broadcasts with
        // the other three actions match neither branch and change nothing.
        intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.nationality");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        intentFilter.addAction("com.dallavan.mhealthp.my.auth");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.relation");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void setClick() {
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_ADDRESS;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_ADDRESS);
                // The label shows region names followed by the detail address, so the detail part
                // is stripped to get back the region prefix. Example: label "ProvACityBRoad 5"
                // with address "Road 5" sends FIRST_ADDRESS "ProvACityB" and SECOND_ADDRESS "Road
                // 5".
                String firstAddr = mTvAddress.getText().toString().trim();
                String secondAddr = mAppointmentUserInfo.address;
                if (!TextUtils.isEmpty(secondAddr)) {
                    // String.replace removes every occurrence, so matching text inside the region
                    // names is removed as well.
                    firstAddr = firstAddr.replace(secondAddr, "");
                }
                intent.putExtra("FIRST_ADDRESS", firstAddr);
                intent.putExtra("SECOND_ADDRESS", secondAddr);
                // Passes this row's last selection to the picker; before any result it is the
                // empty holder created at field initialisation.
                intent.putExtra("AddressVo", mAddressVo);
                startActivityForResult(intent, 100);
            }
        });
        mTvNativePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_NATIVEPLACE;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_NATIVEPLACE);
                // Native place and birthplace labels hold only region names, so the whole label
                // goes as FIRST_ADDRESS and SECOND_ADDRESS is empty.
                intent.putExtra("FIRST_ADDRESS", mTvNativePlace.getText().toString().trim());
                intent.putExtra("SECOND_ADDRESS", "");
                intent.putExtra("AddressVo", mNativePlaceVo);
                startActivityForResult(intent, 100);
            }
        });
        mTvBirthPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_BIRTHPLACE;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_BIRTHPLACE);
                intent.putExtra("FIRST_ADDRESS", mTvBirthPlace.getText().toString().trim());
                intent.putExtra("SECOND_ADDRESS", "");
                intent.putExtra("AddressVo", mBirthPlaceVo);
                startActivityForResult(intent, 100);
            }
        });
        mTvHousehold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_HOUSEHOLD;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_HOUSEHOLD);
                String firstAddr = mTvHousehold.getText().toString().trim();
                String secondAddr = mAppointmentUserInfo.registeredAddress;
                String firAddr = null;
                // Unlike the current-address row, FIRST_ADDRESS stays null unless both the label
                // and the stored detail address are non-empty, which is the case on the first tap.
                if (!TextUtils.isEmpty(firstAddr) && !TextUtils.isEmpty(secondAddr)) {
                    firAddr = firstAddr.replace(secondAddr, "");
                }
                intent.putExtra("FIRST_ADDRESS", firAddr);
                intent.putExtra("SECOND_ADDRESS", secondAddr);
                intent.putExtra("AddressVo", mHouseHoldVo);
                startActivityForResult(intent, 100);
            }
        });

        // Marital status and occupation choices come back as a setting-action broadcast whose
        // index picks the field (8 or 9 in the receiver).
        mTvMatrimony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, HospitalizationMarriageConditionActivity.class);
                startActivity(intent);
            }
        });
        mTvOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoWorkActivity.class);
                startActivity(intent);
            }
        });
        mTvRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DicActivity gets the relation list, the current choice and the action to
                // broadcast back; the receiver's relation branch reads that broadcast's "result"
                // extra.
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系");
                intent.putExtra("data", ModelCache.getInstance().getRelationList());
                intent.putExtra("result", realtionTypeResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.relation");
                startActivity(intent);
            }
        });

        // Checks run in a fixed order and stop at the first failure with a toast, so each press
        // shows at most one message. Native place needs a city code, birthplace needs a district
        // code, and current and household addresses need a detail address, all set only in
        // onActivityResult.
        mHospitalizationAppointmentConfirmInfoNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 现居地址
                if (TextUtils.isEmpty(mAppointmentUserInfo.address)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "现居住地址不能为空");
                    return;
                }

                // 籍贯: 省 + 市
                if (TextUtils.isEmpty(mAppointmentUserInfo.nativePlaceCity)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "籍贯不能为空");
                    return;
                }

                // 出生地: 区域
                if (TextUtils.isEmpty(mAppointmentUserInfo.birthDistrict)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "出生地不能为空");
                    return;
                }

                // 户籍地址
                if (TextUtils.isEmpty(mAppointmentUserInfo.registeredAddress)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "户口地址不能为空");
                    return;
                }

                if (TextUtils.isEmpty(mAppointmentUserInfo.maritalStatus)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "婚姻状况不能为空");
                    return;
                }

                if (TextUtils.isEmpty(mAppointmentUserInfo.profession)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "职业不能为空");
                    return;
                }

                String company = mTvCompany.getText().toString().trim();
                if (TextUtils.isEmpty(company)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "工作单位不能为空");
                    return;
                }

                String liaison = et_liaison.getText().toString().trim();
                if (TextUtils.isEmpty(liaison)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "联系人不能为空");
                    return;
                }

                // Relationship is checked through its label text, but the submitted value is
                // realtionTypeResult.index.
                String relationship = mTvRelationship.getText().toString().trim();
                if (TextUtils.isEmpty(relationship)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "与住院人关系不能为空");
                    return;
                }

                String mobile = mTvLiaisonMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "联系电话不能为空");
                    return;
                }

                // A non-empty phone must also pass the library's mobile-number check.
                if (!StringUtil.isMobilPhoneNumber(mTvLiaisonMobile.getText().toString().trim())) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "联系电话不正确");
                    return;
                }


                // After validation the profile fields are copied across, so the outgoing object
                // holds both the picked values and the patient's own data.
                mAppointmentUserInfo.personName = mUserInfo.personName;
                mAppointmentUserInfo.mpiId = mUserInfo.mpiId;
                mAppointmentUserInfo.sex = mUserInfo.sex;
                mAppointmentUserInfo.dob = mUserInfo.dob;
                mAppointmentUserInfo.phoneNo = mUserInfo.phoneNo;
                mAppointmentUserInfo.avatar = mUserInfo.photoFileId;
                mAppointmentUserInfo.nation = mUserInfo.nation;
                mAppointmentUserInfo.nationText = mUserInfo.nationText;
                mAppointmentUserInfo.nationality = mUserInfo.nationality;
                mAppointmentUserInfo.education = mUserInfo.education;
                mAppointmentUserInfo.bloodType = mUserInfo.bloodType;
                mAppointmentUserInfo.rhBloodType = mUserInfo.rhBloodType;

                mAppointmentUserInfo.insuranceType = mUserInfo.insuranceType;
                mAppointmentUserInfo.houseHold = mUserInfo.houseHold;
                // Weight, height and income are copied only when non-empty, so an empty profile
                // value leaves the field's existing value in place.
                if (!TextUtils.isEmpty(mUserInfo.weight)) {
                    mAppointmentUserInfo.weight = mUserInfo.weight;
                }
                if (!TextUtils.isEmpty(mUserInfo.height)) {
                    mAppointmentUserInfo.height = mUserInfo.height;
                }
                if (!TextUtils.isEmpty(mUserInfo.income)) {
                    mAppointmentUserInfo.income = mUserInfo.income;
                }
                mAppointmentUserInfo.exerciseHabits = mUserInfo.exerciseHabits;

                mAppointmentUserInfo.drinkingHabits = mUserInfo.drinkingHabits;
                mAppointmentUserInfo.smokingHabits = mUserInfo.smokingHabits;
                mAppointmentUserInfo.dietHabits = mUserInfo.dietHabits;
                mAppointmentUserInfo.workaddress = mUserInfo.workaddress;
                mAppointmentUserInfo.healthCard = mUserInfo.healthCard;
                mAppointmentUserInfo.alterNo = mUserInfo.alterNo;
                mAppointmentUserInfo.certificate = mUserInfo.certificate;
                mAppointmentUserInfo.workPlace = mTvCompany.getText().toString().trim();
                // The relation code is "0" from showDefaultData unless a relation broadcast or a
                // family pick has replaced realtionTypeResult.
                mAppointmentUserInfo.relation = realtionTypeResult.index;
                mAppointmentUserInfo.contacts = et_liaison.getText().toString().trim();
                mAppointmentUserInfo.contactsPhone = mTvLiaisonMobile.getText().toString().trim();
                HospitalizationAppointmentSubmitInfo submitInfo = new HospitalizationAppointmentSubmitInfo();
                submitInfo.setRecordId(recordId);
                submitInfo.setHospitalCode(mHospitalVo.orgId);
                submitInfo.setHospitalName(mHospitalVo.fullName);
                // Certificate number and type come from the profile, and the contact name, phone
                // and relation are written to both outgoing objects.
                submitInfo.setCertificateNo(mUserInfo.certificate.certificateNo);
                submitInfo.setCertificateType(mUserInfo.certificate.certificateType);
                submitInfo.setDeptCode(mCardInfo.getDeptCode());
                submitInfo.setDeptName(mCardInfo.getDeptName());
                submitInfo.setPatientMobile(mUserInfo.phoneNo);
                submitInfo.setContacts(et_liaison.getText().toString().trim());
                submitInfo.setContactsPhone(mTvLiaisonMobile.getText().toString().trim());
                submitInfo.setRelation(realtionTypeResult.index);
                submitInfo.setHospitalProveCode(mCardInfo.getHospitalProveCode());
                submitInfo.setProveDate(mCardInfo.getProveDate());
                submitInfo.setDoctorName(mCardInfo.getDoctorName());
                submitInfo.setDoctorCode(mCardInfo.getDoctorCode());
                // Age is derived from the profile dob through DateUtil.getAge.
                submitInfo.setAge(DateUtil.getAge(mUserInfo.dob));
                submitInfo.setAppointmentType(mCardInfo.getAppointmentType());
                submitInfo.setDiagnosis(mCardInfo.getDiagnosis());

                // Both objects and the photo path go to the submit screen as extras; this activity
                // does not finish itself here, so going back returns to the filled form.
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSubmitActivity.class);
                intent.putExtra("AppointmentUserInfo", mAppointmentUserInfo);
                intent.putExtra("SubmitInfo", submitInfo);
                intent.putExtra("img", mImgPath);
                startActivity(intent);
            }
        });
    }

    /**
     * Chosen contact; null until showDefaultData makes the patient their own contact, and replaced
     * by a family-member pick.
     */
    private FamilyVo mFamilyVo;

    private void showDefaultData() {
        // Reads five extras: UserInfo, img, recordId, PMSelectHospitalVo and
        // ElectronicResidentCardInfo.
        mUserInfo = (UserInfoVo) getIntent().getSerializableExtra("UserInfo");
        mImgPath = getIntent().getStringExtra("img");//照片
        recordId = getIntent().getIntExtra("recordId", 0);
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        mCardInfo = (ElectronicResidentCardInfo) getIntent().getSerializableExtra("ElectronicResidentCardInfo");
        mTvName.setText(mUserInfo.personName);
        // Shown as type text, a dash, then the number, e.g. "ID card-1234".
        mTvCertificate.setText(mUserInfo.certificate.certificateTypeText + "-" + mUserInfo.certificate.certificateNo);
        //民族无,则给一个默认值
        if (TextUtils.isEmpty(mUserInfo.nationText) || TextUtils.isEmpty(mUserInfo.nation)) {
            mUserInfo.nation = "01";
            mUserInfo.nationText = "汉族";
        }
        mTvNation.setText(mUserInfo.nationText);
        mTvSex.setText(mUserInfo.getSexValue());
        // dob is parsed as "yyyy-MM-dd HH:mm:ss" and shown as date only, e.g. "1990-05-01
        // 08:00:00" becomes "1990-05-01".
        String birth = DateUtil.formatDateStr(mUserInfo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        mTvBirthday.setText(birth);
        mTvMobile.setText(mUserInfo.phoneNo);
        // On first creation mFamilyVo is null, so the patient becomes the contact with relation
        // code "0".
        if (mFamilyVo == null) {
            mFamilyVo = new FamilyVo();
            mFamilyVo.personName = mUserInfo.personName;
            mFamilyVo.setRelation("0");
            mFamilyVo.phoneNo = mUserInfo.phoneNo;
        }
        et_liaison.setText(mFamilyVo.personName);
        // The label comes from the cached relation names, while realtionTypeResult below is built
        // directly; both use code "0".
        String relation = ModelCache.getInstance().getRelationName(mFamilyVo.getRelation());
        mTvRelationship.setText(relation);
        realtionTypeResult = new ChoiceItem("0", "本人");
        mTvLiaisonMobile.setText(mFamilyVo.phoneNo);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("确认住院人信息");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            public void performAction(View view) {
                back();
            }

            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCertificate = (TextView) findViewById(R.id.tv_certificate);
        mTvNation = (TextView) findViewById(R.id.tv_nation);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);

        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvNativePlace = (TextView) findViewById(R.id.tv_native_place);
        mTvBirthPlace = (TextView) findViewById(R.id.tv_birth_place);
        mTvHousehold = (TextView) findViewById(R.id.tv_household);

        mTvMatrimony = (TextView) findViewById(R.id.tv_matrimony);
        mTvOccupation = (TextView) findViewById(R.id.tv_occupation);
        // The remaining rows are filled by pickers, broadcasts or the passed profile rather than
        // typed in.
        mTvCompany = (EditText) findViewById(R.id.tv_company);
        et_liaison = (EditText) findViewById(R.id.et_liaison);
        mTvRelationship = (TextView) findViewById(R.id.tv_relationship);
        mTvLiaisonMobile = (EditText) findViewById(R.id.tv_liaison_mobile);

        mHospitalizationAppointmentConfirmInfoNextBtn = (TextView) findViewById(R.id.hospitalization_appointment_confirm_info_next_btn);
    }

    /**
     * One holder per address row, created up front so each click passes a non-null AddressVo;
     * onActivityResult overwrites all five parts of the matching holder.
     */
    HospitalizationAppointmentAddressVo mAddressVo = new HospitalizationAppointmentAddressVo();
    HospitalizationAppointmentAddressVo mNativePlaceVo = new HospitalizationAppointmentAddressVo();
    HospitalizationAppointmentAddressVo mBirthPlaceVo = new HospitalizationAppointmentAddressVo();
    HospitalizationAppointmentAddressVo mHouseHoldVo = new HospitalizationAppointmentAddressVo();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as leaving the picker with back, leaves fields and
        // labels unchanged.
        if (resultCode == RESULT_OK) {
            // Any of the four region levels may be absent; each level is stored and appended only
            // when present, while detailAddress is assigned every time.
            BaseRegionVo province = (BaseRegionVo) data.getExtras().getSerializable("province");
            BaseRegionVo city = (BaseRegionVo) data.getExtras().getSerializable("city");
            BaseRegionVo district = (BaseRegionVo) data.getExtras().getSerializable("district");
            BaseRegionVo street = (BaseRegionVo) data.getExtras().getSerializable("street");
            String detailAddress = data.getExtras().getString("detailAddress");

            // Routing by currentType means the result lands on the row that was tapped last.
            switch (currentType) {
                case TYPE_ADDRESS:
                    StringBuilder strBuilder = new StringBuilder();
                    // A level missing from this result leaves its earlier code and text in
                    // mAppointmentUserInfo; only the label is rebuilt. Labels join names with no
                    // separator, e.g. "A", "B", street "C" and detail "No.1" give "ABCNo.1".
                    if (province != null) {
                        mAppointmentUserInfo.province = province.regionCode;
                        mAppointmentUserInfo.provinceText = province.province;
                        strBuilder.append(province.province);
                    }
                    if (city != null) {
                        mAppointmentUserInfo.city = city.regionCode;
                        mAppointmentUserInfo.cityText = city.city;
                        strBuilder.append(city.city);
                    }
                    if (district != null) {
                        mAppointmentUserInfo.district = district.regionCode;
                        mAppointmentUserInfo.districtText = district.district;
                        strBuilder.append(district.district);
                    }
                    if (street != null) {
                        mAppointmentUserInfo.street = street.regionCode;
                        mAppointmentUserInfo.streetText = street.street;
                        strBuilder.append(street.street);
                    }
                    // This is the detail address that the address click strips from the label and
                    // that the next button checks for emptiness.
                    mAppointmentUserInfo.address = detailAddress;
                    strBuilder.append(detailAddress);
                    mTvAddress.setText(strBuilder.toString());

                    // The holder is overwritten level by level, including nulls, so a level
                    // missing from this result clears the one shown to the picker next time.
                    mAddressVo.province = province;
                    mAddressVo.city = city;
                    mAddressVo.district = district;
                    mAddressVo.street = street;
                    mAddressVo.detailAddress = detailAddress;

                    break;

                // Only province and city are stored and shown; district, street and detail still
                // go into the holder so the picker gets them back.
                case TYPE_NATIVEPLACE:
                    StringBuilder strBuilder1 = new StringBuilder();

                    if (province != null) {
                        mAppointmentUserInfo.nativePlaceProvince = province.regionCode;
                        strBuilder1.append(province.province);
                    }
                    if (city != null) {
                        mAppointmentUserInfo.nativePlaceCity = city.regionCode;
                        strBuilder1.append(city.city);
                    }
                    mTvNativePlace.setText(strBuilder1.toString());

                    mNativePlaceVo.province = province;
                    mNativePlaceVo.city = city;
                    mNativePlaceVo.district = district;
                    mNativePlaceVo.street = street;
                    mNativePlaceVo.detailAddress = detailAddress;
                    break;

                // Three levels are stored and shown; the next button requires the district code
                // set here.
                case TYPE_BIRTHPLACE:
                    StringBuilder strBuilder2 = new StringBuilder();
                    if (province != null) {
                        mAppointmentUserInfo.birthProvince = province.regionCode;
                        strBuilder2.append(province.province);
                    }
                    if (city != null) {
                        mAppointmentUserInfo.birthCity = city.regionCode;
                        strBuilder2.append(city.city);
                    }
                    if (district != null) {
                        mAppointmentUserInfo.birthDistrict = district.regionCode;
                        strBuilder2.append(district.district);
                    }

                    mTvBirthPlace.setText(strBuilder2.toString());
                    mBirthPlaceVo.province = province;
                    mBirthPlaceVo.city = city;
                    mBirthPlaceVo.district = district;
                    mBirthPlaceVo.street = street;
                    mBirthPlaceVo.detailAddress = detailAddress;
                    break;

                // Same as the current-address branch but writes the registered* fields;
                // registeredAddress is what the household click strips from the label.
                case TYPE_HOUSEHOLD:
                    StringBuilder strBuilder3 = new StringBuilder();
                    if (province != null) {
                        mAppointmentUserInfo.registeredProvince = province.regionCode;
                        strBuilder3.append(province.province);
                    }
                    if (city != null) {
                        mAppointmentUserInfo.registeredCity = city.regionCode;
                        strBuilder3.append(city.city);
                    }
                    if (district != null) {
                        mAppointmentUserInfo.registeredDistrict = district.regionCode;
                        strBuilder3.append(district.district);
                    }
                    if (street != null) {
                        mAppointmentUserInfo.registeredStreet = street.regionCode;
                        strBuilder3.append(street.street);
                    }
                    mAppointmentUserInfo.registeredAddress = detailAddress;
                    strBuilder3.append(detailAddress);
                    mTvHousehold.setText(strBuilder3.toString());

                    mHouseHoldVo.province = province;
                    mHouseHoldVo.city = city;
                    mHouseHoldVo.district = district;
                    mHouseHoldVo.street = street;
                    mHouseHoldVo.detailAddress = detailAddress;
                    break;
            }

        }
    }

    /**
     * Current relation choice: its index is submitted and it is passed to DicActivity as the
     * current value. It is set by showDefaultData, a relation broadcast or a family pick.
     */
    ChoiceItem realtionTypeResult;

    /**
     * Registered without a handler, so onReceive runs on the main thread and can update views
     * directly.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                // "value" is read as "label,code" and "index" picks the field; e.g. value "X,2"
                // with index 8 shows X and stores "2" as maritalStatus.
                String data = intent.getStringExtra("value");
                int currentItem = intent.getIntExtra("index", 0);
                switch (currentItem) {
                    case 8:
                        if (!TextUtils.isEmpty(data)) {
                            String s[] = data.split(",");
                            // Values with fewer than two comma parts are ignored, and parts after
                            // the second are dropped.
                            if (s.length < 2) {
                                break;
                            }
                            mTvMatrimony.setText(s[0]);
                            mAppointmentUserInfo.maritalStatus = s[1];
                        }
                        break;
                    case 9:
                        if (!TextUtils.isEmpty(data)) {
                            String s2[] = data.split(",");
                            if (s2.length < 2) {
                                break;
                            }
                            mTvOccupation.setText(s2[0]);
                            mAppointmentUserInfo.profession = s2[1];
                        }
                        break;
                    default:
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.relation".equals(intent.getAction())) {
                // A missing or non-ChoiceItem result sets realtionTypeResult to null and leaves
                // the label as it was.
                Serializable result = intent.getSerializableExtra("result");
                realtionTypeResult = result instanceof ChoiceItem ? (ChoiceItem) result : null;
                if (realtionTypeResult != null) {
                    mTvRelationship.setText(realtionTypeResult.itemName);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters from EventBus before the base teardown, matching the registration in
        // onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo recordModel) {
    }


    /**
     * Loads the family member list off the main thread and offers it in a bottom dialog; picking a
     * member overwrites contact name, relation and phone.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> gateways = new ArrayList();
            gateways.add(true);
            // The single argument true is sent as the request's argument list for
            // getFamilyMemberList on hcn.person.
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", gateways);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            // The loading dialog closes before any outcome. Status 1 goes on to the list, other
            // statuses toast the server result, and a null result toasts a load failure.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A null or empty list shows no dialog and no message.
                    if (result.list != null && result.list.size() > 0) {
                        dialog = ShowFamilyBottomDialogx.showBottomDialog(HospitalizationAppointmentConfirmInfoActivity.this, result.list, new MultiItemTypeAdapter
                                .OnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List o, int position) {
                            }

                            @Override
                            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int index) {
                                // The dialog is dismissed before the contact fields change.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                mFamilyVo = (FamilyVo) o;
                                et_liaison.setText(mFamilyVo.personName);
                                String relation = ModelCache.getInstance().getRelationName(mFamilyVo.getRelation());
                                mTvRelationship.setText(relation);
                                // The relation choice is rebuilt from the member's code and its
                                // looked-up name, so the submitted index matches the label shown.
                                realtionTypeResult = new ChoiceItem(mFamilyVo.getRelation(), relation);
                                mTvLiaisonMobile.setText(mFamilyVo.phoneNo);
                            }

                            @Override
                            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List o, int position) {
                                return false;
                            }
                        });
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
